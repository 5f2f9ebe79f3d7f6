/*
 * Suspends until app._adSettingsCreator completes, then returns its result.
 */
package app.render

suspend fun awaitAdSettings(
	app: GameApplication
) =
	app._adSettingsCreator.await()
