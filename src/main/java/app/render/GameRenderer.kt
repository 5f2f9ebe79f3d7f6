/*
 * Holds the GL state shared by every surface, meaning textures, shader programs, colours and UI
 * nodes, and draws one frame per drawFrame call under `lock`. A frame first detects a surface
 * change and reconfigures GL, then sleeps to pace to the renderer's target rate. It next runs
 * tasks posted for the current thread and texture work, and then draws the world renderer followed
 * by the UI nodes collected in pendingDraws. The world renderer and ScreenManager are built on
 * app.ioScope. Reading either one blocks until it is ready, and the world renderer's job starts
 * only on its first read.
 */
package app.render

import android.graphics.BlurMaskFilter
import android.graphics.Paint
import android.graphics.Rect
import android.opengl.GLES20
import asd.kids_games.zigzag_many_levels.R
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import javax.microedition.khronos.opengles.GL10
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import collection.SharedHelpers.checkGlError

/** Holds the shared GL state, textures and programs, and draws each frame. */
open class GameRenderer(@JvmField val app: GameApplication) {
    /**
     * Every texture loaded through textureManager belongs to this context; its queued GL work runs
     * in drawFrame via runThreadTasks.
     */
    @JvmField
    var textureManager = TextureManager(this)
    /**
     * getFrameRateMeter is open, so a subclass can substitute another meter for this one.
     */
    private val frameRateMeter: FrameRateMeter = FrameTimeMonitor()
    val taskQueues = ConcurrentHashMap<Long, ConcurrentLinkedQueue<FutureTask<*>>>() // Thread id:task.

    /**
     * Tasks run only inside drawFrame, and only on the thread whose id equals threadId, so a task
     * posted for another thread never runs there.
     */
    fun postTask(task: FutureTask<*>, threadId: Long) {
        var queue = taskQueues.get(threadId)
        if (queue == null) {
            queue = ConcurrentLinkedQueue()
            // putIfAbsent returns the queue another thread may have stored first, so concurrent
            // posters for one id always share a single queue.
            queue = taskQueues.putIfAbsent(threadId, queue!!) ?: queue
        }
        queue!!.add(task)
    }

    @JvmField
    var bgColor = floatArrayOf(0.0f, 0.0f, 0.0f, 1.0f)
    @JvmField
    val overlayColor = floatArrayOf(1.0f, 0.0f, 1.0f, 0.5f)
    @JvmField
    val highlightColor = floatArrayOf(1.0f, 1.0f, 0.0f, 0.5f)

    @JvmField
    val programs = ArrayList<ShaderProgram>()
    @JvmField
    var currentProgram: ShaderProgram? = null
    var uiProgram = TexturedSpriteProgram(this).also{ it.tag = "uiProgram" }
    var maskedTextureProgram = MaskedTextureProgram(this)

    /**
     * drawFrame only reads this value. Once it is below zero, the quality level is logged and the
     * timer is set to null, so the log fires once.
     */
    var qualityTimer: Long? = null

    companion object {
        /**
         * A single blur filter with radius 7 is shared by every instance.
         */
        val blurMaskFilter = BlurMaskFilter(7f, BlurMaskFilter.Blur.NORMAL)
    }

    open fun getFrameRateMeter(): FrameRateMeter = frameRateMeter
    /**
     * Blocks the calling thread until worldRendererJob finishes. drawFrame calls this several times per
     * frame, so the first frame waits for createGameRenderer.
     */
    fun getWorldRenderer(): BaseRenderer? = runBlocking { worldRendererJob.await() as BaseRenderer? }

    /**
     * screensJob starts eagerly, so this usually waits only on the first frames.
     */
    val screens: ScreenManager
        get() = runBlocking { screensJob.await() as ScreenManager }


    @JvmField
    var frameCount = 0

    var lastFrameMs = 0L

