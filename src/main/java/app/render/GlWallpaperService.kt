/*
 * Runs the game renderer as a live wallpaper. onCreate makes gravity the default input mode. Each
 * engine wraps app.renderer in a GlRenderer on a surface view that draws to the engine's
 * SurfaceHolder. Visibility changes resume or pause that view, and hiding the wallpaper moves a
 * running game to pauseTime. Touches go to the touch control awaited from the application.
 */
package app.render

import android.service.wallpaper.WallpaperService
import android.view.MotionEvent
import android.view.SurfaceHolder
import enums.LevelPhase
import kotlinx.coroutines.runBlocking

open class GlWallpaperService : WallpaperService() {
	override fun onCreate() {
		println("OpenGLES2WallpaperService onCreate")
		super.onCreate()
		app = getApplication() as GameApplication
		app.controlTypes["Gravity"] = InputMode.gravity
		app.defaultInputMode = InputMode.gravity
	}

	override fun onCreateEngine(): Engine {
		return GlEngine()
	}

	override fun onDestroy() {
		println("OpenGLES2WallpaperService onDestroy")
		// WallpaperService detaches its engines here.
		super.onDestroy()
	}

	inner class GlEngine : Engine() {
		val firstStartKey = "wallpaperNotFirstStart"
		lateinit var renderer: GlRenderer
		override fun onCreate(surfaceHolder: SurfaceHolder) {
			println("OpenGLES2Engine onCreate")
			// The host delivers touches (onTouchEvent) only to engines that ask for them.
			setTouchEventsEnabled(true)
			surfaceView = EngineSurfaceView(this@GlWallpaperService)
			renderer = GlRenderer(app.renderer, true, 30)
			surfaceView!!.setRenderer(renderer)
			// The view stays paused until onVisibilityChanged reports the wallpaper as visible.
			surfaceView!!.onPause()
			super.onCreate(surfaceHolder)
		}

		var surfaceView: EngineSurfaceView? = null
		override fun onVisibilityChanged(visible: Boolean) {
			println("OpenGLES2Engine onVisibilityChanged visible=$visible")
			super.onVisibilityChanged(visible)
			if (visible) {
				app.onResumeHook()
				surfaceView?.onResume()
				// getBoolean gives null for an unset key, so the first visible non-preview start
				// is logged only once.
				if (!isPreview && app.storage.getBoolean(firstStartKey) != true) {
					app.storage.putValue(firstStartKey, true)
					app.analytics.logMessage("wallpaper", "FirstStart")
				}
			} else {
				surfaceView?.onPause()
				app.run {
					if (levelState.state == LevelPhase.game.code) {
						levelState.state =
							LevelPhase.pauseTime.code
					}
				}
			}
		}

		override fun onTouchEvent(event: MotionEvent?) {
			super.onTouchEvent(event)
			surfaceView?.run {
				if (event != null) {
					app.run {
						// runBlocking holds the touch thread until touchControlCoroutine completes; a
						// null result drops the event.
						runBlocking {
							touchControlCoroutine(app)
						}
					}?.onTouch(this, event)
				}
			}
		}

		inner class EngineSurfaceView(context: GlWallpaperService) : GameSurfaceView(context) {
			/**
			 * Returning the engine's surfaceHolder makes the view render onto the wallpaper
			 * surface.
			 */
			override fun getHolder(): SurfaceHolder {
				return surfaceHolder
			}
		}
	}

	lateinit var app: GameApplication
}
