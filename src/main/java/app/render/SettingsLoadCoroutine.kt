/*
 * Reads a settings file line by line, applies each recognised key to the app's ad and server
 * configuration, then starts ad loading. run reads on the IO scope and waits, launches the
 * promo-image starter without waiting, and calls startLoad. Each line is parsed on its own, so a
 * malformed line is printed and skipped while the others still apply.
 */
package app.render

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class SettingsLoadCoroutine(private val settings: AdSettings) {
    class ReadSettingsJob(private val settings: AdSettings) {
        fun run(): Boolean {
            settings.app.analytics.print(settings.tag, "readSettingsFile start")
            try {
                val lines: List<String> = settings.app.netServices.fileHelper.readLines(settings.fileName, settings.app)
                // An empty file returns false before adPriorities is cleared, so earlier
                // priorities stay.
                if (lines.isEmpty()) return false
                // Cleared first so that interstitial lines rebuild the priority list in file
                // order.
                settings.app.adsControl.adPriorities.clear()
                for (line in lines.toList()) {
                    settings.app.analytics.print(settings.tag, "read settings line $line")
                    try {
                        // A line is <target>[key]value; a target longer than one char is "=" plus the package it applies to
                        var active = true
                        // A line without '[' makes indexOf return -1, so substring throws and the
                        // inner catch skips the line.
                        val target = line.substring(0, line.indexOf("["))
                        // A target of zero or one character applies to every app. For
                        // "=my.app[exit]x" the line applies only when packageName equals my.app
                        // ignoring case; a longer target whose first character is not '=' disables
                        // the line even for a matching package.
                        if (target.length > 1) {
                            settings.app.analytics.print(settings.tag, "target $target")
                            if (target.substring(1).equals(settings.app.packageName, ignoreCase = true)) {
                                settings.app.analytics.print(settings.tag, "equals")
                                active = target.substring(0, 1).equals("=", ignoreCase = true)
                            } else {
                                active = false
                            }
                        }
                        settings.app.analytics.print(settings.tag, "active=$active")
                        if (active) {
                            // The key is the text between the first '[' and the first ']'; keys
                            // applySetting does not know are ignored.
                            val key = line.substring(
                                line.indexOf("[") + 1,
                                line.indexOf("]"),
                            )
                            applySetting(line, key)
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                // True means the file was read, even if some lines failed.
                return true
            } catch (t: Throwable) {
                settings.app.analytics.logError(null, t)
            }
            return false
        }

        private fun applySetting(
            line: String,
            key: String,
        ) {
            when (key) {
                "fileServer" -> {
                    // The value runs from after ']' to the last ':', so "[fileServer]host:80" adds
                    // "host"; a value with no ':' throws and the line is skipped.
                    settings.app.netServices.fileServers.add(line.substring(line.indexOf("]") + 1, line.lastIndexOf(":")))
                }

                "javaServer" -> {
                    settings.app.netServices.javaServers.add(line.substring(line.indexOf("]") + 1, line.lastIndexOf(":")))
                }

                "exit" -> {
                    val slot = settings.app.adsControl?.currentSlot ?: return
                    slot.appToPromote = line.substring(line.indexOf("]") + 1)
                }

                "myAds" -> {
                    settings.app.adsControl.currentSlot.imageUrls.add(line.substring(line.indexOf("]") + 1))
                }

                "interstitial" -> {
                    // A non-numeric value throws NumberFormatException, which the per-line catch
                    // absorbs.
                    val priority = line.substring(line.indexOf("]") + 1).toInt()
                    settings.app.adsControl.adPriorities.add(priority)
                }

                "admobInterstitial" -> {
                    settings.app.analytics.print(settings.tag, "admobInterstitial")
                    // This applies only when entry 0 has an ad unit list, which is replaced by the
                    // single value.
                    val adUnitIds = settings.app.adsControl.adsByPriority[0]?.adUnitIds
                    if (adUnitIds != null) {
                        adUnitIds.clear()
                        val unitId = line.substring(line.indexOf("]") + 1)
                        adUnitIds.add(unitId)
                        settings.app.analytics.print(settings.tag, "admobInterstitial=$unitId")
                    }
                }
            }
        }
    }

    suspend fun run() {
        // The promo-image job is launched once reading ends and not awaited. startLoad runs once reading
        // ends, whatever its boolean result.
        val loadJob = settings.app.ioScope.async { ReadSettingsJob(settings).run() }
        loadJob.await()
        settings.app.ioScope.launch(settings.app.errorHandler) { LoadMyAdsStarter(settings).run() }
        settings.app.adsControl.startLoad()
    }

    class LoadMyAdsStarter(private val settings: AdSettings) {
        fun run() {
            try {
                settings.app.singleThreadScope.launch(block = LoadMyAdsCoroutine(settings, null) as suspend CoroutineScope.() -> Unit)
            } catch (th: Throwable) {
                th.printStackTrace()
            }
        }
    }
}
