/*
 * Lays out and draws a scene of rectangular nodes whose positions and sizes are fractions of the
 * screen (0 to 1, y downward). Every SceneNode joins `sprites` when it is built, and `attach` also
 * registers it for taps. `updateAll` rebuilds each node's matrix, and `collectAllLayers` queues
 * each node's layers into `renderer.pendingDraws`. Non-flipped layers reuse the node's `transform`
 * array, so one matrix update moves them all. CounterNode draws an icon and a row of digit glyphs,
 * and rebuilds the digits whenever `value` changes.
 */
package app.render

import android.graphics.PointF
import android.opengl.Matrix
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

abstract class RenderScene(@JvmField val screens:ScreenManager): TouchListener {
    /**
     * Filled by the SceneNode init block, so even nodes that were never attached are updated and
     * queued until `detach` removes them.
     */
    val sprites = CopyOnWriteArrayList<SceneNode>()
    /**
     * Insertion order decides which overlapping node wins in onClick.
     */
    @JvmField val touchNodes = CopyOnWriteArrayList<SceneNode>()
    @JvmField val activeNodes = CopyOnWriteArrayList<SceneNode>()

    @JvmField val touchListeners = CopyOnWriteArrayList<TouchListener>()
    /**
     * Sends every event to each registered listener, in the order they were added.
     */
    override fun onTouch(dx: Float, dy: Float, position: PointF, elapsedMillis: Long) {
        for(listener in touchListeners){
            listener.onTouch(dx,dy,position,elapsedMillis)
        }
    }
    open fun onShow(){

    }

    open fun onReset(){

    }

    open fun onHide(){

    }

    abstract fun onDraw()

    /**
     * Only the first node in `touchNodes` order that contains the point gets onTouched. The loop
     * walks a snapshot, so a handler may detach nodes.
     */
    open fun onClick(x:Float,y:Float){
        for (node in touchNodes.toTypedArray()) {
            if (node.containsPoint(x, y)) {
                node.onTouched()
                break
            }
        }
    }

    open fun collectAllLayers(){
        for (sprite in sprites.toTypedArray()){
            sprite.collectLayers()
        }
    }

    open fun updateAll(){
        for (sprite in sprites.toTypedArray()){
            sprite.updateMatrix()
        }
    }


