package app.render

suspend fun loadAllTask4Coroutine(app: GameApplication) {
	// Launched on app.ioScope by lateInitCoroutine, without the error handler.
	app.onResumeHook()
}
