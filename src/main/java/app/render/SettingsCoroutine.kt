package app.render

suspend fun settingsCoroutine(
	app: GameApplication
) =
	app._mySettingsCreator.await()