    @Suppress("PropertyName")
    open inner class SceneNode(@JvmField val renderer: GameRenderer){
        @JvmField var posX =0f
        @JvmField var posY =0f
        @JvmField var sizeX =0f
        @JvmField var sizeY =0f

        /**
         * Non-flipped layers are built with this array itself as their matrix, so rewriting it in
         * updateMatrix moves them too.
         */
        val transform = FloatArray(16)
        @JvmField val layers = ArrayList<TextureLayer>()

        /**
         * Takes a selected flag and recolors only the first layer (the base layer), using the
         * highlight or overlay color.
         */
        open var updateCallback: ( Boolean) -> Unit = { selected ->
            layers.firstOrNull()?.setColor(if (selected) renderer.highlightColor else renderer.overlayColor)
        }

        init {
            sprites.add(this)
        }

        fun attach() {
            // The base layers are added first, so the background is layers[0] and the decor is
            // layers[1].
            addBaseLayer()
            touchNodes.add(this)
            activeNodes.add(this)
        }

        fun addBaseLayer(){
            layers.add(TextureLayer(renderer.button1Fon, false))
            // Passes a copy of overlayColor, not the renderer's own array.
            layers[0].setColor(renderer.overlayColor.copyOf())
            layers.add(TextureLayer(renderer.button1Decor, false))
        }

         open fun collectLayers() {
            for (idx in layers.indices){
                renderer.pendingDraws.add(layers[idx])
            }
        }

        /**
         * Translates the center from 0..1 coordinates (y down) to -1..1 (y up), then scales by
         * twice the size, because the clip range is 2 wide. Example: posX 0.5, posY 0.25 and sizeX
         * 0.2 give a translation of (0, 0.5) and an x scale of 0.4.
         */
        open fun updateMatrix() {
            if (layers.isNotEmpty()) {
                Matrix.setIdentityM(transform, 0)

                val scaleX = 2f * sizeX
                val scaleY = 2f * sizeY
                val scaleZ = 1f * 1f
                Matrix.translateM(transform, 0, posX * 2f - 1f, 1f - 2f * posY, 0f)
                if (scaleX != 1f || scaleY != 1f || scaleZ != 1f) {
                    Matrix.scaleM(transform, 0, scaleX, scaleY, scaleZ)
                }

                // Only flipped layers that have a texture get their own matrix here. Every other
                // layer already shares `transform`.
                for (layer in layers) {
                    if (layer.flipped && layer.texture != null) {
                        if (layer.texture is TextureManager.TextTexture) {
                            val scale = layer.computeFitScale()
                            transform.copyInto(layer.modelMatrix)

                            val scaleX = scale.first
                            val scaleY = scale.second
                            val scaleZ = 1f
                            if (scaleX != 1f || scaleY != 1f || scaleZ != 1f) {
                                Matrix.scaleM(layer.modelMatrix, 0, scaleX, scaleY, scaleZ)
                            }
                        } else {
                            // Scales the larger of the view ratio (h/w) and the node ratio
                            // (sizeX/sizeY) down to `layer.scale`, and scales the other in
                            // proportion. Example: a 1080x1920 view gives k 1.778, sizeX 0.2 and
                            // sizeY 0.1 give k2 2, and scale 0.8 gives maxK 2.5, so fitX is 0.711
                            // and fitY is 0.8.
                            val h = renderer.viewHeight.toFloat()
                            val w = renderer.viewWidth.toFloat()
                            val k = h / w
                            val k2 = sizeX / sizeY
                            val maxK = max(abs(k), abs(k2)) / layer.scale
                            val fitX = abs(k / maxK)
                            val fitY = abs(k2 / maxK)
                            transform.copyInto(layer.modelMatrix)
                            val scaleX = fitX
                            val scaleY = fitY
                            val scaleZ = 1f
                            if(scaleX != 1f || scaleY != 1f || scaleZ != 1f){
                                Matrix.scaleM(layer.modelMatrix, 0, scaleX, scaleY, scaleZ)
                            }
                        }
                    }
                }
            }
        }


        /**
         * Frees only the last layer's texture, then removes the node from all three lists, which
         * stops it being updated, queued or tapped.
         */
        fun detach() {
            layers.lastOrNull()?.texture?.release()
            sprites.remove(this)
            touchNodes.remove(this)
            activeNodes.remove(this)
        }

        /**
         * The new layer is not flipped, so it shares the node's `transform`.
         */
        fun addTexture( texture: TextureManager.Texture) {
            layers.add(TextureLayer(texture, false))
        }

        fun addTextureLayer( texture: TextureManager.Texture,flip:Boolean) {
            layers.add(TextureLayer(texture,flip))
        }

        open fun onTouched(){

        }

        /**
         * Uses strict bounds, so points on an edge miss. Example: posX 0.5 and sizeX 0.2 accept x
         * only inside (0.4, 0.6).
         */
        open fun containsPoint(x: Float, y: Float): Boolean {
            return abs(x - posX) < sizeX / 2f && abs(y - posY) < sizeY / 2f
        }


         /**
          * A flipped layer gets a fresh matrix array, which updateMatrix fills. A non-flipped
          * layer uses the node's `transform`.
          */
         inner class TextureLayer(
            texture: TextureManager.Texture,
            val flipped: Boolean
        ): Node(renderer.planeMesh, 0, texture, if (flipped) FloatArray(16) else transform) {
            /**
             * The upper bound that the fit computations give to the larger axis.
             */
            @JvmField var scale = 1f

             /**
              * nodeAspect is the node's pixel aspect, which is compared with the texture's
              * widthRatio. Example: nodeAspect 8 and widthRatio 4 give (scale*0.5, scale). When
              * nodeAspect is not larger, scaleX grows by m and scaleY by k*m, which works out to
              * min(1, k*texAspect).
              */
             fun computeFitScale(): Pair<Float, Float> {
                // The cast throws for any other texture type. updateMatrix calls this only after
                // its TextTexture check.
                val textTexture = texture as TextureManager.TextTexture
                 val currentWidth = sizeX
                 val currentHeight = sizeY
                 val scale: Float = scale
                 val textSize: Int = textTexture.widthRatio
                 val textScale: Float = textTexture.scale
                 val viewWidth: Int = renderer.viewWidth
                 val viewHeight: Int = renderer.viewHeight
                 var scaleX = scale
                 var scaleY = scale

                 val nodeAspect = currentWidth * viewWidth.toFloat() / (currentHeight * viewHeight.toFloat())
                val texAspect = textSize.toFloat() / textScale

                if (nodeAspect > textSize.toFloat()) {
                    scaleX = scale * (textSize.toFloat() / nodeAspect)
                } else {
                    val k = nodeAspect / textSize
                    val m = min(1f / k, texAspect)
                    scaleX = scale * m
                    scaleY = scale * k * m
                }

                return scaleX to scaleY
            }
        }
    }
    /**
     * `slot` picks the horizontal cell the counter sits in. Nothing is queued while value is 0 or
     * below.
     */
    inner class CounterNode( renderer: GameRenderer, icon: TextureManager.Texture, private val slot: Int)
        : SceneNode(renderer) {
        @JvmField var value = 0
        /**
         * The value the current digitLayers were built from. When it differs from `value`,
         * collectLayers triggers a rebuild.
         */
        var lastValue = 0
        var rightAligned = false
        /**
         * Runs inside updateMatrix, after the size and position are set and before the base matrix
         * is built.
         */
        @JvmField var updateAction: () -> Unit = NoOpAction.INSTANCE

        val digitTextures = ArrayList<TextureManager.Texture>()
        /**
         * One single-element array per glyph index, read as the glyph's aspect in fitSize. All of
         * them hold 1.
         */
        val digitScales = ArrayList<FloatArray>(10)
        init {
            addBaseLayer()
            addTextureLayer(icon, true)
            layers.last().scale = .8f
            if (digitTextures.isEmpty()) {
                // Indices 0-9 hold the textures for those digits, so a digit value picks its
                // texture directly. Index 10 holds the slash.
                for (i in 0 until 10) {
                    val digitScale = floatArrayOf(1f)
                    digitTextures.add(
                        TextureManager.getTextTexture(
                            renderer.textureManager,
                            i.toString(),
                            renderer.textureSize * 2,
                            0,
                            60
                        ))
                    digitScales.add(digitScale)
                }
                val slashScale = floatArrayOf( 1f)
                val slash = "/"
                digitTextures.add(
                    TextureManager.getTextTexture(
                        renderer.textureManager,
                        slash,
                        renderer.textureSize * 2,
                        0,
                        60
                    ))
                digitScales.add(slashScale)
            }
        }

        override fun collectLayers() {
            // A changed value rebuilds the digits before they are queued, so the new number shows
            // in the same frame.
            if (value > 0) {
                super.collectLayers()
                if(lastValue != value) updateMatrix()
                for (idx in digitLayers.indices){
                    renderer.pendingDraws.add(digitLayers[idx])
                }
            }
        }

        /**
         * Returns [x extent, y extent] for a glyph of the given aspect inside a width by height
         * cell; [1] never exceeds height. With a 1080x1920 view, width=height=0.1 and aspect 1:
         * cellAspect 0.5625, result [0.1, 0.05625].
         */
        fun fitSize(width: Float, height: Float, textureAspect: Float): FloatArray {

            val cellWidth = renderer.viewWidth * width
            val cellHeight = renderer.viewHeight * height
            val cellAspect = cellWidth / cellHeight
            val reciprocalRatio = 1f / textureAspect
            var scaleX = width
            var scaleY = textureAspect / cellAspect * scaleX

            // When the height found from width would exceed width, both values shrink by the same
            // factor, and a second clamp then keeps the x value within height.
            if (scaleY > width) {
                val adjustment = width / scaleY
                scaleX = height * adjustment
                scaleY *= adjustment
            } else {
                scaleX = height
            }

            if (scaleX > height) {
                val adjustment = height / scaleX
                scaleY *= adjustment
                scaleX *= adjustment
            }

            // The two values are swapped on return, and the first is divided by textureAspect.
            return floatArrayOf(scaleY * reciprocalRatio, scaleX)
        }

        override fun updateMatrix() {
            // The renderer's y scale decides which pair of button dimensions becomes the node
            // size.
            if (renderer.getScaleY() > 1f) {
                sizeX = renderer.screens.landscapeButtonWidth
                sizeY = renderer.screens.portraitButtonHeight
            } else {
                sizeX = renderer.screens.portraitButtonWidth
                sizeY = renderer.screens.landscapeButtonHeight
            }

            // Right alignment counts slots from the right edge. Example: slot 0 and sizeX 0.2 give
            // posX 0.9, or 0.1 when not right-aligned.
            posX = if (rightAligned) {
                (1 - (sizeX * slot + sizeX / 2))
            } else {
                (sizeX * slot + sizeX / 2)
            }
            // Half the height as the center places the node's top on the screen's top edge.
            posY = (sizeY / 2f)
            updateAction()
            super.updateMatrix()
            lastValue = value
            val digits = ArrayList<Int>()
            lastValue.toString().toCharArray().forEach {
                digits.add(it.toString().toInt())
            }
            digitLayers.clear()
            // First pass: finds the smallest fitted height among all digits, starting from sizeY,
            // so every digit is drawn at one shared height.
            var minHeight = sizeY
            for (i in digits.indices){
                val digit = digits[i]
                val newSize = fitSize(
                    sizeX / digits.size * layers.last().scale,
                    sizeY * layers.last().scale,
                    digitScales[digit][0]
                )[1]
                if(newSize < minHeight){
                    minHeight = newSize
                }
            }

            for (i in digits.indices){
                val digit = digits[i]

                // Each digit is centered in its own slice of width sizeX/n, offset by (i - n/2 +
                // 0.5) slices. Example: n=3 and sizeX 0.3 give centers at posX-0.1, posX and
                // posX+0.1. These centers are mapped to clip space the same way as in
                // updateMatrix.
                digitLayers.add(Node(renderer.planeMesh,0,digitTextures[digit],
                    2f * (posX + sizeX / digits.size * (i - 1f * digits.size / 2f + .5f)) - 1f,
                    1f - 2f * posY,
                    0f,
                    2f * fitSize(
                        sizeX / digits.size * layers.last().scale,
                        minHeight * layers.last().scale,
                        digitScales[digit][0]
                    )[0],
                    2f * fitSize(
                        sizeX / digits.size * layers.last().scale,
                        minHeight * layers.last().scale,
                        digitScales[digit][0]
                    )[1],
                    1f,
                    0f))
            }
        }

        override fun onTouched() {}
        /**
         * Cleared and refilled on every updateMatrix call.
         */
        val digitLayers = ArrayList<Node>()
    }
}
