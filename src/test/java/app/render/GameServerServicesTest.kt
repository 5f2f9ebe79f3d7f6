package app.render

import android.os.Looper
import asd.kids_games.zigzag_many_levels.StartApp
import gameserver.GameServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.file.Files

/**
 * The network services against the game server stand-in (the named host is only reached through it as a proxy).
 * The ad settings served at the app's start: asd.kids_games.zigzag_many_levels.AdsTest.
 */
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
        StartApp.stopServer(server)
    }

    // Volley delivers on the main looper, so the test thread keeps it running while it waits.
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun analyticsEventsArePostedAsJsonAndKeptUntilTheServerAnswersOk() {
        // Once the app has set its default mirror, the only one is a server that does not answer.
        waitFor { app.netServices.javaServers.isNotEmpty() }
        app.netServices.javaServers = arrayListOf(GameServer(Files.createTempDirectory("silent").toFile()).apply { close() }.host)
        waitFor { app.analytics.sendJob?.isCompleted != false } // a send to the default mirror still going is through
        app.analytics.logMessage("Button_click", "Settings")
        val kept = { app.analytics.sendJob?.isCompleted == true && app.analytics.pendingEvents.any { it.contains("\"event\":\"Settings\"") } }
        waitFor(kept)
        assertTrue(kept() && server.analytics.none { it.contains("Button_click") })

        // The app's default mirror, which reaches the stand-in through the proxy.
        app.netServices.javaServers.add("game-server.example")
        app.analytics.logMessage("Button_click", "Paint")
        // The kept event goes with a later flush (the next event's, or this one).
        waitFor { app.analytics.flushEvents(); server.analytics.count { it.contains("Button_click") } == 2 }
        val events = server.analytics.filter { it.contains("Button_click") }
        assertTrue(events.toString(), events.all { it.contains("\"type\":\"event\"") })
        assertTrue(events.toString(), events.any { it.contains("\"event\":\"Settings\"") } && events.any { it.contains("\"event\":\"Paint\"") })
        assertTrue(app.analytics.pendingEvents.none { it.contains("Button_click") })
    }
}