    /**
     * This is the upper clamp for lastFrameMs. A 50 ms frame is reported as 30.
     */
    val maxFrameMs = 30L
    @JvmField
    var clearMask = GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT
    private var lastFrameNanos = 0L
    /**
     * Filled during a frame, drawn by uiProgram, then cleared after each frame even when drawing
     * threw.
     */
    val pendingDraws = ArrayList<Node>()

    @JvmField
    var planeMesh = Model3D(this, R.raw.plane_1x1)

    @JvmField
    var buttonFon = textureManager.getResourceTexture(R.drawable.button_0_fon)
    @JvmField
    var buttonDecor = textureManager.getResourceTexture(R.drawable.button_0_decor)

    var button1Fon = textureManager.getResourceTexture(R.drawable.button_1_fon)
    var button1Decor = textureManager.getResourceTexture(R.drawable.button_1_decor)
    @JvmField
    var textureSize = 32
    var scale = 1f/12f

    /**
     * Before any surface exists, both sizes fall back to the display metrics.
     */
    val viewHeight: Int get() = currentRenderer?.screenHeight ?: app.resources.displayMetrics.heightPixels
    val viewWidth: Int get() = currentRenderer?.screenWidth ?: app.resources.displayMetrics.widthPixels
    /**
     * The fallback divides by the integer mean of the two sides. For 1080x1920 the mean is 1500,
     * so getScaleY gives 0.72 and getScaleX gives 1.28.
     */
    fun getScaleY() = currentRenderer?.widthRatio ?: (1f * viewWidth / ((viewHeight + viewWidth) / 2))
    fun getScaleX() = currentRenderer?.heightRatio ?: (1f * viewHeight / ((viewHeight + viewWidth) / 2))
    private val adSession = AdSession()
    fun adSession() = adSession

    object TextMeasure{
        /**
         * Returns one Rect per line, in the same order as the input.
         */
        fun measureTextBounds(lines: Array<String>, paint: Paint) : ArrayList<Rect>{
            val bounds = ArrayList<Rect>(lines.size)
            for(line in lines) {
                val bound = Rect()
                paint.getTextBounds(line, 0, line.length, bound)
                bounds.add(bound)
            }
            return bounds
        }

        fun totalTextHeight(bounds: ArrayList<Rect>, lineHeight: Float, spacing: Float): Float{
            var totalTextHeight = 0
            for (bound in bounds) { totalTextHeight += bound.height() }
            // The sum of the line heights plus one gap of lineHeight*spacing between each
            // pair of lines. Empty bounds give a negative result.
            return (bounds.size - 1) * lineHeight * spacing + totalTextHeight
        }
    }

    /**
     * LAZY means createGameRenderer does not start until the first getWorldRenderer call awaits it.
     * screensJob below starts at once.
     */
    private var worldRendererJob = app.ioScope.async(start = CoroutineStart.LAZY) { app.createGameRenderer() }

    /**
     * Unlike worldRendererJob, this job starts immediately on the IO scope.
     */
    val screensJob = app.ioScope.async { ScreenManager(this@GameRenderer, app) }

    @JvmField
    var currentRenderer: GlRenderer? = null
    /**
     * onSurfaceChanged also synchronizes on this lock while drawFrame already holds it. Java
     * monitors are reentrant, so that nested entry does not deadlock.
     */
    @JvmField
    val lock = Object()

