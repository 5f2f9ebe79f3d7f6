/*
 * Suspends until app._touchControlCreator completes, then returns its result.
 */
package app.render

suspend fun touchControlCoroutine(app: GameApplication) =
	app._touchControlCreator.await()
