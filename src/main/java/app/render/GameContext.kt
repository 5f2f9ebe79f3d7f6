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
import collection.AdsBootstrap.checkGlError

/** Holds the shared GL state, textures and programs, and draws each frame. */
open class GameRenderer(@JvmField val myApplication: GameApplication) {
    @JvmField
    val app: GameApplication = myApplication
    /**
     * Every texture loaded through spriteFactory belongs to this context; its queued GL work runs
     * in drawFrame via runThreadTasks.
     */
    @JvmField
    var spriteFactory = TextureManager(this)
    private val stage: AnimationTimer = FrameTimeMonitor()
    val taskQueues = ConcurrentHashMap<Long, ConcurrentLinkedQueue<FutureTask<*>>>() // Thread id:task.

    /**
     * The task runs inside drawFrame, but only on the thread whose id matches threadId. Tasks for
     * a thread that never draws are never run.
     */
    fun postTask(task: FutureTask<*>, threadId: Long) {
        var queue = taskQueues.get(threadId)
        if (queue == null) {
            queue = ConcurrentLinkedQueue()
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
    val frameListeners = ArrayList<ShaderProgram>()
    @JvmField
    var frameListener: ShaderProgram? = null
    var shaderProgram = TexturedSpriteProgram(this).also{ it.tag = "uiProgram" }
    var meshes = MaskedTextureProgram(this)

    var qualityTimer: Long? = null

    companion object {
        val blurMaskFilter = BlurMaskFilter(7f, BlurMaskFilter.Blur.NORMAL)
    }

    open fun getStage(): AnimationTimer = stage
    /**
     * Blocks the calling thread until loaderJob finishes. drawFrame calls this several times per
     * frame, so the first frame waits for createGameRenderer.
     */
    fun getGameRenderer(): BaseRenderer? = runBlocking { loaderJob.await() as BaseRenderer? }

    val interface3D: ScreenManager
        get() = runBlocking { interfaceJob.await() as ScreenManager }


    @JvmField
    var frameCount = 0

    var lastFrameMs = 0L

    val maxFrameMs = 30L
    @JvmField
    var clearMask = GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT
    private var lastFrameNanos = 0L
    val pendingDraws = ArrayList<Node>()

    @JvmField
    var planeMesh = Model3D(this, R.raw.plane_1x1)

    @JvmField
    var buttonFon = spriteFactory.getResourceTexture(R.drawable.button_0_fon)
    @JvmField
    var buttonDecor = spriteFactory.getResourceTexture(R.drawable.button_0_decor)

    var button1Fon = spriteFactory.getResourceTexture(R.drawable.button_1_fon)
    var button1Decor = spriteFactory.getResourceTexture(R.drawable.button_1_decor)
    @JvmField
    var textureSize = 32
    var scale = 1f/12f

    val viewHeight: Int get() = currentRenderer?.screenHeight ?: myApplication.resources.displayMetrics.heightPixels
    val viewWidth: Int get() = currentRenderer?.screenWidth ?: myApplication.resources.displayMetrics.widthPixels
    /**
     * Fallback when no renderer is set. For example, 1080x1920 gives an integer average of 1500,
     * so this returns 0.72 and getScaleX returns 1.28.
     */
    fun getScaleY() = currentRenderer?.widthRatio ?: (1f * viewWidth / ((viewHeight + viewWidth) / 2))
    fun getScaleX() = currentRenderer?.heightRatio ?: (1f * viewHeight / ((viewHeight + viewWidth) / 2))
    private val adSession = AdSession()
    fun adSession() = adSession

    object TextMeasure{
        fun measureTextBounds(ss: Array<String>, paint: Paint) : ArrayList<Rect>{
            val bounds = ArrayList<Rect>(ss.size)
            for(s in ss) {
                val b = Rect()
                paint.getTextBounds(s, 0, s.length, b)
                bounds.add(b)
            }
            return bounds
        }

        fun totalTextHeight(bounds: ArrayList<Rect>, lineNumberK: Float, heightRatio: Float): Float{
            var totalTextHeight = 0
            for (each in bounds) { totalTextHeight += each.height() }
            // The sum of the line heights plus one gap of lineNumberK*heightRatio between each
            // pair of lines. Empty bounds give a negative result.
            return (bounds.size - 1) * lineNumberK * heightRatio + totalTextHeight
        }
    }

    /**
     * LAZY means createGameRenderer does not start until the first getGameRenderer call awaits it.
     * interfaceJob below starts at once.
     */
    private var loaderJob = myApplication.ioScope.async(start = CoroutineStart.LAZY) { myApplication.createGameRenderer() }

    val interfaceJob = myApplication.ioScope.async { ScreenManager(this@GameRenderer, myApplication) }

    @JvmField
    var currentRenderer: GlRenderer? = null
    @JvmField
    val lock = Object()

    @Throws(InterruptedException::class)
    fun drawFrame(gl: GL10, eachRenderer: GlRenderer) {
        synchronized(lock) {
            // A new renderer, or a projection whose aspect or height scale no longer matches,
            // re-runs the surface setup before drawing.
            if (eachRenderer != currentRenderer) {
                currentRenderer = eachRenderer
                onSurfaceChanged(eachRenderer)
            } else if (getGameRenderer() != null) {// and/or resolution changed.
                if ((getGameRenderer()?.viewProjection?.projection?.aspect != eachRenderer.widthRatio)
                    || (getGameRenderer()?.viewProjection?.projection?.heightScale != eachRenderer.heightRatio)
                ) {
                    currentRenderer = eachRenderer
                    onSurfaceChanged(eachRenderer)
                }
            }

            var nap = (System.nanoTime() - lastFrameNanos)
            // This is nanoseconds per frame, not frames per second. At fps=45 it is 22,222,222 ns,
            // and any time left in the frame is slept away.
            val maxFPS = (1000000000 / eachRenderer.surfaceId)
            var fps_sleep = (maxFPS - nap)

            if (fps_sleep > 0) {
                TimeUnit.NANOSECONDS.sleep(fps_sleep)
            } else if(nap > maxFPS * 2){
                myApplication.analytics.print("frameTimeMs", (lastFrameMs).toString() + "   " + getStage().index + "fps.")
            }

            nap = (System.nanoTime() - lastFrameNanos)
            lastFrameNanos = System.nanoTime()
            // Clamped to 0..30 ms so that one long stall does not make frame-time-based steps
            // jump.
            lastFrameMs = Math.max(0L, Math.min(maxFrameMs, nap / 1000000))


            try{
                val taskQueue = taskQueues[Thread.currentThread().id]
                if (taskQueue != null) {
                    if (taskQueue.isNotEmpty()) {
                        // Only the tasks present at the start are run. Tasks added while draining
                        // wait for the next frame. A task that throws ends the drain, and the rest
                        // stay queued.
                        var s = taskQueue!!.size - 1
                        while (s >= 0) {
                            taskQueue!!.poll()?.run()
                            s--
                        }
                    }
                }
            }catch (e: Throwable){ e.printStackTrace() }

            /*  Disable program attribs */
            frameListener?.disableAttribs(this)

            if(!eachRenderer.enabled) {
                // Waits until the interface is created.
                interface3D
            }

            try {
                frameCount++


                if (qualityTimer != null) {
                    // Reported once after the timer goes below zero, then cleared so it is not
                    // logged again.
                    if (qualityTimer!! < 0L) {
                        qualityTimer = null
                        val stages = getStage()
                        if (stages is QualityController) {
                            val each = stages
                            myApplication.analytics.logMessage("quality10s", each.qualityLevel.toString() + "/" + each.levelCount)
                        }
                    }
                }


                spriteFactory.runThreadTasks()

                GLES20.glClear(clearMask)

                try {
                    getStage().update(this, eachRenderer)

                    // Logged only once, at frame 3600 (about 80 s at 45 fps). The FPS is bucketed
                    // to tens, so 43 becomes "40+".
                    if (frameCount == 3600) {
                        val each = getStage()
                        val s = (each.index / 10).toString() + "0+"
                        myApplication.analytics.logMessage("FPS", s)
                        myApplication.analytics.print("FPS", each.index.toString())
                    }
                } catch (t: Throwable) {/*ignore*/}
                try {
                    getGameRenderer()?.onDrawStep(frameCount, lastFrameMs, nap)
                    if (myApplication.debugMode) {
                        val error = GLES20.glGetError()
                        if (error != 0) {
                            myApplication.analytics.print("GLES", "GLES error:$error")
                        }
                    }
                }catch (t: Throwable) { myApplication.analytics.logError("gameRenderer.drawNoTransparent()", t) }

                if (planeMesh.isLoaded) {
                    if (planeMesh.meshes[0].textureId == 0) { myApplication.analytics.logError(null, Throwable("plane.vertexes=0")) }
                    checkGlError(myApplication)
                    shaderProgram.useProgram(shaderProgram.viewControl)
                    checkGlError(myApplication)

                    if (!eachRenderer.enabled) {
                        val stat = interface3D
                        val states = stat.shownState
                        // When the active state changes, the previous state gets onShow, and the
                        // new one becomes shownState and gets updateAll, onReset and onDraw
                        // once. Layers are collected from it on every frame.
                        if (states === stat.activeState) {
                            // do nothing
                        } else {
                            if(states != null) { states!!.onShow() }
                            val state = stat.activeState
                            stat.shownState = state

                            if(state != null) {
                                state.updateAll()
                            }
                            stat.activeState?.onReset()
                            stat.activeState?.onDraw()
                        }
                        stat.shownState?.collectAllLayers()
                    }
                    checkGlError(myApplication)
                    shaderProgram.drawNodes(pendingDraws)
                    checkGlError(myApplication)
                }
            } catch (t: Throwable) { myApplication.analytics.logError(null, t) }
            // Outside the try, so queued draws are dropped even when drawing threw, and they never
            // carry into the next frame.
            pendingDraws.clear()
            if (myApplication.debugMode) {
                val error = GLES20.glGetError()
                if (error != 0)
                    myApplication.analytics.print("GLES", "GLES error:" +error)
            }
        }
    }

    fun onSurfaceChanged(eachRenderer: GlRenderer) {
        synchronized(lock) {
            Thread.currentThread().priority = Thread.MAX_PRIORITY

            myApplication.analytics.print("OpenGLES2", "onSurfaceChanged " + Thread.currentThread().name + " w=" + eachRenderer.screenWidth + " h=" + eachRenderer.screenHeight)

            // Picks the largest power of two from 16 to 128 that does not exceed the short side
            // times scale. For example, 1080 * 1/12 = 90 gives 64.
            val closest = (Math.min(eachRenderer.screenWidth, eachRenderer.screenHeight) * scale).toInt()
            // Largest power of two from 16 to 128 that does not exceed the scaled screen size.
            var text = Math.round(Math.pow(2.0, 4.0)).toInt()
            for (textCache in 5 until 8) {
                if (closest < Math.round(Math.pow(2.0, textCache.toDouble())).toInt()) break
                text = Math.round(Math.pow(2.0, textCache.toDouble())).toInt()
            }
            textureSize = text

            GLES20.glViewport(0, 0, eachRenderer.screenWidth, eachRenderer.screenHeight)
            // Resets the pacing clock so the first frame after a surface change does not count the
            // setup time.
            lastFrameNanos = System.nanoTime()

            // State 2 becomes 3 on every surface change, matching onPause.
            if (myApplication.levelState.getState() == 2) {
                myApplication.levelState.setState(3)
            }

            val states = interface3D.shownState
            if (states != null)
                states!!.updateAll()

            // Reapplies the stored colour to the GL state for the new surface.
            setClearColor(bgColor)

            GLES20.glEnable(GLES20.GL_DEPTH_TEST)
            GLES20.glEnable(GLES20.GL_BLEND)
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)


            getGameRenderer()?.onSurfaceChanged(eachRenderer);


            // Set again here because onSurfaceChanged can also be called directly, not only from
            // drawFrame.
            currentRenderer = eachRenderer
        }
    }

    fun setClearColor(bgColor: FloatArray) {
        this.bgColor = bgColor
        GLES20.glClearColor(bgColor[0], bgColor[1], bgColor[2], bgColor[3])
    }
}