    @Throws(InterruptedException::class)
    fun drawFrame(gl: GL10, glRenderer: GlRenderer) {
        synchronized(lock) {
            // A new GlRenderer, or a world projection whose aspect or heightScale no longer
            // matches the renderer's ratios, triggers onSurfaceChanged. The first frame always
            // takes this branch, which also resets lastFrameNanos.
            if (glRenderer != currentRenderer) {
                currentRenderer = glRenderer
                onSurfaceChanged(glRenderer)
            } else if (getWorldRenderer() != null) {// and/or resolution changed.
                if ((getWorldRenderer()?.viewProjection?.projection?.aspect != glRenderer.widthRatio)
                    || (getWorldRenderer()?.viewProjection?.projection?.heightScale != glRenderer.heightRatio)
                ) {
                    currentRenderer = glRenderer
                    onSurfaceChanged(glRenderer)
                }
            }

            // With targetFps 45 the interval is 22,222,222 ns. After 10 ms the thread sleeps about
            // 12.2 ms, and a frame longer than about 44.4 ms is logged instead.
            var frameNs = (System.nanoTime() - lastFrameNanos)
            val frameIntervalNs = (1000000000 / glRenderer.targetFps)
            var sleepNs = (frameIntervalNs - frameNs)

            if (sleepNs > 0) {
                TimeUnit.NANOSECONDS.sleep(sleepNs)
            } else if(frameNs > frameIntervalNs * 2){
                app.analytics.print("frameTimeMs", (lastFrameMs).toString() + "   " + getFrameRateMeter().currentFps + "fps.")
            }

            // frameNs is measured again after the sleep, so it includes the pause, and this value
            // is what the draw step receives.
            frameNs = (System.nanoTime() - lastFrameNanos)
            lastFrameNanos = System.nanoTime()
            lastFrameMs = Math.max(0L, Math.min(maxFrameMs, frameNs / 1000000))


            try{
                // The loop runs only as many tasks as were queued when it began, so tasks added
                // meanwhile wait for the next frame.
                val taskQueue = taskQueues[Thread.currentThread().id]
                if (taskQueue != null) {
                    if (taskQueue.isNotEmpty()) {
                        var remaining = taskQueue.size - 1
                        while (remaining >= 0) {
                            taskQueue.poll()?.run()
                            remaining--
                        }
                    }
                }
            }catch (e: Throwable){ e.printStackTrace() }

            /*  Disable program attribs */
            currentProgram?.disableAttribs(this)

            // Wallpaper rendering skips this wait. Otherwise, reading `screens` blocks until the
            // ScreenManager exists.
            if(!glRenderer.isWallpaper) {
                // Waits until the interface is created.
                screens
            }

            try {
                frameCount++


                if (qualityTimer != null) {
                    if (qualityTimer!! < 0L) {
                        qualityTimer = null
                        val meter = getFrameRateMeter()
                        if (meter is QualityController) {
                            app.analytics.logMessage("quality10s", meter.qualityLevel.toString() + "/" + meter.levelCount)
                        }
                    }
                }


                // Queued texture work runs before the clear and before anything is drawn.
                textureManager.runThreadTasks()

                GLES20.glClear(clearMask)

                try {
                    getFrameRateMeter().update(this, glRenderer)

                    // The FPS bucket is logged once, on frame 3600, which is about 80 s at 45 fps.
                    // Meter errors are swallowed so the frame still draws.
                    if (frameCount == 3600) {
                        val meter = getFrameRateMeter()
                        val fpsBucket = (meter.currentFps / 10).toString() + "0+"
                        app.analytics.logMessage("FPS", fpsBucket)
                        app.analytics.print("FPS", meter.currentFps.toString())
                    }
                } catch (t: Throwable) {/*ignore*/}
                try {
                    // The world is drawn before the UI. A failure here is logged under its own
                    // label, and the UI below still draws.
                    getWorldRenderer()?.onDrawStep(frameCount, lastFrameMs, frameNs)
                    if (app.debugMode) {
                        val error = GLES20.glGetError()
                        if (error != GLES20.GL_NO_ERROR) {
                            app.analytics.print("GLES", "GLES error:$error")
                        }
                    }
                }catch (t: Throwable) { app.analytics.logError("gameRenderer.drawNoTransparent()", t) }

                // The UI pass waits until the plane mesh has loaded, because UI nodes are drawn
                // with uiProgram on that mesh.
                if (planeMesh.isLoaded) {
                    if (planeMesh.meshes[0].vertexCount == 0) { app.analytics.logError(null, Throwable("plane.vertexes=0")) }
                    checkGlError(app)
                    uiProgram.useProgram(uiProgram.viewControl)
                    checkGlError(app)

                    if (!glRenderer.isWallpaper) {
                        val shownState = screens.shownState
                        // When the active state changes, the previous state gets onShow, and the
                        // new one becomes shownState and gets updateAll, onReset and onDraw
                        // once. Layers are collected from it on every frame.
                        if (shownState === screens.activeState) {
                            // do nothing
                        } else {
                            if(shownState != null) { shownState.onShow() }
                            val state = screens.activeState
                            screens.shownState = state

                            if(state != null) {
                                state.updateAll()
                            }
                            screens.activeState?.onReset()
                            screens.activeState?.onDraw()
                        }
                        screens.shownState?.collectAllLayers()
                    }
                    checkGlError(app)
                    uiProgram.drawNodes(pendingDraws)
                    checkGlError(app)
                }
            } catch (t: Throwable) { app.analytics.logError(null, t) }
            // This is outside the try, so nodes from a failed frame are never drawn twice.
            pendingDraws.clear()
            if (app.debugMode) {
                val error = GLES20.glGetError()
                if (error != GLES20.GL_NO_ERROR)
                    app.analytics.print("GLES", "GLES error:" +error)
            }
        }
    }

