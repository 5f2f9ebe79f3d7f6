/*
 * A suspending wrapper that runs app.loadAll for lateInitCoroutine's launch.
 */
package app.render

suspend fun loadAllCoroutine(app: GameApplication) {
	app.loadAll()
}
