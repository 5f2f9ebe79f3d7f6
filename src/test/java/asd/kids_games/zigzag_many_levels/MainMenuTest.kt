package asd.kids_games.zigzag_many_levels

import android.content.Context
import android.opengl.GLSurfaceView
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import app.render.GameApplication
import app.render.MenuScene
import app.render.ScreenManager
import app.render.TextureManager
import app.render.TouchController
import gameserver.GameServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** Jobs 4-7: the main menu's buttons, level selector, name entry and records table, used through touches and frames. */
@RunWith(RobolectricTestRunner::class)
class MainMenuTest {
    private lateinit var server: GameServer
    private lateinit var renderer: GLSurfaceView.Renderer
    private lateinit var view: View
    private lateinit var touches: TouchController
    private val app get() = RuntimeEnvironment.getApplication() as GameApplication
    private val screens: ScreenManager get() = app.renderer.screens
    private val menu get() = screens.menu as MenuScene

    @Before
    fun start() {
        server = StartApp.startServer()
        val activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        renderer = StartApp.rendererOf(activity)
        renderer.onSurfaceCreated(StartApp.GL, null)
        renderer.onSurfaceChanged(StartApp.GL, StartApp.WIDTH, StartApp.HEIGHT)
        view = touchView(activity.window.decorView)!!
        touches = shadowOf(view).onTouchListener as TouchController
        drawUntil { screens.shownState === screens.menu }
    }

    @After
    fun stop() {
        StartApp.stopServer(server)
    }

    @Test
    fun startPlaysTheLevelTheSelectorShowsChosenByTapOrScrollButNeverALockedOne() {
        app.levelTracker.unlock(3) // levels 0..3 unlocked
        val grid = menu.levelSelector!!.grid
        tap(0.5f, 0.1f) // the "level" label slides the selector in
        drawUntil { menu.levelSelector!!.scrollOffset == 1f }

        tap(0.8f, 0.25f) // two items right of the centre: level 2
        assertEquals(2, app.currentLevel)
        tap(0.65f, 0.25f) // level 3, now one item right of the centre
        assertEquals(3f, grid.position)
        tap(0.65f, 0.25f) // level 4 shows the lock and is not chosen
        drawFrames(300)
        assertEquals(3, app.currentLevel)
        assertSame(grid.lockTexture, grid.levelItems[4].layers[1].texture)
        val refs = grid.levelItems[5].label.refCount
        grid.scrollTo(0f) // the locked items 4 and 5 leave the window and give their labels back
        grid.scrollTo(3f)
        assertEquals(refs, grid.levelItems[5].label.refCount)

        drag(0.3f, 0.7f, 0.3f) // a drag to the right scrolls back toward level 0
        drawUntil { grid.velocity == 0f && grid.position % 1f == 0f }
        assertTrue(grid.position < 3f)
        drag(0.7f, 0.2f, 0.3f) // a long drag to the left stops at the last unlocked level
        drawUntil { grid.velocity == 0f && grid.position % 1f == 0f }
        assertEquals(3f, grid.position)

        tap(0.5f, 0.4f) // Start
        drawUntil { screens.shownState === screens.play }
        assertEquals(3, app.levelState.number)
        assertEquals(3, app.currentLevel)
    }

    @Test
    fun settingsAndPaintButtonsOpenTheirScreens() {
        tap(0.075f, 0.1f)
        drawUntil { screens.shownState === screens.settings }
        screens.activeState = screens.menu
        drawUntil { screens.shownState === screens.menu }
        tap(0.225f, 0.1f)
        drawUntil { screens.shownState === screens.overlay }
    }

