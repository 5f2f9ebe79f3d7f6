package app.render

import ads.admob.AdMobAds
import android.os.Looper
import gameserver.GameServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import java.nio.file.Files
import java.time.Duration
import javax.imageio.ImageIO

/** The network services against the game server stand-in (the named host is only reached through it as a proxy). */
@RunWith(RobolectricTestRunner::class)
class GameServerServicesTest {
    private lateinit var server: GameServer
    private lateinit var folder: File
    private val app get() = RuntimeEnvironment.getApplication() as GameApplication

    @Before
    fun startServer() {
        folder = Files.createTempDirectory("server").toFile()
        server = GameServer(folder)
        server.useAsProxy()
    }

    @After
    fun stopServer() {
        server.close()
        listOf("http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort").forEach { System.clearProperty(it) }
    }

    // Volley delivers on the main looper, so the test thread keeps it running while it waits (and moves the
    // looper's clock, which the app's coroutine timeouts read).
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    @Test
    fun analyticsEventsArePostedAsJsonAndKeptUntilTheServerAnswersOk() {
        // Once the app has set its default mirror, the only one is a server that does not answer.
        waitFor { app.netServices.mirrors.isNotEmpty() }
        app.netServices.mirrors = arrayListOf(GameServer(Files.createTempDirectory("silent").toFile()).apply { close() }.host)
        waitFor { app.analytics.job?.isCompleted != false } // a send to the default mirror still going is through
        app.analytics.logMessage("Button_click", "Settings")
        val kept = { app.analytics.job?.isCompleted == true && app.analytics.pendingEvents.any { it.contains("\"event\":\"Settings\"") } }
        waitFor(kept)
        assertTrue(kept() && server.analytics.none { it.contains("Button_click") })

        // The app's default mirror, which reaches the stand-in through the proxy.
        app.netServices.mirrors.add("game-server.example")
        app.analytics.logMessage("Button_click", "Paint")
        // The kept event goes with a later flush (the next event's, or this one).
        waitFor { app.analytics.flushEvents(); server.analytics.count { it.contains("Button_click") } == 2 }
        val events = server.analytics.filter { it.contains("Button_click") }
        assertTrue(events.toString(), events.all { it.contains("\"type\":\"event\"") })
        assertTrue(events.toString(), events.any { it.contains("\"event\":\"Settings\"") } && events.any { it.contains("\"event\":\"Paint\"") })
        assertTrue(app.analytics.pendingEvents.none { it.contains("Button_click") })
    }

    @Test
    fun adSettingsAreDownloadedAndApplied() {
        server.writeAdSettings(
            "[exit]com.example.promo", "[admobInterstitial]unit-from-server",
            "=${app.packageName}[interstitial]0", "=other.app[interstitial]7", "-${app.packageName}[interstitial]5",
            "[interstitial]3", "[interstitial]x", "no bracket",
        )
        ImageIO.write(BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", File(folder, "com.example.promo.jpg"))
        // The app's default host (AdsControl), which reaches the stand-in through the proxy.
        app.netServices.hosts.add("game-server.example")
        app.loadAdSettings("ad_settings.txt", CoroutineStarter(AdSettings(app)), true)
        val admob = app.adsControl.adsByPriority[0] as AdMobAds
        waitFor { app.adsControl.currentSlot.url != null && admob.interstitialAd != null }

        assertTrue(app.netServices.hosts.contains(server.host) && app.netServices.mirrors.contains(server.host))
        assertEquals(listOf(0, 3), app.adsControl.adPriorities)
        assertEquals("unit-from-server", admob.interstitialAd!!.adUnitId)
        val slot = app.adsControl.currentSlot
        assertEquals("com.example.promo", slot.title)
        assertEquals(slot.title, slot.url)
        // The promo task run again for the same app and size keeps its image alive.
        val image = slot.image!!
        slot.clickHandler.run()
        assertSame(image, slot.image)
        assertFalse(image.isRecycled)
    }
}
