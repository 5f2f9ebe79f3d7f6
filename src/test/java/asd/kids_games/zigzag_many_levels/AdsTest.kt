package asd.kids_games.zigzag_many_levels

import ads.admob.AdMobAds
import ads.admob.FullScreenAdCallback
import android.opengl.GLSurfaceView
import app.chartboost.ads.ChartBoostInterstitialAd
import app.render.ControlTask
import app.render.GameApplication
import app.render.RenderScene
import com.google.android.gms.ads.AdError
import gameserver.GameServer
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.awt.image.BufferedImage
import java.io.File
import java.nio.file.Files
import javax.imageio.ImageIO

/**
 * Jobs 22 and 24, and the ad part of 13: the ad settings the stand-in serves at the app's start are applied; after a
 * level the ready interstitial is shown and the next one loaded, and with no ad ready the after-level screen goes on.
 */
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private lateinit var server: GameServer
    private lateinit var activity: GameActivity
    private lateinit var renderer: GLSurfaceView.Renderer
    private val app get() = RuntimeEnvironment.getApplication() as GameApplication
    private val screens get() = app.renderer.screens
    private val ads get() = app.adsControl
    private val admob get() = ads.adsByPriority[0] as AdMobAds
    private val chartboost get() = ads.adsByPriority[3] as ChartBoostInterstitialAd

    private companion object {
        const val PROMO = "com.example.promo"
        const val PACKAGE = "asd.kids_games.zigzag_many_levels"
    }

    @Before
    fun start() {
        // StartApp.startServer() with the app's ad settings: the promoted app (and its image), the AdMob unit and the
        // network priorities, in lines of each form the file may hold, a malformed one among them.
        val folder = Files.createTempDirectory("game-server").toFile()
        ImageIO.write(BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", File(folder, "$PROMO.jpg"))
        server = GameServer(folder)
        server.writeAdSettings(
            "[exit]$PROMO", "[admobInterstitial]unit-a", "=$PACKAGE[interstitial]0", "=other.app[interstitial]7",
            "-$PACKAGE[interstitial]5", "[interstitial]3", "[interstitial]x", "no bracket",
        )
        server.useAsProxy()
        activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        renderer = StartApp.rendererOf(activity)
        renderer.onSurfaceCreated(StartApp.GL, null)
        renderer.onSurfaceChanged(StartApp.GL, StartApp.WIDTH, StartApp.HEIGHT)
        // The menu is up, the settings are applied and the first network has loaded its ad.
        drawUntil { admob.canShowAd() }
    }

    @After
    fun stop() {
        StartApp.stopServer(server)
    }

    private fun drawUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        while (!condition() && System.currentTimeMillis() < end) StartApp.drawFrames(renderer, 50)
        assertTrue("timed out", condition())
    }

    /** A level has ended: the play scene hands over to the after-level screen, which decides once its curtain is down. */
    private fun afterLevel(): RenderScene {
        val curtain = screens.afterLevel
        drawUntil { screens.shownState !== curtain } // the screen change before is through
        screens.activeState = curtain
        StartApp.drawFrames(renderer, 1) // the switch: the curtain is reset and its fade starts
        drawUntil { curtain.frameCount >= curtain.fadeFrames }
        return screens.activeState
    }

    @Test
    fun theServedSettingsAreAppliedAtTheStart() {
        drawUntil { ads.currentSlot.imageLoadedFor != null }
        assertTrue(app.netServices.fileServers.contains(server.host) && app.netServices.javaServers.contains(server.host))
        assertEquals(listOf(0, 3), ads.adPriorities)
        assertEquals("unit-a", admob.interstitialAd!!.adUnitId)
        val slot = ads.currentSlot
        assertEquals(PROMO, slot.appToPromote)
        assertEquals(PROMO, slot.imageLoadedFor)
        // The promo task run again for the same app and size keeps its image alive. The served
        // load may have come before the surface gave the view its size, so it is run once first.
        slot.imageLoader.run()
        val image = slot.image!!
        slot.imageLoader.run()
        assertSame(image, slot.image)
        assertFalse(image.isRecycled)
    }

    @Test
    fun afterALevelTheReadyAdIsShownAndTheNextLoadedThenFeedbackOnceThenTheMenu() {
        app.adIntervalMs = 600000
        val first = admob.interstitialAd
        assertSame(screens.afterLevel, afterLevel())
        drawUntil { admob.interstitialAd.let { it != null && it !== first } }
        drawUntil { server.analytics.any { it.contains("\"event\":\"ADMOB\"") } }
        // startLoad stopped at the first network that loaded.
        assertNull(chartboost.interstitial)
        drawUntil { screens.shownState === screens.getMenu() } // the curtain lifts to the menu
        // Within the ad interval (adIntervalMs) no ad is ready: the feedback prompt once, then the menu.
        assertSame(screens.askFeedback, afterLevel())
        assertSame(screens.getMenu(), afterLevel())
    }

    @Test
    fun showingFollowsThePrioritiesNeedsAnActivityAndAFailedShowLoadsAnew() {
        // Without an activity nothing is shown: AdMob keeps its ad and the after-level screen goes on to the menu.
        screens.activeState = screens.afterLevel
        app.activity = null
        ControlTask(0, ads).run()
        assertTrue(admob.canShowAd())
        assertSame(screens.getMenu(), screens.activeState)
        app.activity = activity

        // A show that fails (the show has dropped the ad) loads the next ad, as a dismissal does.
        admob.interstitialAd = null
        FullScreenAdCallback(ads, admob).onAdFailedToShowFullScreenContent(AdError(3, "no fill"))
        drawUntil { admob.canShowAd() }

        // With both networks ready the first of adPriorities shows: Chartboost, once put first.
        ads.adPriorities.reverse()
        app.mainScope.launch { ads.startLoad() }
        drawUntil { chartboost.canShowAd() }
        assertEquals(true, runBlocking { chartboost.initJob!!.await() }) // its start-up result: started
        ControlTask(0, ads).run()
        drawUntil { app.renderer.adSession().lastDismissTime > 0 && chartboost.canShowAd() }
        assertTrue(admob.canShowAd())
    }
}
