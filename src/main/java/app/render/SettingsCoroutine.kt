package app.render

suspend fun settingsCoroutine(
	app: GameApplication
) =
	app._adSettingsCreator.await()