    fun onSurfaceChanged(glRenderer: GlRenderer) {
        synchronized(lock) {
            // Raises the priority of the thread that handles surface changes, which is the same
            // thread that draws frames.
            Thread.currentThread().priority = Thread.MAX_PRIORITY

            app.analytics.print("OpenGLES2", "onSurfaceChanged " + Thread.currentThread().name + " w=" + glRenderer.screenWidth + " h=" + glRenderer.screenHeight)

            // For a 1080x1920 surface, scaledSide is 1080/12 = 90. Sizes 32 and 64 fit, 128 does
            // not, so textureSize becomes 64. Anything below 32 keeps 16.
            val scaledSide = (Math.min(glRenderer.screenWidth, glRenderer.screenHeight) * scale).toInt()
            // Largest power of two from 16 to 128 that does not exceed the scaled screen size.
            var size = Math.round(Math.pow(2.0, 4.0)).toInt()
            for (power in 5 until 8) {
                if (scaledSide < Math.round(Math.pow(2.0, power.toDouble())).toInt()) break
                size = Math.round(Math.pow(2.0, power.toDouble())).toInt()
            }
            textureSize = size

            GLES20.glViewport(0, 0, glRenderer.screenWidth, glRenderer.screenHeight)
            lastFrameNanos = System.nanoTime()

            if (app.levelState.getState() == 2) {
                app.levelState.setState(3)
            }

            // Unlike drawFrame, this read of `screens` happens for wallpaper renderers too, so
            // they also wait for the ScreenManager here.
            val shownState = screens.shownState
            if (shownState != null)
                shownState.updateAll()

            // The clear colour is reapplied on every surface change from the stored bgColor.
            setClearColor(bgColor)

            // Enables depth testing and standard alpha blending, in which source alpha weights the
            // new fragment over the existing one.
            GLES20.glEnable(GLES20.GL_DEPTH_TEST)
            GLES20.glEnable(GLES20.GL_BLEND)
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)


            // This runs after viewport and GL state are set. If the world renderer has not been
            // requested yet, this call starts createGameRenderer and blocks until it finishes.
            getWorldRenderer()?.onSurfaceChanged(glRenderer);


            currentRenderer = glRenderer
        }
    }

    /**
     * The array is kept by reference, not copied, so later changes by the caller alter bgColor,
     * but GL sees them only on the next call.
     */
    fun setClearColor(bgColor: FloatArray) {
        this.bgColor = bgColor
        GLES20.glClearColor(bgColor[0], bgColor[1], bgColor[2], bgColor[3])
    }
}
