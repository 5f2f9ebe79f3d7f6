package app.render

/**
 * The renderer's record of ad timing: when the last ad was dismissed, on the same clock as
 * System.currentTimeMillis().
 */
class AdSession {
    @Volatile
    var lastDismissTime = 0L

    fun currentTime() = System.currentTimeMillis()
}
