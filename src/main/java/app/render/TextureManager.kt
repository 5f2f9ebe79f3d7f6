package app.render

import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Typeface
import android.opengl.GLES20
import android.opengl.GLES20.*
import collection.SharedHelpers.uploadBitmapTexture as loadBitmapToGLESTexture
import app.quality.Quality
import app.scene.DispatchRunnable
import java.nio.IntBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.FutureTask
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Creates, caches and releases the GLES textures used by the renderer.
 * Textures are shared through a cache keyed by their toString() and reference counted.
 */
class TextureManager(val renderer: GameRenderer) {
    // render textures waiting to be drawn, per GL thread id
    val threadTextures = ConcurrentHashMap<Long, ArrayList<RenderTexture>>()
    @JvmField val textureCache = hashMapOf<String, Texture>()

    /**
     * Base for every cached texture; subclasses obtain GL names through createIds, which they
     * override from PerThreadGlIds, and the ids are read back through getIds. A texture's lifetime
     * is its refCount: getCachedTexture adds one per caller, and each caller owes one release.
     */
    abstract inner class Texture(@JvmField val minFilter: Int, val magFilter: Int, var wrapS: Int, var wrapT: Int) :
            PerThreadGlIds() {
        var cacheKey:String?=null
        var width: Int = 0
        var height: Int = 0
        // Raised only by getCachedTexture and lowered by release; at zero or below, the GL names
        // for every thread are deleted and the cache entry is dropped.
        var refCount: Int = 0

        // Element 0 of whatever getIds returns, or null when getIds returns null; for framebuffer
        // textures element 0 is the colour texture.
        open fun getTextureId():Int?{
            val ids = getIds()
            return ids?.get(0)
        }

        // The -2 seed is overwritten by glGenTextures, which only works on a thread with a current
        // GL context.
        open fun allocateIds():IntArray {
            val ids = intArrayOf(-2)
            glGenTextures(ids.size, ids, 0)
            println("TTT glGenTextures "+ids[0]+ " thread ="+Thread.currentThread().id)
            return ids
        }

        // Returns the new id array, or null when nothing was uploaded. A bitmap already recycled
        // on entry allocates nothing. One recycled after allocation but before the lock leaves
        // error true, so the fresh name is deleted and the failure is logged.
        fun uploadBitmap(bitmap: Bitmap, recycle: Boolean): IntArray? {
            var ids: IntArray? = null
            if (!bitmap.isRecycled) {
                val allocated = allocateIds()
                val textureId = allocated[0]
                // Starts as failure so every path that skips the upload, whether the inner recycle
                // check or either catch, is treated as an error and cleans up the name.
                var error = true
                synchronized(this) {
                    try {
                        if (!bitmap.isRecycled) {
                            width = bitmap.width
                            height = bitmap.height
                            // The helper reports success as a Boolean; width and height are set
                            // before the upload even when it then fails.
                            error = !loadBitmapToGLESTexture(textureId, bitmap, minFilter, magFilter, recycle, wrapS, wrapT)
                        }
                    } catch (e: ExecutionException) {
                        e.printStackTrace()
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }
                // Deleting the generated name on failure means a failed upload leaves no texture
                // behind on this thread.
                if (error) {
                    renderer.app.analytics.logError(null, Throwable("loadBitmapToGLESTexture failed"))
                    glDeleteTextures(allocated.size, allocated, 0)
                } else {
                    ids = allocated
                }
            }
            return ids
        }

        // Example: with refCount 2, the first call leaves 1 and deletes nothing; the second
        // reaches 0 and frees every thread's names. A further call drops the count below zero and
        // repeats the cleanup over an already cleared map.
        open fun release() {
             refCount--
            if (refCount <= 0) {
                list@ for(engineThread in this.idsByThread.keys){
                    val ids = this.idsByThread.get(engineThread)

                    // A null thread id also takes this branch, so it is handed to postTask as
                    // well. The task captures the ids array before the map is cleared below.
                    if (engineThread == null || Thread.currentThread().id != engineThread){ //must run on gles thead, throw asyncTask to manager-thread
                         val task:FutureTask<Any> = FutureTask<Any>( GlThreadCleanupTask(ids, engineThread, 1))
                        this@TextureManager.renderer.postTask(task,engineThread)
                        continue@list
                    }else{
                        if(ids!=null) {
                            glDeleteTextures(ids.size, ids, 0)
                        }
                    }
                }
                // Cleared only after every thread's ids were deleted here or handed to a task, so
                // no thread keeps a name this object still reports.
                this.idsByThread.clear()
                this.cachedThreadId = null
                this.currentIds=null
                // Removed under the same toString key getCachedTexture stored it under.
                textureCache.remove(toString())
            }
        }
    }

    /**
     * A texture built by drawing mainTexture with maskTexture as an extra texture into a
     * StoredTexture, reading that result back into a bitmap and uploading the bitmap as this
     * texture's own GL name. Until that bitmap exists, createIds returns null.
     */
    inner class MaskedTexture(val mainTexture: Texture, val maskTexture: Texture, minFilter: Int, magFilter: Int, wrapS: Int, wrapT: Int) : Texture(minFilter, magFilter, wrapS, wrapT){
        var compositeTexture:StoredTexture?=null

        override fun createIds():IntArray? {
            // The composite is built once, and only after both sources have ids on the calling
            // thread; until then createIds returns null and nothing is drawn.
            if (compositeTexture==null ) {
                if (mainTexture.getTextureId() != null &&maskTexture.getTextureId() != null ) {
                    this.width = mainTexture.width
                    this.height = mainTexture.height
                    val layer = Node(renderer.planeMesh, 0, mainTexture, 0f, 0f, 0f, 2f, -2f, 2f, 0f) //main draw
                    layer.setAttribute(Node.Attribute.ExtraTextures, arrayOf(maskTexture)) //masked draw
                    val nodes = arrayListOf(layer)
                    compositeTexture = StoredTexture(nodes, renderer.maskedTextureProgram, floatArrayOf(0f, 0f, 0f, 0f), minFilter, magFilter, width, height, wrapS, wrapT)
                }
            }

            val ids:IntArray?

           if( compositeTexture!=null) {
               var tex = compositeTexture!!.bitmap
               if(tex!=null && tex!!.isRecycled){
                   tex = null
                   compositeTexture!!.bitmap = tex
               }
               if(tex==null ) {
                   tex = compositeTexture!!.managerRenderer.app.bitmapCache.loadScaledBitmap(compositeTexture!!.fileName, compositeTexture!!.texWidth, compositeTexture!!.texHeight)
                   if (tex != null) {
                       compositeTexture!!.fromStorage = true
                       compositeTexture!!.bitmap = tex
                   }
                   println("TTT _bitmap load fromStorage = "+compositeTexture!!.fileName+" = "+ compositeTexture!!.bitmap+" ")
               }

               if (tex != null){
                   // With the recycle flag set, if the helper recycles the bitmap, the next
                   // createIds finds it recycled and reloads it from storage.
                   ids = this.uploadBitmap(tex, true)
               }else{
                   ids = null
                   compositeTexture!!.registerForThread(Thread.currentThread().id)
               }
           }else{
               ids = null
           }

            return ids
        }

        /**
         * The key embeds both sources' own keys plus filters and wrap modes, so two masked
         * textures over the same cached sources share one cache entry.
         */
        override fun toString(): String {
           if(cacheKey != null){
                return cacheKey!!
            }
            var key = StringBuilder("textureMain=${mainTexture}")
            key.append("mask=${maskTexture}  ")
            key.append(minFilter).append(magFilter).append(wrapS).append(wrapT)
            cacheKey = key.toString()
            return cacheKey!!
        }

        // The composite and the two sources are released with the last reference only.
        override fun release() {
            super.release()
            // super.release already decremented; the composite and sources are touched only on the
            // call that took the count to zero or below.
            if (refCount > 0) return
            if(compositeTexture!=null) {
                compositeTexture!!.release()
            }
            compositeTexture=null
            // These two releases balance the references taken by the getResourceTexture calls in
            // getMaskTexture, which this object kept when it became the cached entry.
            mainTexture.release()
            maskTexture.release()
        }

    }

    /**
     * Loads its bitmap asynchronously through ResourceBitmapSupplier. The key concatenates the
     * resource id, filters, maxSize and wrap modes with no separators.
     */
    inner class ResourceTexture constructor(var resourceId: Int, minFilter: Int, magFilter: Int, val maxSize: Int, wrapS: Int, wrapT: Int):LazyTexture(ResourceBitmapSupplier(this@TextureManager,resourceId,maxSize),minFilter,magFilter,wrapS,wrapT,true){
        override fun toString(): String {
            val s = cacheKey
            if (s != null) {
                return s
            }
            cacheKey = "$resourceId$minFilter$magFilter$maxSize$wrapS$wrapT"
            return cacheKey!!
        }
        /**
         * Hashes the same string used as the cache key.
         */
        override fun hashCode(): Int {
            return toString().hashCode()
        }
    }

    /**
     * createIds starts a load when none is pending, or when the finished one produced null or a
     * recycled bitmap. It uploads only once the future is done, so calls made while loading return
     * null and the upload happens on a later call. get on a done future returns at once; one that
     * failed throws ExecutionException out of createIds.
     */
    open inner class LazyTexture(val loader: ()-> Future<Bitmap>, minFilter: Int, magFilter: Int, wrapS: Int, wrapT: Int, val recycle: Boolean = true):Texture(minFilter,magFilter,wrapS,wrapT){
        var pendingBitmap:Future<Bitmap>? = null
        final override fun createIds():IntArray?{
            if (pendingBitmap==null || (pendingBitmap!!.isDone && (pendingBitmap!!.get()==null||pendingBitmap!!.get().isRecycled))) {
                pendingBitmap = loader()
            }
            var ids:IntArray? = null
            if (pendingBitmap != null && pendingBitmap!!.isDone) {
                // The finished future is kept after upload; if the upload recycles its bitmap, the
                // next createIds sees it recycled and starts a new load.
                val bitmap = pendingBitmap?.get()
                if (bitmap!=null) {
                    ids = uploadBitmap(bitmap,recycle)
                }
            }
            return ids
        }
    }




    /**
     * Each invoke submits a fresh BitmapLoadTask to the app executor, so every reload in
     * LazyTexture decodes the resource again.
     */
    class ResourceBitmapSupplier(private val manager: TextureManager,private val resourceId:Int,private val maxSize:Int): ()->Future<Bitmap> {
        override fun invoke(): Future<Bitmap> {
            @Suppress("UNCHECKED_CAST")
            return manager.renderer.app.threads.executor.submit(BitmapLoadTask(manager, resourceId, maxSize)) as Future<Bitmap>
        }

    }



    /**
     * recycle is not part of the key, so two instances that differ only in recycle share one cache
     * entry.
     */
    inner class BitmapTexture constructor(val bitmap: Bitmap): Texture(GL_LINEAR, GL_LINEAR, GL_REPEAT, GL_REPEAT){
        /**
         * False by default, so the wrapped bitmap is handed to the upload helper with recycle off
         * unless a caller sets this before the first createIds.
         */
        var recycle: Boolean = false
        override fun toString(): String {
            val s = cacheKey
            if (s != null) {
                return s
            }
            cacheKey = bitmap.toString()+minFilter+magFilter+wrapS+wrapT
            return cacheKey!!
        }
        /**
         * No asynchronous step: every createIds uploads the same bitmap again, as long as it is
         * not recycled.
         */
        override fun createIds():IntArray? {
            return uploadBitmap(bitmap,recycle)
        }
    }

    /**
     * Both getResourceTexture calls take one reference on their source. When the new masked
     * texture becomes the cache entry, it keeps those references and returns them in its own
     * release.
     */
    fun getMaskTexture(textureResId:Int,maskResId:Int):Texture{
        val masked = MaskedTexture(getResourceTexture(textureResId),getResourceTexture(maskResId),GL_LINEAR, GL_LINEAR, GL_REPEAT, GL_REPEAT)
        val cached = getCachedTexture(masked)
        // A cached composite already holds its sources, so the new one's references go back.
        if (cached !== masked) {
            masked.mainTexture.release()
            masked.maskTexture.release()
        }
        return cached
    }


    /**
     * Renders its nodes into an offscreen framebuffer whose colour attachment is this texture. The
     * init block sets flipped on the camera and marks its projection and the camera dirty.
     */
    abstract inner class FramebufferTexture(val nodes: ArrayList<Node>, var program: ShaderProgram?, @JvmField val backgroundColor:FloatArray, @JvmField val texWidth:Int, @JvmField val texHeight:Int, minFilter: Int, magFilter: Int, wrapS: Int, wrapT: Int, @JvmField val managerRenderer: GameRenderer, val viewProjectionControl:MatrixCamera, @JvmField var hasDepth:Boolean) : Texture(minFilter, magFilter, wrapS, wrapT) {

        @JvmField var ready = true
        @JvmField val framebufferIds = FramebufferGlIds(this)
        @JvmField var savedClearColor = floatArrayOf(0.0f,0.0f,0.0f,0.0f)
        init{
            viewProjectionControl.flipped = true
            viewProjectionControl.projection.dirty = true
            viewProjectionControl.dirty = true
        }

        /**
         * Returns [colour texture, framebuffer, depth renderbuffer]; a slot that is not generated
         * keeps -1, so without depth ids[2] is -1. glTexImage2D with null data allocates storage
         * without contents. The framebuffer and texture are unbound at the end so later drawing
         * targets the default framebuffer.
         */
        final override fun allocateIds():IntArray{
            val ids = (IntArray(3))
            for(index in ids.indices){
                ids[index] = -1
            }
            glGenFramebuffers(1, ids, 1)
            glBindFramebuffer(GL_FRAMEBUFFER, ids[1])

            glGenTextures(1, ids, 0)
            glBindTexture(GL_TEXTURE_2D, ids[0])

            // Create an empty texture
            glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, texWidth, texHeight, 0, GL_RGBA, GL_UNSIGNED_BYTE, null)
            width = texWidth
            height = texHeight
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, wrapS);
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, wrapT);
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, magFilter);
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, minFilter);
            glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D,ids[0],  0)


            if (hasDepth) {
                // A 16-bit depth buffer of the same size, attached only when hasDepth is set.
                glGenRenderbuffers(1, ids, 2)
                glBindRenderbuffer(GL_RENDERBUFFER, ids[2])
                glRenderbufferStorage(GL_RENDERBUFFER, GL_DEPTH_COMPONENT16, texWidth, texHeight)
                glBindRenderbuffer(GL_RENDERBUFFER, 0)
                glFramebufferRenderbuffer(GL_FRAMEBUFFER, GL_DEPTH_ATTACHMENT, GL_RENDERBUFFER, ids[2])

            }

            glBindFramebuffer(GL_FRAMEBUFFER, 0)
            glBindTexture(GL_TEXTURE_2D, 0)
            return ids
        }

        /**
         * runThreadTasks runs this for each texture queued on the current thread.
         */
        val pipeline: DispatchRunnable = DispatchRunnable(4,this)

        @JvmField var readyCheck : ()->Boolean = ViewportRenderAction(this)

        /**
         * A node's own Program attribute overrides the texture's program. A node with neither, a
         * draw returning false or, in debug mode, a pending glGetError all make the result false,
         * but the remaining nodes are still drawn. glGetError reports errors left by earlier GL
         * calls, not by this draw.
         */
        open fun drawNodes():Boolean {
            var success = true
            for(node in nodes){
                var program = (node.getAttribute(Node.Attribute.Program) as? ShaderProgram)
                if(program==null){
                    program = this.program
                }
                if(managerRenderer.app.debugMode){
                    val errorCode = glGetError()
                    if(errorCode != GL_NO_ERROR){
                        managerRenderer.app.analytics.print("GLES", "GLES error:${errorCode}")
                        success = false
                    }
                }
                val didDraw:Boolean =  if (program != null) program.draw(node, viewProjectionControl) else false
                if(!didDraw){
                    success = false
                }
            }
            return success
        }

        /**
         * Releases through framebufferIds; the base per-thread deletion is not called here.
         */
        override fun release() {
            framebufferIds.release()
        }
    }

    /**
     * Every read of the texture id may queue this texture to be rendered again on the reading
     * thread, depending on its quality setting and the measured frame speed.
     */
    open inner class RenderTexture constructor( nodes: ArrayList<Node>, program: ShaderProgram?, backgroundColor:FloatArray, minFilter: Int, magFilter: Int, texWidth:Int, texHeight:Int, wrapS: Int, wrapT: Int, hasDepth:Boolean, viewProjectionControl:MatrixCamera):FramebufferTexture(nodes, program, backgroundColor, texWidth,texHeight, minFilter, magFilter, wrapS, wrapT,this@TextureManager.renderer,viewProjectionControl, hasDepth){
        @JvmField var qualityMode = 3

        final override fun getTextureId(): Int? {
            // Examples for MEDIUM: speed 0.5 gives 30 - 20 = 10, queued when random*30 exceeds 10,
            // about 2 reads in 3; speed 0 gives 20, about 1 in 3; speed 1 gives 0, nearly always.
            // For LOW, speed 0 gives 29, about 1 in 30.
            val quality = managerRenderer.getFrameRateMeter().speed
            val threadId  = Thread.currentThread().id
            when(Quality[qualityMode]) {
                Quality.HIGH-> {
                   registerForThread(threadId)
                }
                Quality.MEDIUM->{
                    if (30 - (quality*20+10).toInt() < Math.random() * 30){
                        registerForThread(threadId)
                    }
                }
                Quality.LOW->{
                    if (30 - (quality*29+1).toInt() < Math.random() * 30){
                        registerForThread(threadId)
                    }
                }
                else -> {}
            }
            return super.getTextureId()
        }


        /**
         * A first read on a thread only queues the framebuffer render there and uploads nothing.
         */
        final override fun createIds(): IntArray? {
            registerForThread(Thread.currentThread().id)
            return null
        }

        /**
         * The queue is locked on itself, the same lock runThreadTasks takes. Duplicates are
         * skipped, so a texture is queued at most once per thread until its pipeline runs.
         */
        fun registerForThread(threadId: Long){
            val existing:ArrayList<RenderTexture>? = threadTextures.get(threadId)
            val queue = existing ?: ArrayList<RenderTexture>().apply { threadTextures.put(threadId,this) }
            synchronized(queue) {
                if (!queue.contains(this)) {
                    queue.add(this)
                }
            }
        }

        /**
         * backgroundColor is a FloatArray, whose toString is identity-based, so equal colours in
         * different arrays give different keys.
         */
        override fun toString(): String {
            val s = cacheKey
            if (s != null) {
                return s
            }
            cacheKey = "$nodes$program$backgroundColor$minFilter$magFilter$texWidth$texHeight$wrapS$wrapT"
            return cacheKey!!
        }
    }


    /**
     * A render texture without depth and with its own camera, whose rendered pixels are kept as a
     * bitmap and whose fileName is where MaskedTexture looks for a stored copy.
     */
    inner class StoredTexture constructor( nodes: ArrayList<Node>, program: ShaderProgram?, backgroundColor:FloatArray, minFilter: Int, magFilter: Int, texWidth:Int, texHeight: Int, wrapS: Int, wrapT: Int):RenderTexture(nodes, program, backgroundColor, minFilter, magFilter, texWidth, texHeight, wrapS, wrapT, false,MatrixCamera()){
        /**
         * Built at construction from the key below: "ri", then the hash of the nodes joined by
         * "|", then ".png".
         */
        @JvmField val fileName = "${this}.png"
        @JvmField var bitmap:Bitmap?=null
        @JvmField var fromStorage = false

        override fun release(){
            super.release()
            managerRenderer.app.threads.runParallel(BackgroundTask(1, this))
        }

        /**
         * After a successful draw, pixels are read into the existing bitmap when it is still live,
         * so repeated renders reuse one allocation. The read takes whatever framebuffer is bound
         * at that moment.
         */
        override fun drawNodes():Boolean{
            val success = super.drawNodes()
            if(success){
               if(this.bitmap!=null && !this.bitmap!!.isRecycled){
                    bitmap = readFramebufferBitmap(this, bitmap = this.bitmap!!)
                }else{
                    bitmap = readFramebufferBitmap(this)
                }

            }
            return success
        }

             override fun toString():String{
                if (cacheKey == null) {
                    cacheKey = "ri" + nodes.joinToString("|").hashCode()
                }
                return cacheKey!!
            }

        }




    /**
     * A new candidate is built on every call; when its key is already cached, the cached texture
     * gets the reference and the candidate is never loaded, because its createIds is never called.
     */
    fun getResourceTexture(textureResId: Int, minFilter: Int = GL_LINEAR, magFilter: Int = GL_LINEAR, maxSize:Int = renderer.app.defInSampleSize,  wrapS:Int= GL_REPEAT, wrapT:Int= GL_REPEAT):Texture {
        val tex = ResourceTexture(textureResId,minFilter,magFilter,maxSize,wrapS,wrapT)
        return getCachedTexture(tex)
    }

    /**
     * On a miss the argument itself is stored, so its refCount goes from 0 to 1; on a hit the
     * argument is discarded.
     */
    fun getCachedTexture(texture:Texture):Texture{
        val matching = textureCache.get(texture.toString()) ?: texture.apply { textureCache.put(toString(),this) }
        matching.refCount = matching.refCount + 1
        return matching
    }

    /**
     * Each invoke submits a new TextBitmapTask to the app executor.
     */
    inner class TextBitmapSupplier(private val manager: TextureManager, private val color:Int,private val bitmapHeight:Int,private val widthRatio:Int,private val offset:Float, private val flags: Int?,private val shadow:Boolean, val text: String): ()->Future<Bitmap> {
        override fun invoke(): Future<Bitmap> {
            return manager.renderer.app.threads.executor.submit<Bitmap>( TextBitmapTask(text,color,bitmapHeight,widthRatio,offset, flags,shadow))
        }

    }
    /**
     * The font size divides bitmapHeight by the line count; with offset 0, 2 lines at bitmapHeight 512
     * give 256.
     */
    fun getTextTexture(text: String, bitmapHeight: Int = renderer.textureSize, color: Int = -1, shadow:Boolean=true):Texture {
        val lines = text.split("\n").toTypedArray()
        val offset = 0f
        // With offset 0 this is just the line count, so each line gets an equal share of the
        // height.
        val scaleDown = lines.size.toFloat() + offset * (lines.size - 1)
        val computedFontSize = bitmapHeight / scaleDown
        val paint = Paint()
        paint.textSize = computedFontSize
        paint.isAntiAlias = false
        paint.textAlign = Paint.Align.CENTER
        paint.typeface = Typeface.SANS_SERIF

        val bounds = GameRenderer.TextMeasure.measureTextBounds(lines, paint)
        val textHeight = GameRenderer.TextMeasure.totalTextHeight(bounds,computedFontSize,offset)
        val boundsIterator = bounds.iterator()
        if (!boundsIterator.hasNext()) throw NoSuchElementException()
        var widestLine = boundsIterator.next().width()
        while (boundsIterator.hasNext()) {
            val w = boundsIterator.next().width()
            if (widestLine < w) {
                widestLine = w
            }
        }

        // The widest line's width in units of the total text height; a line twice as wide as the
        // text is tall gives 2.
        val oversizePerEm = widestLine* 1.0f/textHeight


        // Chooses the smallest power of two strictly above the ratio: 2.5 gives 4, exactly 1.0
        // gives 2, below 1 gives 1. A ratio of 4096 or more finishes the loop with texSize still
        // 1.
        var texSize = 1 // check for power of two

        var i=0
        while (i<13) { //12 = 4096
            val size = 2.0.pow(i.toDouble()).roundToInt()
            if(oversizePerEm < size){
                texSize = size
                break
            }
            i++
        }


            // The caller's color is passed on, not computedFontSize, and it is part of the
            // cache key.
            val tex = TextTexture(text,color,bitmapHeight,texSize,oversizePerEm,offset,null,shadow)
        return getCachedTexture(tex)
    }

    /**
     * Uses nearest filtering. widthRatio reaches the bitmap task, while scale only enters the key.
     * getTextTexture always passes null flags.
     */
    inner class TextTexture constructor(var text:String, var color: Int, var bitmapHeight: Int, val widthRatio:Int, val scale:Float, val offset:Float, flags:Int?, val shadow:Boolean):LazyTexture(TextBitmapSupplier(this@TextureManager,color,bitmapHeight,widthRatio,offset,flags,shadow,text),GL_NEAREST,GL_NEAREST,wrapS=GL_REPEAT,wrapT= GL_REPEAT){

        override fun toString(): String {
            val s = cacheKey
            if (s != null) {
                return s
            }
            cacheKey = "$text$color$bitmapHeight$color$widthRatio$scale$offset$shadow$magFilter$wrapS$wrapT"
            return cacheKey!!
        }
    }

    /**
     * Runs the pipelines queued for the calling thread in the order they were registered. The
     * count is taken before the lock, so textures queued meanwhile wait for the next call. The
     * front face is switched to clockwise for these renders and set back afterwards, even when one
     * throws.
     */
    fun runThreadTasks(){
        val pendingList = threadTextures[Thread.currentThread().id]
        if(pendingList!=null){
            if(!pendingList.isEmpty()) {
                var size = pendingList.size
                GLES20.glFrontFace(GLES20.GL_CW)//RENDERTEXTURE-CW!

                try {
                    synchronized(pendingList) {
                        for (i in 0 until size) {
                            if (!pendingList.isEmpty()) {
                                // An exception here stops the loop. The texture already removed is
                                // not requeued, and those after it stay queued for the next call.
                                pendingList.removeAt(0).pipeline.run()
                            } else {
                                throw NoSuchElementException("List is empty.")
                            }
                        }
                    }
                } catch (t:Throwable) {
                    t.printStackTrace()
                }
                GLES20.glFrontFace(GLES20.GL_CCW)
            }
        }
    }

    /**
     * The defaults allocate a new buffer and bitmap of the texture's size. It reads from the bound
     * framebuffer's origin; the rewinds make both the read and the copy start at element 0.
     */
    fun readFramebufferBitmap(texture: FramebufferTexture, pixelBuffer: IntBuffer = IntBuffer.allocate(texture.width * texture.height), bitmap: Bitmap = Bitmap.createBitmap(texture.width, texture.height, Bitmap.Config.ARGB_8888)):Bitmap { //must be ran on gles-thread
        pixelBuffer.rewind()
        GLES20.glReadPixels(0, 0, texture.width, texture.height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer)
        pixelBuffer.rewind()
        bitmap.copyPixelsFromBuffer(pixelBuffer)
        return bitmap
    }

    /**
     * Static forms for callers that pass the manager first. In the mask, bit 2 keeps the default of
     * the third argument and bit 4 that of the fourth: 62 keeps both, 58 and 60 keep one.
     */
    companion object {
        @JvmStatic @JvmOverloads
        fun getResourceTexture(manager: TextureManager, textureResId: Int, minFilter: Int = GL_LINEAR, magFilter: Int = GL_LINEAR, mask: Int = 0): Texture =
            manager.getResourceTexture(textureResId, if (mask and 2 != 0) GL_LINEAR else minFilter, if (mask and 4 != 0) GL_LINEAR else magFilter)

        /**
         * Only bitmapHeight and color can be forced back to their defaults; shadow always stays
         * true.
         */
        @JvmStatic @JvmOverloads
        fun getTextTexture(manager: TextureManager, text: String, bitmapHeight: Int = manager.renderer.textureSize, color: Int = -1, mask: Int = 0): Texture =
            manager.getTextTexture(text, if (mask and 2 != 0) manager.renderer.textureSize else bitmapHeight, if (mask and 4 != 0) -1 else color)

        /**
         * Passes straight to the instance method, including its reference handling.
         */
        @JvmStatic
        fun getMaskTexture(manager: TextureManager, textureResId: Int, maskResId: Int): Texture =
            manager.getMaskTexture(textureResId, maskResId)
    }
}
