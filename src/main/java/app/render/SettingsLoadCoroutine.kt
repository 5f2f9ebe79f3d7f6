package app.render

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class SettingsLoadCoroutine(private val loader: AdSettings) {
    class ReadSettingsJob(private val loader: AdSettings) {
        fun run(): Boolean {
            loader.app.analytics.print(loader.tag, "readSettingsFile start")
            try {
                val settings: List<String> = loader.app.netServices.fileHelper.readLines(loader.fileName, loader.app)
                // An empty file returns false and leaves the existing priorities untouched.
                if (settings.isEmpty()) return false
                // Priorities are cleared first, so "interstitial" lines rebuild the list instead
                // of appending to it.
                loader.app.adsControl?.adPriorities?.clear()
                for (line in settings.toList()) {
                    loader.app.analytics.print(loader.tag, "read settings line $line")
                    try {
                        // A line is <target>[key]value; a target longer than one char is "=" plus the package it applies to
                        var active = true
                        // A line without "[" throws here. The per-line catch skips it, and the
                        // other lines still apply.
                        val target = line.substring(0, line.indexOf("["))
                        // A target of zero or one char applies everywhere. A longer one must name
                        // this package and start with "="; any other prefix disables the line.
                        if (target.length > 1) {
                            loader.app.analytics.print(loader.tag, "target $target")
                            if (target.substring(1).equals(loader.app.packageName, ignoreCase = true)) {
                                loader.app.analytics.print(loader.tag, "equals")
                                active = target.substring(0, 1).equals("=", ignoreCase = true)
                            } else {
                                active = false
                            }
                        }
                        loader.app.analytics.print(loader.tag, "active=$active")
                        if (active) {
                            val p = line.substring(
                                line.indexOf("[") + 1,
                                line.indexOf("]"),
                            )
                            applySetting(line, p)
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                return true
            } catch (t: Throwable) {
                // Any failure reading the file is logged, and false is returned.
                loader.app.analytics.logError(null, t)
            }
            return false
        }

        private fun applySetting(
            line: String,
            p: String,
        ) {
            when (p) {
                "fileServer" -> {
                    // The host is the text between "]" and the last ":". For example,
                    // "[fileServer]host:80" adds "host". Without ":", the line throws and is
                    // skipped.
                    loader.app.netServices.hosts?.add(line.substring(line.indexOf("]") + 1, line.lastIndexOf(":")))
                }

                "javaServer" -> {
                    loader.app.netServices.mirrors.add(line.substring(line.indexOf("]") + 1, line.lastIndexOf(":")))
                }

                "exit" -> {
                    val e = loader.app.adsControl?.currentSlot ?: return
                    e.title = line.substring(line.indexOf("]") + 1)
                }

                "myAds" -> {
                    loader.app.adsControl?.currentSlot?.imageUrls?.add(line.substring(line.indexOf("]") + 1))
                }

                "interstitial" -> {
                    // A non-numeric value throws, and only this line is skipped.
                    val n = line.substring(line.indexOf("]") + 1).toInt()
                    loader.app.adsControl?.adPriorities?.add(n)
                }

                "admobInterstitial" -> {
                    loader.app.analytics.print(loader.tag, "admobInterstitial")
                    // This applies only when entry 0 has a url list, which is replaced by the
                    // single value.
                    val c = loader.app.adsControl.adsByPriority[0]?.listeners
                    if (c != null) {
                        c.clear()
                        val s = line.substring(line.indexOf("]") + 1)
                        c.add(s)
                        loader.app.analytics.print(loader.tag, "admobInterstitial=$s")
                    }
                }
            }
        }
    }

    suspend fun run() {
        // The promo-image job is launched once reading ends and not awaited. startLoad runs once reading
        // ends, whatever its boolean result.
        val loadJob = loader.app.ioScope.async { ReadSettingsJob(loader).run() }
        loadJob.await()
        loader.app.ioScope.launch(loader.app.errorHandler) { ErrorLoggingCoroutine(loader).run() }
        loader.app.adsControl.startLoad()
    }

    class ErrorLoggingCoroutine(private val loader: AdSettings) {
        fun run() {
            try {
                // This catch covers only the launch call; failures inside LoadMyAdsCoroutine do
                // not reach it.
                loader.app.singleThreadScope.launch(block = LoadMyAdsCoroutine(loader, null) as suspend CoroutineScope.() -> Unit)
            } catch (th: Throwable) {
                th.printStackTrace()
            }
        }
    }
}
