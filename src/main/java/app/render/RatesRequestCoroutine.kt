/*
 * Builds a relative game_rate path from the package, device id, login name and total stars, then
 * fetches it from the given server via httpsGetRequest with 5000L.
 */
package app.render

import java.util.Random

suspend fun requestRates(netServices: NetServices, myServer: String?): String? {
    netServices.app.analytics.print("Network_Log", "GameRatesDawnloader start httpsGetRequest")
    // A server is required; a null myServer throws here.
    val server = myServer!!
    val url = StringBuilder()
        .append("game_rate/")
        .append(netServices.app.packageName)
        .append('/')

        .append(
            netServices.app.storage.getString("device_id") ?: run {
                // On first use the id is two random ints joined as text, e.g. 12 and -7 give
                // "12-7". It is stored so later requests reuse it.
                val deviceId = "" + Random().nextInt() + Random().nextInt()
                netServices.app.storage.putValue("device_id", deviceId)
                deviceId
            }
        )
        .append('/')

        .append(netServices.app.loginName)
        .append('/')

        .append(netServices.app.gameScore.totalStars).toString()
    // Path relative to the server: game_rate/package/device_id/loginName/totalStars.
    return netServices.httpsGetRequest(
        server,
        url,
        5000L
    )
}