    @Test
    fun typedNameIsSavedAndTheRecordsTableShowsTheServersRankingWithThePlayersOwnRow() {
        URL("http://${server.host}/game_rate/${app.packageName}/other1/Ann/30").readText()
        URL("http://${server.host}/game_rate/${app.packageName}/other2/Bob/10").readText()
        app.netServices.GameRatesDownloader()
        drawUntil { menu.records?.size == 4 && menu.rates?.list?.items === menu.records }
        val rates = menu.rates!!
        drawUntil { rates.panelPos == 1f } // the panel slid in from below the screen to show its title
        tap(0.5f, 0.96f) // the title peeking at the bottom slides the panel up
        drawUntil { rates.panelPos == 0f }
        val prompt = app.getString(R.string.enterName)
        assertEquals(prompt, rates.nameInput.text)

        tap(0.7f, 0.6f) // the name field opens the keyboard
        assertTrue(rates.keyboard.active)
        tap(0.05f, 0.755f) // q, upper case as the first letter
        tap(0.93f, 0.965f) // Ok
        assertEquals("Q", app.loginName)
        drawUntil { rows().lastOrNull() == "3 Q 0" } // a one-letter name is a name, not the prompt

        tap(0.7f, 0.6f)
        tap(0.15f, 0.755f) // w
        tap(0.25f, 0.755f) // e
        tap(0.93f, 0.965f)
        assertEquals("Qwe", app.loginName)
        drawUntil { prefs().getString("login", null) == "Qwe" }
        drawUntil { rows().getOrNull(2) == "bronze Qwe 0" } // the server got the new name
        assertEquals(listOf("gold Ann 30", "silver Bob 10", "bronze Qwe 0", "3 Qwe 0"), rows())
        assertEquals(0f, rates.list!!.nameItems[3].layers.last().color[2]) // the player's own row

        tap(0.7f, 0.6f)
        repeat(3) { tap(0.944f, 0.895f) } // back
        tap(0.93f, 0.965f)
        assertEquals("", app.loginName)
        drawUntil { rates.nameInput.text == prompt && rows().lastOrNull() == "3 $prompt 0" }
    }

    @Test
    fun aLevelUnlockedByAWinShowsOpenInTheSelectorWhenTheMenuReturns() {
        tap(0.5f, 0.1f)
        drawUntil { menu.levelSelector!!.scrollOffset == 1f }
        tap(0.5f, 0.4f) // Start level 0
        drawUntil { screens.shownState === screens.play }
        app.levelTracker.unlock(1) // what winning level 0 does
        screens.activeState = screens.afterLevel // the after-level screen, then back to the menu
        drawFrames(100)
        screens.activeState = screens.menu
        drawUntil { screens.shownState === screens.menu }
        val grid = menu.levelSelector!!.grid
        assertEquals(1, app.currentLevel)
        assertEquals(1f, grid.position)
        assertTrue(grid.levelItems[1].layers[1].texture !== grid.lockTexture)
    }

    private fun rows(): List<String> {
        val list = menu.rates?.list ?: return emptyList()
        return (0 until list.items.size).mapNotNull { i ->
            val rank = list.rankItems[i] ?: return@mapNotNull null
            val name = list.nameItems[i] ?: return@mapNotNull null
            val score = list.scoreItems[i] ?: return@mapNotNull null
            "${label(rank.layers.last().texture)} ${name.name} ${label(score.layers.last().texture)}"
        }
    }

    private fun label(texture: TextureManager.Texture?): String = when (texture) {
        is TextureManager.TextTexture -> texture.text
        is TextureManager.ResourceTexture ->
            mapOf(R.drawable.gold to "gold", R.drawable.silver to "silver", R.drawable.bronze to "bronze")[texture.resourceId] ?: "?"
        else -> "$texture"
    }

    private fun prefs() = app.getSharedPreferences("settingsMessage", Context.MODE_PRIVATE)

    private fun touchView(v: View): View? {
        if (shadowOf(v).onTouchListener != null) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) touchView(v.getChildAt(i))?.let { return it }
        return null
    }

    private fun send(action: Int, time: Long, x: Float, y: Float) {
        val event = MotionEvent.obtain(time, time, action, x * StartApp.WIDTH, y * StartApp.HEIGHT, 0)
        touches.onTouch(view, event)
    }

    /** Waits until the touch thread handled every event sent so far, then draws a few frames. */
    private fun settle() {
        touches.executor.submit {}.get()
        drawFrames(50)
    }

    private fun tap(x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        send(MotionEvent.ACTION_DOWN, t, x, y)
        send(MotionEvent.ACTION_UP, t + 50, x, y)
        settle()
    }

    private fun drag(fromX: Float, toX: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        send(MotionEvent.ACTION_DOWN, t, fromX, y)
        for (i in 1..10) {
            send(MotionEvent.ACTION_MOVE, t + 16L * i, fromX + (toX - fromX) * i / 10, y)
            settle()
        }
        send(MotionEvent.ACTION_UP, t + 176, toX, y)
        settle()
    }

    private fun drawFrames(millis: Long) = StartApp.drawFrames(renderer, millis)

    private fun drawUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!condition() && System.currentTimeMillis() < end) drawFrames(50)
        assertTrue("condition not met in time", condition())
    }
}
