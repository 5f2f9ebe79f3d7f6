/*
 * Sets up a full-screen activity whose content is a GL surface inside two nested frames, and gives
 * that surface a renderer built from the application's shared GameRenderer. onCreate registers the
 * activity on the application, so `app` is ready before any other callback reads it. Pause and
 * resume go to the surface and the application, and a running level is switched to its pause
 * phase. Time from onStart to onStop is logged per visible session. Volume keys go to the
 * platform, and any throwable they raise is logged.
 */
package app.render

import android.app.Activity
import android.content.Intent
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.FrameLayout
import enums.LevelPhase
import kotlinx.coroutines.runBlocking

open class BaseGameActivity : Activity() {
    lateinit var app: GameApplication
    private var glView: GameSurfaceView? = null
    private lateinit var mainFrame: FrameLayout
    private lateinit var gameFrame: FrameLayout

    /** Called when the activity is first created. */

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        app = application as GameApplication
        app.activity = this
        // requestWindowFeature must run before setContentView, or Android throws, so the title bar
        // is removed before mainFrame is attached.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        mainFrame = FrameLayout(this)
        setContentView(mainFrame)

        gameFrame = FrameLayout(this)
        mainFrame.addView(gameFrame)

        // The surface sits in gameFrame, and the touch listener is attached to gameFrame rather
        // than to the surface.
        glView = GameSurfaceView(this)
        gameFrame.addView(glView)

        // This needs glView and gameFrame to exist already, because it sets the renderer on one
        // and the touch listener on the other.
        setGameRenderer()
        // On API 30 and later, status and navigation bars are hidden through the insets
        // controller, and a swipe shows them briefly. Older versions use the deprecated fullscreen
        // window flag instead.
        if (Build.VERSION.SDK_INT >= 30) {
            window.setDecorFitsSystemWindows(false)
            window.insetsController?.let{
                it.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            @Suppress("DEPRECATION")
                window?.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )

        }
    }

    fun setGameRenderer() {
        println("fps set to45")
        glView?.setRenderer(GlRenderer(app.renderer, false, 45))

        // runBlocking runs touchControlCoroutine to completion on the main thread and uses its
        // result as the listener, so onCreate waits until it returns.
        gameFrame.setOnTouchListener(runBlocking { touchControlCoroutine(app) })
        // Hardware volume keys adjust media volume while this activity is in front.
        volumeControlStream = AudioManager.STREAM_MUSIC
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // If the guarded super call throws, the error is logged and execution falls through to the
        // unguarded super call below. The same pattern is used in onKeyLongPress and onKeyUp.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            try {
                return super.onKeyDown(keyCode, event)
            } catch (t: Throwable) {
                app.analytics.logError(null, t)
            }

        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyLongPress(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            try {
                return super.onKeyLongPress(keyCode, event)
            } catch (t: Throwable) {
                app.analytics.logError(null, t)
            }

        }
        return super.onKeyLongPress(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            try {
                return super.onKeyUp(keyCode, event)
            } catch (t: Throwable) {
                app.analytics.logError(null, t)
            }

        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * super is never called, so Back does not finish the activity. It hides the ad and the shown
     * screen state instead.
     */
    public override fun onBackPressed() {
        app.ads?.onHide()
        try{
            app.renderer.screens.shownState?.onHide() }catch (t: Throwable) { app.analytics.logError(null, t) }
    }


    override fun onPause() {
        glView?.onPause()
        val levelState = app.levelState
        // Only a level in the game phase moves to pauseTime. Every other phase is left as it is.
        if (levelState.getState() == LevelPhase.game.code) {
            levelState.setState(LevelPhase.pauseTime.code)
        }
        app.getMusic()
        super.onPause()
    }

    public override fun onResume() {
        super.onResume()
        glView?.onResume()
        app.onResumeHook()
    }

    /**
     * This is reset on each onStart, so each logged value covers one start-to-stop period. Integer
     * division truncates, so 2.9e9 ns logs "2".
     */
    private var startNanos = 0L
    override fun onStart() {
        super.onStart()
        startNanos = System.nanoTime()
    }

    override fun onStop() {
        try {
            val gameTimeNanos = System.nanoTime() - startNanos
            val seconds = (gameTimeNanos / 1000000000).toString()
            app.analytics.logMessage("gameTime_sec", seconds)
        } catch (t: Throwable) {
            app.analytics.logError(null, t) }
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    // Request 221 is "set as wallpaper" (GameApplication.setWallpaper): a declined or failed intent moves on to the next one.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 221 && resultCode != RESULT_OK) app.nextWallpaperIntent()
    }
}
