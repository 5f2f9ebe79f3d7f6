package app.render

suspend fun loadAllTask5Coroutine(app: GameApplication) {
	// Launched with app.errorHandler, so loadAll failures reach that handler.
	app.loadAll()
}
