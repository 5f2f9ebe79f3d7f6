package app.render

import android.os.Looper
import gameserver.GameServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.file.Files

/** The network services against the game server stand-in (the named host is only reached through it as a proxy). */
@RunWith(RobolectricTestRunner::class)
class GameServerServicesTest {
    private lateinit var server: GameServer
    private val app get() = RuntimeEnvironment.getApplication() as GameApplication

    @Before
    fun startServer() {
        server = GameServer(Files.createTempDirectory("server").toFile())
        server.useAsProxy()
    }

    @After
    fun stopServer() {
        server.close()
        listOf("http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort").forEach { System.clearProperty(it) }
    }

    // Volley delivers on the main looper, so the test thread keeps it running while it waits.
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun analyticsEventIsPostedAsJson() {
        app.netServices.mirrors.add(server.host)
        app.analytics.logMessage("Button_click", "Settings")
        waitFor { server.analytics.any { it.contains("Button_click") } }
        val event = server.analytics.first { it.contains("Button_click") }
        assertTrue(event, event.contains("\"type\":\"event\"") && event.contains("\"event\":\"Settings\""))
    }

    @Test
    fun adSettingsAreDownloadedAndApplied() {
        server.writeAdSettings("[exit]com.example.promo", "=other.app[interstitial]7", "[interstitial]3", "no bracket")
        app.netServices.hosts.add(server.host)
        app.loadAdSettings("ad_settings.txt", CoroutineStarter(AdSettings(app)), true)
        waitFor { app.adsControl.currentSlot.title != null }
        assertEquals("com.example.promo", app.adsControl.currentSlot.title)
        assertEquals(listOf(3), app.adsControl.adPriorities)
        assertTrue(app.netServices.mirrors.contains(server.host))
    }
}
