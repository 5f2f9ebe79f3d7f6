package app.render

suspend fun settingsCoroutine(
	app: MyApplication
) =
	app.settingsControl.await()
