/*
 * A suspending wrapper that runs app.onResumeHook, launched from lateInitCoroutine.
 */
package app.render

suspend fun resumeHookCoroutine(app: GameApplication) {
	app.onResumeHook()
}
