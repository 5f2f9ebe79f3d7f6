/*
 * Renders the scene on top of BatchRenderer: the constructor sets up the projection and camera up
 * axis, builds a SceneState holding every shader program and the shared arrays time, visibleDepth
 * and trailPoints, then creates the row layers and a spark particle rule. Per frame, onTick
 * advances the clock and logs the quality step, onUpdate places the camera from the offsets, and
 * drawLines draws the water, the base-class layers, the sparks and the Girl owner. The row layers
 * build Nodes per row index from the current Level's phase, columns, length and surfaceZ, and
 * fetch their program from state when asked. The programs get the shared arrays once, and this
 * class then writes into those same arrays instead of replacing them.
 */
package app.scene

import android.opengl.GLES20
import android.util.SparseArray
import app.girl.GirlRenderer
import app.render.AmbilightPelenaProgram
import app.render.AmbilightPelenaStaticProgram
import app.render.AmbilightMorphProgram
import app.render.BatchRenderer
import app.render.ColoredTextureProgram
import app.render.DistanceFadeProgram
import app.render.GameRenderer
import app.render.IndexedMesh
import app.render.MatrixCamera
import app.render.MorphShader
import app.render.PelenaProgram
import app.render.PelenaShader
import app.render.PointMesh
import app.render.PointSpriteProgram
import app.render.QualityController
import app.render.BaseLevel
import app.render.ShaderProgram
import app.render.TextureManager
import app.render.Vector3
import app.render.log
import app.render.print
import asd.kids_games.zigzag_many_levels.R
import collection.SharedHelpers
import android.opengl.Matrix
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt
import app.render.Model3D
import app.render.Node
import app.render.NormalAdjuster
import app.render.ParticleSpawner
import app.render.RippleProgram
import app.render.WaveProgram

/**
 * Layers built here cast currentScene to Level in createLine and update, so a scene of another
 * BaseLevel type fails with a ClassCastException once a layer builds or updates a row.
 */
class SceneRenderer(renderer: GameRenderer) : BatchRenderer(renderer) {
    /**
     * Stateful height curve: each call first raises node.progress by 0.01, then returns (1 - |p -
     * 0.2|) · p · 0.2. Above p = 0.2 this is 0.2 · (1.2 - p) · p, peaking at 0.072 when p = 0.6
     * and reaching 0 at p = 1.2. At p = 0.2 or p = 1.0 it gives 0.04. Calling it twice per frame
     * advances progress twice.
     */
    object WaveHeightFunction : Function1<Node, Float> {
        override fun invoke(node: Node): Float {
            node.progress = node.progress + 0.01f
            return (1f - Math.abs(node.progress - 0.2f)) * node.progress * 0.2f
        }
    }

    /**
     * Moves a node along its velocity on each call. The translation is applied in the node's own
     * space, after any earlier scaling, and the matrix then grows by 3 percent. After 10 calls the
     * scale is about 1.03^10 ≈ 1.34, so later steps cover more world distance. Nodes without a
     * velocity are left untouched.
     */
    object NodeTransformFunction : Function1<Node, Unit> {
        override fun invoke(node: Node) {
            val offset = node.velocity
            if (offset != null) {
                val x = offset.x
                val y = offset.y
                val z = offset.z
                Matrix.translateM(node.modelMatrix, 0, x, y, z)
                Matrix.scaleM(node.modelMatrix, 0, 1.03f, 1.03f, 1.03f)
                // The velocity loses 0.005 of z on every call, so with +z as up the path bends
                // down more each step. For example, a z of 0.02 becomes 0 after four calls.
                offset.add(Vector3(0f, 0f, -0.005f))
            }
        }
    }

    /**
     * Number of points in the trail list. SceneState sizes trailPoints from it, and drawLines
     * measures the trail spread over indices 1 until it.
     */
    val trailPointCount: Int
    /**
     * Shared by NormalAdjuster and the lit programs in SceneState. (1, -0.2, -0.6) is not
     * normalized here; its length is about 1.18.
     */
    val lightDirection: Vector3
    val playerRenderer: GirlRenderer
    /**
     * The eye sits this far behind offsetY and cameraDistance / 2.5 above surfaceZ, so the default
     * 5 puts it 5 back and 2 up.
     */
    var cameraDistance: Float
    /**
     * Nullable although the constructor always sets it. The layers and drawLines read it through
     * state!! or a null check.
     */
    @JvmField
    var state: SceneState?
    var waterLayer: WaterLayer?
    var sparks: ParticleSpawner.SpawnRule?
    val castleLayer: CastleLayer

    /** A layer of this renderer. */
    abstract inner class SceneLayer : BatchRenderer.RowLayer(this@SceneRenderer)

    /**
     * Because of erasure the cast to T is unchecked, so a wrong T does not fail here but where the
     * caller uses the result as that type.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : BaseLevel> currentScene(): T = currentScene as T

    init {
        // trailPointCount and lightDirection must be set before SceneState is created, because its
        // fields read both.
        trailPointCount = 3
        // Loaded first but used only at the end, as the sprite texture of the spark
        // ParticleSpawner.
        val sparkTexture = TextureManager.getResourceTexture(renderer.textureManager, R.drawable.iskra)
        lightDirection = Vector3(1.0f, -0.2f, -0.6f)
        NormalAdjuster(lightDirection, 1.7f, 1.4f)
        playerRenderer = GirlRenderer(renderer)
        cameraDistance = 5.0f
        minDepth = 20.0f
        maxDepth = 55.0f
        // Each direct field write on the projection is followed by raising both dirty flags. A
        // setting added here should keep that pairing.
        val projection = viewProjection.projection
        projection.near = 0.7f
        projection.dirty = true
        viewProjection.dirty = true
        projection.setFar(80.0f)
        projection.size = 0.35f
        projection.dirty = true
        viewProjection.dirty = true
        projection.mode = 2
        projection.dirty = true
        viewProjection.dirty = true
        // The up axis is +z, so the ground is the x/y plane. onUpdate raises the eye on z, and
        // drawLines and CloudLayer zero the z of the view direction to get a horizontal heading.
        viewProjection.view.up.set(0.0f, 0.0f, 1.0f)
        renderer.getFrameRateMeter().speed = 0.0f
        renderer.setClearColor(floatArrayOf(0.0f, 0.0f, 1.0f, 0.0f))
        // Must come before the layers and the spark code, which read state. SceneState also casts
        // the frame rate meter to QualityController, so that cast must hold by now.
        state = SceneState()
        renderer.app.analytics.log("TTT loadAll t1")
        renderer.app.analytics.log("TTT loadAll t2")
        renderer.app.analytics.log("TTT loadAll t3")
        // These results are not stored, except castleLayer.
        CloudLayer()
        DolphinSpawner(this)
        IslandSpawner(this)
        StoneSpawner(this)
        castleLayer = CastleLayer(this)
        CandySpawner(this)
        BirdSpawner(this)
        renderer.app.analytics.log("TTT loadAll t4")
        BonusAssets()
        renderer.app.analytics.log("TTT loadAll t5")
        LevelAssets()
        renderer.app.analytics.log("TTT loadAll t6")
        waterLayer = WaterLayer()
        renderer.app.analytics.log("TTT loadAll t7")
        val sceneState = state!!
        val pointSprites = sceneState.pointSprites
        // The spark system draws with the SceneState point sprite program and the texture loaded
        // at the start.
        val sparkSystem = ParticleSpawner(renderer, sparkTexture, pointSprites)
        // Builds six spark models, because 0..5 is inclusive, each with its own random point
        // cloud.
        val sparkModels = (0..5).map {
            val model = Model3D(renderer)
            // random unit directions, three floats per spark
            val directions = FloatArray(600)
            val random = java.util.Random()
            var i = 0
            // Fills 200 unit vectors: i steps through 0, 3, …, 597, and the loop stops once i + 2
            // would reach 600. Each component starts uniform in [-0.5, 0.5) and is then divided by
            // the vector's length, so (0.3, 0.4, 0) becomes (0.6, 0.8, 0).
            while (true) {
                val zIndex = i + 2
                if (zIndex >= 600) {
                    break
                }
                directions[i] = random.nextFloat() - 0.5f
                val yIndex = i + 1
                directions[yIndex] = random.nextFloat() - 0.5f
                val z = random.nextFloat() - 0.5f
                directions[zIndex] = z
                val x = directions[i]
                val y = directions[yIndex]
                var length = Math.sqrt((y * y + x * x).toDouble() + (z * z).toDouble()).toFloat()
                // A zero length would divide by zero. With 1e-06 instead, the all-zero components
                // stay zero.
                if (length == 0.0f) {
                    length = 1e-06f
                }
                directions[i] /= length
                directions[yIndex] /= length
                directions[zIndex] /= length
                i += 3
            }
            // One value in [-1, 1) for each float of the direction array, each drawn from a fresh
            // Random.
            val offsets = FloatArray(600)
            for (j in 0 until 600) {
                offsets[j] = java.util.Random().nextFloat() * 2 - 1
            }
            val meshData = IndexedMesh(directions, offsets)
            // A failing PointMesh is logged and skipped, so startup goes on and that spark model
            // has no mesh.
            val mesh: PointMesh? = try {
                PointMesh(meshData)
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
            if (mesh != null) {
                model.meshes.add(mesh)
            }
            // Set by hand because the model is built from arrays rather than a resource. It is
            // marked loaded even when the mesh failed.
            model.isLoaded = true
            model
        }
        // The first lambda returns the spark's weight less 0.02 without storing it, and the second
        // raises progress by 0.05 per call. The vector (0, 0, 0.2) points along +z, the up axis.
        sparks = sparkSystem.SpawnRule(
            sparkModels,
            { spark: Node -> spark.weight - 0.02f },
            { spark: Node -> spark.progress += 0.05f },
            Vector3(0.0f, 0.0f, 0.2f)
        )
        renderer.app.analytics.log("TTT loadAll t8")
        renderer.app.analytics.log("TTT loadAll t9")
    }

    override fun onTick(ticksSinceLastFrame: Long) {
        // Frame 3600 is logged once. The 600-frame report also fires at frame 0. The speed control
        // must be a QualityController, or the cast throws.
        if (frame == 3600) {
            renderer.app.analytics.logMessage("quality3600frame", "" + (renderer.getFrameRateMeter() as QualityController).qualityLevel)
        }
        if (frame % 600 == 0) {
            renderer.app.analytics.print("quality600frame", "qualityStep=" + (renderer.getFrameRateMeter() as QualityController).qualityLevel + "  quality=" + (renderer.getFrameRateMeter() as QualityController).speed + ", " + (renderer.getFrameRateMeter() as QualityController).currentFps + "fps")
        }
        val state = state
        if (state != null) {
            // The tick delta is capped at 30,000,000 before it is scaled by 1 / 5e8, so one tick
            // adds at most 0.06 to time[0]. For example, 16,000,000 adds 0.032. The sum wraps at
            // 2π. drawLines also writes time[0], from the wall clock.
            val elapsed = Math.min(ticksSinceLastFrame, 30000000L).toDouble()
            state.time[0] = (state.time[0] + (elapsed / 5.0E8).toFloat()) % 6.2831855f
        }
    }

    /**
     * Draw order: the trail patch and the large water plane come first, then the base-class
     * layers, then the trail fade, visibleDepth and sparks, and last the Girl owner with face
     * culling off. The water part runs only when there is both a water layer and a current scene.
     */
    override fun drawLines() {
        val water = waterLayer
        if (water != null) {
            val scene = currentScene
            if (scene != null) {
                val textures = water.textures
                // Picks the water texture by scene number modulo the count. WaterLayer loads a
                // single texture, so every scene gets the same one.
                water.layer.texture = textures[scene.number % textures.size]
                // trailPoints[0] always has trailPointCount entries, so maxOrNull is non-null. The
                // trail is drawn only while some point's drawn strength is above 0.001.
                val maxStrength = state!!.trailPoints[0].map { it[2] }.maxOrNull()!!
                if (maxStrength > 0.001) {
                    // qualityLevel must be below levelCount. trailPrograms has exactly levelCount
                    // entries.
                    val trailProgram: ShaderProgram = state!!.trailPrograms[(renderer.getFrameRateMeter() as QualityController).qualityLevel]
                    // The patch is centred on the newest trail point, which pushTrailPoint puts at
                    // index 0.
                    val x0 = state!!.trailPoints[0][0][0]
                    val y0 = state!!.trailPoints[0][0][1]
                    var scaleX = state!!.waterScale
                    var scaleY = state!!.waterScale
                    // on higher quality steps the patch also covers the spread of the trail points
                    if ((renderer.getFrameRateMeter() as QualityController).qualityLevel >= 2) {
                        // With trailPointCount 3 this range is never empty, so the ?: 0 fallback
                        // applies only if trailPointCount drops below 2.
                        val spreadX = (1 until trailPointCount).map { Math.abs(state!!.trailPoints[0][it][0] - x0) }.maxOrNull()
                        val spreadY = (1 until trailPointCount).map { Math.abs(state!!.trailPoints[0][it][1] - y0) }.maxOrNull()
                        val factor = 2f
                        // For example, waterScale 24 with spreads of 1.5 on x and 0.5 on y gives
                        // scales of 27 and 25.
                        scaleX = (spreadX ?: 0.0f) * factor + scaleX
                        scaleY = (spreadY ?: 0.0f) * factor + scaleY
                    }
                    // Lifted 0.01 above the z = 0 of the large water plane drawn next.
                    water.layer.setTransform(x0, y0, 0.01f, scaleX, scaleY, 1.0f, 0.0f, 0.0f)
                    trailProgram.draw(water.layer, viewProjection)
                }
                // The large water quad is centred 0.35 · far ahead of the eye along the horizontal
                // view direction. With far 80 that is 28 units ahead, and its size is 1.5 · far,
                // or 120.
                val position = Vector3(viewProjection.view.eye)
                val horizon = Vector3(viewProjection.view.center).minus(viewProjection.view.eye)
                horizon.components[2] = 0.0f
                horizon.normalize()
                horizon.scale(viewProjection.projection.far * 0.35f)
                position.add(horizon)
                val center = position.components
                val size = viewProjection.projection.far * 1.5f
                water.layer.setTransform(center[0], center[1], 0.0f, size, size, 0.0f, 0.0f, 0.0f)
                state!!.waterProgram.draw(water.layer, viewProjection)
            }
        }

        // Runs after both water passes and before the trail is faded.
        super.drawLines()
        val sceneState = state
        if (sceneState != null) {
            // Maps the wall clock to [0, 2π), repeating every 2 seconds: 500 ms into a cycle gives
            // π/2, and 1500 ms gives 1.5π. This replaces the value onTick accumulated.
            sceneState.time[0] = System.currentTimeMillis() % 2000 / 1000.0f * 3.1415927f
            // fade each trail point and ease its drawn strength towards the faded value
            for (point in sceneState.trailPoints[0]) {
                // Slot 3 is the fade, which drops 0.005 per frame and stops at 0. Slot 2 is the
                // drawn strength, which moves 5 percent of the gap towards the fade. A point
                // pushed with strength 1 starts at drawn strength 0, is about 0.05 after the first
                // frame and about 0.097 after the second.
                point[3] = Math.max(0.0f, point[3] - 0.005f)
                val fade = point[3]
                val strength = point[2]
                point[2] = (fade - strength) * 0.05f + strength
            }
            // visibleDepth is the array handed to the depth-aware programs in SceneState. Each
            // frame it becomes 90 percent of currentDepth, replacing its starting value of 50.
            sceneState.visibleDepth[0] = currentDepth * 0.9f
            val sparkRule = sparks
            if (sparkRule != null) {
                sparkRule.updateAndDraw(viewProjection)
            }
        }
        // Culling is switched off only for the Girl render and switched back on right after it.
        GLES20.glDisable(GLES20.GL_CULL_FACE)
        val scene = currentScene
        // A null scene or null owner skips the render, but an owner of another type makes the cast
        // throw.
        val girl = scene?.owner as Level.Girl?
        if (girl != null) {
            // The model turns -45 degrees when facingRight and +45 otherwise.
            playerRenderer.render(
                girl.stateId, girl.progress, offsetX, offsetY, zOffset,
                (if (girl.facingRight) -45.0f else 45.0f), viewProjection
            )
        }
        GLES20.glEnable(GLES20.GL_CULL_FACE)
    }

    /**
     * Throws if no scene is current. In the final state the eye moves towards a target near the
     * finish; otherwise it sits straight behind offsetY. The center always follows the offsets.
     */
    override fun onUpdate() {
        val scene = currentScene!!
        if (scene.inFinalState()) {
            val x = offsetX
            val y = offsetY
            // Overshoot past finishY is pulled back three times over: offsetY 12 with finishY 10
            // gives a target y of 12 - 2 · 3 = 6. An offsetY at or below finishY keeps its value.
            val targetY = y - Math.max(0.0f, y - (currentScene as Level).finishY) * 3
            val surfaceZ = (currentScene as Level).surfaceZ
            val targetCenter = Vector3(x, targetY, cameraDistance / 2.5f + surfaceZ)
            val eyeVector = Vector3(viewProjection.view.eye)
            eyeVector.subtract(targetCenter)
            eyeVector.normalize()
            // The eye keeps its current direction from the target but is placed exactly
            // cameraDistance away. For example, an eye 10 units from the target ends up 5 units
            // away along the same direction.
            eyeVector.scale(cameraDistance)
            val eye = viewProjection.view.eye
            targetCenter.add(eyeVector)
            // copy the new camera position and mark the view as changed
            System.arraycopy(targetCenter.components, 0, eye.components, 0, 3)
            viewProjection.view.dirty = true
            viewProjection.dirty = true
        } else {
            // With cameraDistance 5 the eye is at (offsetX, offsetY - 5, surfaceZ + 2).
            viewProjection.view.eye.set(offsetX, offsetY - cameraDistance, cameraDistance / 2.5f + (currentScene as Level).surfaceZ)
        }
        viewProjection.view.center.set(offsetX, offsetY, zOffset)
        val view = viewProjection.view
        // Only up.x changes; z stays 1 from the constructor. In the normal branch the eye and
        // center share x, so this is 0. An eye 2 units to the side of the center gives 0.1,
        // tilting the up vector sideways.
        view.up.setX((view.eye.components[0] - view.center.components[0]) / 20.0f)
    }

    /**
     * Shifts the trail newest-first and drops the oldest entry, always leaving three points. This
     * needs at least two existing points, which trailPointCount = 3 provides.
     */
    fun pushTrailPoint(x: Float, y: Float, strength: Float) {
        val state = state
        if (state != null) {
            val points = state.trailPoints
            // The new point has drawn strength 0 and fade set to the argument, so drawLines eases
            // it in. The list is stored into slot 0 of the existing array, so the array object the
            // WaveProgram instances were built with stays the same.
            points[0] = listOf(floatArrayOf(x, y, 0.0f, strength), points[0][0], state.trailPoints[0][1])
        }
    }

    /**
     * This hook and the ones below have no body. Per-row work is done in each layer's createLine
     * and update.
     */
    override fun onReset() {
    }

    fun onPause() {
    }

    fun onResume() {
    }

    override fun onRowRemoved() {
    }

    override fun onRowAdded() {
    }

    /**
     * As an inner class it reads renderer, lightDirection and trailPointCount from the outer
     * instance, which is why the outer constructor sets those first. Property initializers and the
     * init block run top to bottom, so visibleDepth must stay above decorationProgram, which takes
     * it.
     */
    inner class SceneState {
        val dolphinProgram = AmbilightMorphProgram(renderer, lightDirection)
        val mountainProgram = InterpolatedShader(renderer, 0)
        val cloudProgram = InterpolatedShader(renderer, 1)
        val visibleDepth = floatArrayOf(50.0f)
        val decorationProgram = PelenaProgram(renderer, visibleDepth)
        val waterScale: Float
        val time: FloatArray
        var trailPoints: Array<List<FloatArray>>
        val roadProgram: PelenaShader
        val fullTrailProgram: WaveProgram
        val shortTrailProgram: WaveProgram
        var trailPrograms: List<WaveProgram>
        var waterProgram: RippleProgram
        var lighting: AmbilightShader
        var pointSprites: PointSpriteProgram
        val birdProgram: AmbilightPelenaProgram
        val roadBaseProgram: MorphShader
        val spriteProgram: ColoredTextureProgram
        val distanceFadeProgram: DistanceFadeProgram
        val pulseProgram: FadingMorphShader
        @JvmField val ambilightProgram: AmbilightPelenaStaticProgram

        init {
            // Base scale of the trail patch in drawLines, before the spread widening.
            waterScale = 24.0f
            time = floatArrayOf(0.0f)
            // There is one list of trailPointCount points, each holding x, y, drawn strength and fade.
            trailPoints = arrayOf((0 until trailPointCount).map { FloatArray(4) })
            roadProgram = PelenaShader(renderer, visibleDepth)
            ambilightProgram = AmbilightPelenaStaticProgram(renderer, lightDirection, visibleDepth)
            // The full trail program is built with 3 and the short one with 1.
            fullTrailProgram = WaveProgram(renderer, time, trailPoints, 3)
            shortTrailProgram = WaveProgram(renderer, time, trailPoints, 1)
            // Maps every quality step to a program: steps 0 and 1 use the short program and higher
            // steps the full one, so a levelCount of 4 gives short, short, full, full. drawLines
            // indexes this list by qualityLevel.
            trailPrograms = (0 until (renderer.getFrameRateMeter() as QualityController).levelCount).map {
                if (it != 0 && it != 1) fullTrailProgram else shortTrailProgram
            }
            waterProgram = RippleProgram(renderer, time, 20.0f, 0.01f)
            lighting = AmbilightShader(renderer, lightDirection, visibleDepth)
            roadBaseProgram = MorphShader(renderer)
            spriteProgram = ColoredTextureProgram(renderer)
            pointSprites = PointSpriteProgram(renderer)
            distanceFadeProgram = DistanceFadeProgram(renderer, visibleDepth)
            birdProgram = AmbilightPelenaProgram(renderer, lightDirection, visibleDepth)
            pulseProgram = FadingMorphShader(renderer, visibleDepth)
        }
    }

    /**
     * Holds one plane Node reused for both water passes in drawLines, which moves it with
     * setTransform before each draw.
     */
    inner class WaterLayer {
        var textures: Array<TextureManager.Texture>
        val layer: Node

        init {
            // Mipmapped minification with linear magnification.
            val texture = TextureManager.getResourceTexture(
                renderer.textureManager, R.drawable.water2, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR
            )
            textures = arrayOf(texture)
            // The 16-float array is the node's 4x4 matrix, filled by setTransform in drawLines.
            layer = Node(renderer.planeMesh, 0, texture, FloatArray(16))
        }
    }

    /**
     * Loads models and textures and creates the level spawners. Some spawners are created before
     * fields they use are assigned. This works because they read those fields only in createLine,
     * not when they are constructed.
     */
    inner class LevelAssets {
        var roadModel = Model3D(renderer, R.raw.road_)
        var bushLeftModel = Model3D(renderer, R.raw.kust_l_)
        var bushRightModel = Model3D(renderer, R.raw.kust_r_)
        var castleTopModel = Model3D(renderer, R.raw.castle2_up, 0.1f)
        var castleBottomModel = Model3D(renderer, R.raw.castle2_niz, 0.1f)
        var castleTopGreenModel = Model3D(renderer, R.raw.castle2_up_green, 0.1f)
        var roadTexture = TextureManager.getResourceTexture(renderer.textureManager, R.drawable.road6)
        var roadBottomTexture = TextureManager.getResourceTexture(renderer.textureManager, R.drawable.road0_niz_texture)
        var castleTexture = TextureManager.getResourceTexture(renderer.textureManager, R.drawable.castle2_texture)
        /**
         * The same castle texture loaded a second time with nearest filtering, used for the castle
         * bottom piece.
         */
        var castleTextureNearest = TextureManager.getResourceTexture(renderer.textureManager, R.drawable.castle2_texture, GLES20.GL_NEAREST, GLES20.GL_NEAREST)
        var emptySpawner: EmptySpawner
        var emptySpriteSpawner: EmptySpriteSpawner
        var legoRoadModel0: Model3D
        var legoRoadModel1: Model3D
        var legoCastleModel: Model3D
        var legoRoadTexture: TextureManager.Texture
        var legoCastleTexture: TextureManager.Texture
        var cakeRoadModel: Model3D
        var cakeCastleModel: Model3D
        var cakeRoadTexture: TextureManager.Texture
        var cakeCastleTexture: TextureManager.Texture
        var emeraldRoadModel: Model3D
        var emeraldCastleModel: Model3D
        var emeraldRoadTexture: TextureManager.Texture
        var emeraldCastleTexture: TextureManager.Texture
        var cloudRoadModel: Model3D
        var cloudCastleTopModel: Model3D
        var cloudCastleBottomModel: Model3D
        var cloudTexture: TextureManager.Texture
        var cloudCastleTexture: TextureManager.Texture
        var fruitRoadModels: Array<Model3D>
        var fruitCastleTopModel: Model3D
        var fruitCastleBottomModel: Model3D
        var fruitRoadTexture0: TextureManager.Texture
        var fruitRoadTexture1234: TextureManager.Texture
        var fruitCastleTopTexture: TextureManager.Texture
        var fruitCastleBottomTexture: TextureManager.Texture

        init {
            Level5FinishSpawner(this@SceneRenderer, this)
            emptySpawner = EmptySpawner(this@SceneRenderer)
            Level5Spawner(this@SceneRenderer, this)
            emptySpriteSpawner = EmptySpriteSpawner(this@SceneRenderer)
            legoRoadModel0 = Model3D(
                this@SceneRenderer.renderer, R.raw.lego_road0_, 0.62f
            )
            legoRoadModel1 = Model3D(
                this@SceneRenderer.renderer, R.raw.lego_road1_, 0.62f
            )
            legoCastleModel = Model3D(
                this@SceneRenderer.renderer, R.raw.lego_zamok, 20.0f, showBackFaces = true
            )
            legoRoadTexture = TextureManager.getResourceTexture(
                this@SceneRenderer.renderer.textureManager, R.drawable.lego_road_texture, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR
            )
            legoCastleTexture = TextureManager.getResourceTexture(
                this@SceneRenderer.renderer.textureManager, R.drawable.lego_zamok_512
            )
            Level2RoadSpawner(this@SceneRenderer, this)
            Level1FinishSpawner(this@SceneRenderer, this)
            cakeRoadModel = Model3D(
                this@SceneRenderer.renderer, R.raw.cake_road, 0.5f
            )
            cakeCastleModel = Model3D(
                this@SceneRenderer.renderer, R.raw.cake_zamok, 2.0f
            )
            cakeRoadTexture = TextureManager.getResourceTexture(
                this@SceneRenderer.renderer.textureManager, R.drawable.cace_road_texture_256, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR
            )
            cakeCastleTexture = TextureManager.getResourceTexture(
                this@SceneRenderer.renderer.textureManager, R.drawable.cake_zamok_texture_512
            )
            Level3FinishSpawner(this@SceneRenderer, this)
            Level2FinishSpawner(this@SceneRenderer, this)
            emeraldRoadModel = Model3D(
                this@SceneRenderer.renderer, R.raw.izumrud_road, 0.5f
            )
            emeraldCastleModel = Model3D(
                this@SceneRenderer.renderer, R.raw.izumrud_castle, 0.5f
            )
            emeraldRoadTexture = TextureManager.getResourceTexture(
                this@SceneRenderer.renderer.textureManager, R.drawable.izumrud_road_texture, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR
            )
            emeraldCastleTexture = TextureManager.getResourceTexture(
                this@SceneRenderer.renderer.textureManager, R.drawable.izumrud_castle_texture
            )
            Level4Spawner(this@SceneRenderer, this)
            Level4FinishSpawner(this@SceneRenderer, this)
            cloudRoadModel = Model3D(
                this@SceneRenderer.renderer, R.raw.cloud_road_, 0.5f
            )
            cloudCastleTopModel = Model3D(
                this@SceneRenderer.renderer, R.raw.cloud_castle_verh_
            )
            cloudCastleBottomModel = Model3D(
                this@SceneRenderer.renderer, R.raw.cloud_castle_niz_
            )
            cloudTexture = TextureManager.getResourceTexture(
                this@SceneRenderer.renderer.textureManager, R.drawable.cloud_texture
            )
            cloudCastleTexture = TextureManager.getResourceTexture(
                this@SceneRenderer.renderer.textureManager, R.drawable.cloud_castle_texture
            )
            Level3RoadSpawner(this@SceneRenderer, this)
            Level1Spawner(this@SceneRenderer, this)
            Level6IceRoadSpawner(this@SceneRenderer)
            Level6FinishSpawner(this@SceneRenderer)
            fruitRoadModels = arrayOf(
                Model3D(
                    this@SceneRenderer.renderer, R.raw.fruit_road0_, 0.005f
                ),
                Model3D(
                    this@SceneRenderer.renderer, R.raw.fruit_road1_, 0.005f
                ),
                Model3D(
                    this@SceneRenderer.renderer, R.raw.fruit_road2_, 0.005f
                ),
                Model3D(
                    this@SceneRenderer.renderer, R.raw.fruit_road3_, 0.005f
                ),
                Model3D(
                    this@SceneRenderer.renderer, R.raw.fruit_road4_, 0.005f
                )
            )
            fruitCastleTopModel = Model3D(
                this@SceneRenderer.renderer, R.raw.fruit_castle_verh, 0.8f
            )
            fruitCastleBottomModel = Model3D(
                this@SceneRenderer.renderer, R.raw.fruit_castle_niz, 0.8f
            )
            fruitRoadTexture0 = TextureManager.getResourceTexture(
                this@SceneRenderer.renderer.textureManager, R.drawable.fruit_road0
            )
            fruitRoadTexture1234 = TextureManager.getResourceTexture(
                this@SceneRenderer.renderer.textureManager, R.drawable.fruit_road1234
            )
            fruitCastleTopTexture = TextureManager.getResourceTexture(
                this@SceneRenderer.renderer.textureManager, R.drawable.fruits_verh_512
            )
            fruitCastleBottomTexture = TextureManager.getResourceTexture(
                this@SceneRenderer.renderer.textureManager, R.drawable.fruit_niz
            )
            Level7Spawner(this@SceneRenderer, this)
            Level7FinishSpawner(this@SceneRenderer, this)
        }

        inner class Level2RoadSpawner(
            private val sceneRenderer: SceneRenderer,
            private val assets: LevelAssets
        ) : BatchRenderer.RowLayer(sceneRenderer) {
            override fun createLine(i: Int) {
                val level = sceneRenderer.currentScene as Level
                // In phase 2, only rows 1 until length get a piece, and only where columns[i] is
                // set. The column value is the x position and the row index is the y, so row 10
                // with column 3 sits at (3, 10, surfaceZ).
                if (level.phase == 2 && i > 0 && i < level.length) {
                    val height = level.columns[i]
                    if (height != null) {
                        // max(1, size) keeps nextInt from getting 0, which throws, when the model
                        // has no meshes. In that case index 0 is used.
                        putOpaqueLine(
                            i, Node(
                                assets.cakeRoadModel,
                                sceneRenderer.random.nextInt(Math.max(1, assets.cakeRoadModel.meshes.size)),
                                assets.cakeRoadTexture,
                                height.toFloat(),
                                i.toFloat(),
                                (sceneRenderer.currentScene as Level).surfaceZ,
                                sqrt(2.0).toFloat(),
                                sqrt(2.0).toFloat(),
                                sqrt(2.0).toFloat(),
                                45f
                            )
                        )
                    }
                }
            }

            override fun getProgram(): ShaderProgram {
                return sceneRenderer.state!!.ambilightProgram
            }
        }

        inner class EmptySpriteSpawner(private val sceneRenderer: SceneRenderer) : BatchRenderer.RowLayer(sceneRenderer) {
            override fun getProgram(): ShaderProgram {
                return sceneRenderer.state!!.spriteProgram
            }

            /**
             * Intentionally empty. This spawner never adds lines and only supplies the sprite
             * program.
             */
            override fun createLine(i: Int) {

            }
        }

        inner class Level4FinishSpawner(
            private val sceneRenderer: SceneRenderer,
            private val assets: LevelAssets
        ) : BatchRenderer.RowLayer(sceneRenderer) {
            /**
             * In phase 4, columns[length - 1] must be set, or the !! throws.
             */
            override fun createLine(i: Int) {
                if ((sceneRenderer.currentScene as Level).phase == 4) {
                    val level = sceneRenderer.currentScene as Level
                    // Only the last line of the level gets the end piece, shifted half a diagonal sideways
                    if (i == level.length - 1) {
                        // For example height 3 at i = 10 when turning right gives x ≈ 3.707, y ≈ 10.707
                        // and rotation -45. When turning left it gives x ≈ 2.293 and rotation +45.
                        putOpaqueLine(
                            i, Node(
                                assets.emeraldCastleModel,
                                0,
                                assets.emeraldCastleTexture,
                                (sqrt(2.0) * (if (level.turnsRightAtFinish) 1 else -1) / 2.0 + level.columns[i]!!).toFloat(),
                                (sqrt(2.0) * 0.5 + i).toFloat(),
                                level.surfaceZ,
                                1f,
                                1f,
                                1f,
                                -45.0f * if (level.turnsRightAtFinish) 1f else -1f
                            )
                        )
                    }
                }
            }

            override fun getProgram(): ShaderProgram {
                return sceneRenderer.state!!.ambilightProgram
            }
        }

        inner class Level5FinishSpawner(
            private val sceneRenderer: SceneRenderer,
            private val assets: LevelAssets
        ) : BatchRenderer.RowLayer(sceneRenderer) {
            override fun createLine(i: Int) {
                if ((sceneRenderer.currentScene as Level).phase == 5) {
                    val level = sceneRenderer.currentScene as Level
                    if (i == level.length - 1) {
                        // The top goes to row i and the bottom to row i + 1, both built from the
                        // top node's matrix, because an opaque row holds a single node. The x
                        // position and rotation use the same finish formula as
                        // Level4FinishSpawner.
                        val node = Node(
                            assets.castleTopModel,
                            0,
                            assets.castleTexture,
                            (sqrt(2.0) * (if (level.turnsRightAtFinish) 1 else -1) / 2.0 + level.columns[i]!!).toFloat(),
                            (sqrt(2.0) * 0.5 + i).toFloat(),
                            level.surfaceZ,
                            1f,
                            1f,
                            1f,
                            -45.0f * if (level.turnsRightAtFinish) 1f else -1f
                        )
                        putOpaqueLine(i, node)
                        putOpaqueLine(
                            i + 1, Node(
                                assets.castleBottomModel,
                                0,
                                assets.castleTextureNearest,
                                node.modelMatrix
                            )
                        )
                        // The middle part is drawn by a separate layer with its own program
                        castleLayer.putTransparentLine(
                            i + 1, Node(
                                assets.castleTopGreenModel, 0, assets.castleTexture, node.modelMatrix
                            )
                        )
                    }
                }
            }

            override fun getProgram(): ShaderProgram {
                return sceneRenderer.state!!.ambilightProgram
            }
        }

        inner class Level6FinishSpawner(
            private val sceneRenderer: SceneRenderer
        ) : BatchRenderer.RowLayer(sceneRenderer) {
            /**
             * Unlike the other spawners, this one loads its own models and textures when
             * constructed, so each instance loads them again.
             */
            private val upperModel = Model3D(sceneRenderer.renderer, R.raw.castle_ice_up, 0.8f)
            private val lowerModel = Model3D(sceneRenderer.renderer, R.raw.castle_ice_niz, 0.8f)
            private val upperTexture = TextureManager.getResourceTexture(sceneRenderer.renderer.textureManager, R.drawable.ice_castle_verh_texture)
            private val lowerTexture = TextureManager.getResourceTexture(sceneRenderer.renderer.textureManager, R.drawable.ice_castle_niz_texture_512)

            /**
             * Same finish placement as the other castle spawners, but with this spawner's own
             * models and textures. The lower piece takes row i + 1.
             */
            override fun createLine(i: Int) {
                val level = sceneRenderer.currentScene as Level
                if (level.phase == 6 && i == level.length - 1) {
                    val node = Node(
                        upperModel,
                        0,
                        upperTexture,
                        (sqrt(2.0) * (if (level.turnsRightAtFinish) 1 else -1) / 2.0 + level.columns[i]!!).toFloat(),
                        (sqrt(2.0) * 0.5 + i).toFloat(),
                        level.surfaceZ,
                        1f,
                        1f,
                        1f,
                        -45.0f * if (level.turnsRightAtFinish) 1f else -1f
                    )
                    putOpaqueLine(i, node)
                    putOpaqueLine(i + 1, Node(lowerModel, 0, lowerTexture, node.modelMatrix))
                }
            }

            override fun getProgram(): ShaderProgram {
                return sceneRenderer.state!!.ambilightProgram
            }
        }

        inner class Level7FinishSpawner(
            private val sceneRenderer: SceneRenderer,
            private val assets: LevelAssets
        ) : BatchRenderer.RowLayer(sceneRenderer) {
            override fun createLine(i: Int) {
                // Places the phase 7 castle with the shared finish formula. columns[length - 1]
                // must be set, or the !! throws.
                if ((sceneRenderer.currentScene as Level).phase == 7 && i == (sceneRenderer.currentScene as Level).length - 1) {
                    val node = Node(
                        assets.fruitCastleTopModel,
                        0,
                        assets.fruitCastleTopTexture,
                        (sqrt(2.0) * (if ((sceneRenderer.currentScene as Level).turnsRightAtFinish) 1 else -1) / 2.0 + (sceneRenderer.currentScene as Level).columns[i]!!).toFloat(),
                        (sqrt(2.0) * 0.5 + i).toFloat(),
                        (sceneRenderer.currentScene as Level).surfaceZ,
                        1f,
                        1f,
                        1f,
                        -45.0f * if ((sceneRenderer.currentScene as Level).turnsRightAtFinish) 1f else -1f
                    )
                    putOpaqueLine(i, node)
                    putOpaqueLine(
                        i + 1, Node(
                            assets.fruitCastleBottomModel,
                            0,
                            assets.fruitCastleBottomTexture,
                            node.modelMatrix
                        )
                    )
                }
            }

            override fun getProgram(): ShaderProgram {
                return sceneRenderer.state!!.ambilightProgram
            }
        }

        inner class Level3FinishSpawner(
            private val sceneRenderer: SceneRenderer,
            private val assets: LevelAssets
        ) : BatchRenderer.RowLayer(sceneRenderer) {
            override fun createLine(i: Int) {
                val level = sceneRenderer.currentScene as Level
                if (level.phase == 3) {
                    if (i == level.length - 1) {
                        val node = Node(
                            assets.cloudCastleTopModel,
                            0,
                            assets.cloudCastleTexture,
                            (sqrt(2.0) * (if (level.turnsRightAtFinish) 1 else -1) / 2.0 + level.columns[i]!!).toFloat(),
                            (sqrt(2.0) * 0.5 + i).toFloat(),
                            level.surfaceZ,
                            1f,
                            1f,
                            1f,
                            -45.0f * if (level.turnsRightAtFinish) 1f else -1f
                        )
                        putOpaqueLine(i, node)
                        // frame1 = 1 is set only on the bottom piece; the top keeps its default.
                        putOpaqueLine(
                            i + 1, Node(
                                assets.cloudCastleBottomModel,
                                0,
                                assets.cloudTexture,
                                node.modelMatrix
                            ).also { it.frame1 = 1 }
                        )
                    }
                }
            }

            override fun getProgram(): ShaderProgram {
                return sceneRenderer.state!!.pulseProgram
            }

            override fun update() {
                // One full sine cycle every 10 seconds
                for (i in 0 until opaqueLines.size()) {
                    val node = opaqueLines.valueAt(i)
                    // Every node gets the same value: 2500 ms into the cycle gives sin(π/2) = 1,
                    // and 7500 ms gives -1.
                    node.progress =
                        sin(Math.PI * (((System.currentTimeMillis() % 10000).toFloat() / 5000f).toDouble())).toFloat()
                }
            }
        }

        inner class Level3RoadSpawner(
            private val sceneRenderer: SceneRenderer,
            private val assets: LevelAssets
        ) : BatchRenderer.RowLayer(sceneRenderer) {
            override fun createLine(i: Int) {
                val level = sceneRenderer.currentScene as Level
                // Phase 3 road pieces follow the same row and column rules as Level2RoadSpawner.
                // Each is rotated by 45 plus a random multiple of 90, so one of 45, 135, 225 or
                // 315 degrees.
                if (level.phase == 3 && i > 0 && i < level.length) {
                    val height = level.columns[i]
                    if (height != null) {
                        putOpaqueLine(
                            i, Node(
                                assets.cloudRoadModel,
                                0,
                                assets.cloudTexture,
                                height.toFloat(),
                                i.toFloat(),
                                (sceneRenderer.currentScene as Level).surfaceZ,
                                sqrt(2.0).toFloat(),
                                sqrt(2.0).toFloat(),
                                sqrt(2.0).toFloat(),
                                45f + sceneRenderer.random.nextInt(4) * 90f
                            ).also { it.frame1 = 1 }
                        )
                    }
                }
            }

            override fun getProgram(): ShaderProgram {
                return sceneRenderer.state!!.distanceFadeProgram
            }

            override fun update() {
                // Progress depends on how far the line lies ahead of the current position, capped at 1
                for (i in 0 until opaqueLines.size()) {
                    val node = opaqueLines.valueAt(i)
                    val key = opaqueLines.keyAt(i)
                    // Lines at or behind offsetY + 5 are capped at 1, and there is no lower cap,
                    // so lines far ahead go negative. For example key 20, offsetY 10 and
                    // currentDepth 10 give 1 - 5/10 = 0.5.
                    node.progress = min(
                        1f,
                        1f - (key.toFloat() - (sceneRenderer.offsetY + 5)) / sceneRenderer.currentDepth
                    )
                }
            }
        }
    }

    /**
     * Models, textures and a shared colour for pickups. BonusSprites reads them through
     * this@BonusAssets when it builds rows.
     */
    inner class BonusAssets {
        var coinModel: Model3D = Model3D(
            renderer,
            R.raw.coin0,
            0.015f
        )
        var wingsModel: Model3D = Model3D(
            renderer,
            R.raw.wings_,
            showBackFaces = true
        )
        var magnetModel: Model3D = Model3D(
            renderer,
            R.raw.magnit,
            0.015f
        )
        var coinTexture: TextureManager.Texture = TextureManager.getResourceTexture(renderer.textureManager, R.drawable.coin_texture_v1)
        var wingsTexture: TextureManager.Texture = TextureManager.getResourceTexture(renderer.textureManager, R.drawable.krilo0)
        var magnetTexture: TextureManager.Texture = TextureManager.getResourceTexture(renderer.textureManager, R.drawable.magnit_texture)
        var color: FloatArray

        init {
            // Created before color is assigned. This works because BonusSprites reads color only
            // in createLine.
            BonusSprites()
            // The same array is passed to setColor for every pickup node.
            color = floatArrayOf(4.0f, 4.0f, 4.0f, 1.0f)
            wingsModel.transparent = true
        }

        inner class BonusSprites : SceneLayer() {
            /**
             * Builds one node per pickup row. The position is not set here; update sets it from
             * the attached pickup.
             */
            override fun createLine(lineId: Int) {
                if ((this@SceneRenderer.currentScene as Level).pickups.get(lineId) != null) {
                    val pickup = (this@SceneRenderer.currentScene as Level).pickups.get(lineId)
                    if (pickup != null) {
                        val assets = this@BonusAssets
                        // CoinPickup uses the coin model and ShieldPickup the magnet model. Every
                        // other pickup type uses the wings model.
                        val layer = when (pickup) {
                            is Level.CoinPickup -> Node(assets.coinModel, 0, assets.coinTexture, FloatArray(16))
                            is Level.ShieldPickup -> Node(assets.magnetModel, 0, assets.magnetTexture, FloatArray(16))
                            else -> Node(assets.wingsModel, 0, assets.wingsTexture, FloatArray(16))
                        }
                        putOpaqueLine(lineId, layer)
                        layer.setColor(assets.color)
                        layer.attachedObject = pickup
                    }
                }
            }

            override fun getProgram(): ShaderProgram = this@SceneRenderer.state!!.lighting

            override fun update() {
                var index = opaqueLines.size()
                // Walks from the last index down, so removing an entry does not shift the ones
                // still to be visited. Rows whose pickup is gone from the level are dropped.
                while (--index >= 0) {
                    if ((this@SceneRenderer.currentScene as Level).pickups.get(opaqueLines.keyAt(index)) == null) {
                        opaqueLines.remove(opaqueLines.keyAt(index))
                        continue
                    }
                    val layer = opaqueLines.valueAt(index)
                    val attached = layer.attachedObject
                    if (attached != null) {
                        // BoostPickup floats 0.5 lower than the others. The last transform
                        // argument turns with frame % 360 and is offset by y · 17, so pickups at
                        // different y are at different angles.
                        val height = if (attached is Level.BoostPickup) heightOf(attached) - 0.5f else heightOf(attached)
                        layer.setTransform(
                            attached.x, attached.y, height, 1.0f, 1.0f, 1.0f, 0.0f,
                            attached.y * 17 + frame % 360
                        )
                    }
                }
            }

            // floats above the road and bobs with the frame counter
            fun heightOf(position: Vector3): Float {
                // Bobs by ±0.3 around 0.6 above z, with a period of 100 frames: frame 25 gives z +
                // 0.9 and frame 75 gives z + 0.3.
                val base = position.z + 0.6f
                val phase = (this@SceneRenderer.frame % 100 / 50.0f).toDouble()
                return Math.sin(phase * Math.PI).toFloat() * 0.3f + base
            }
        }
    }

    /**
     * Two fixed background planes kept in opaqueLines under keys 0 and 1. createLine and removeAt
     * do nothing, so rows never add or drop them. beforeDraw draws them itself, the clouds with
     * cloudProgram and the mountains with mountainProgram.
     */
    inner class CloudLayer : SceneLayer() {
        var mountainTexture: TextureManager.Texture
        var cloudTexture: TextureManager.Texture
        var mountainLayer: Node
        var cloudLayer: Node

        init {
            val plane = Model3D(
                this@SceneRenderer.renderer, R.raw.plane_move_texture
            )
            mountainTexture = TextureManager.getResourceTexture(
                this@SceneRenderer.renderer.textureManager,
                R.drawable.mount,
                GLES20.GL_NEAREST,
                GLES20.GL_NEAREST
            )
            cloudTexture = TextureManager.getResourceTexture(
                this@SceneRenderer.renderer.textureManager,
                R.drawable.oblaka
            )
            mountainLayer = Node(plane, 0, mountainTexture, FloatArray(16))
            cloudLayer = Node(
                plane, 0, cloudTexture, FloatArray(16)
            )
            // Runs the thread's queued GL tasks so the two textures are ready, then checks for GL
            // errors.
            this@SceneRenderer.renderer.finishLoading()
            this@SceneRenderer.renderer.checkGlError()
            // Set on the shared plane model, so both nodes use a transparent model.
            plane.transparent = true
            mountainLayer.frame1 = 1
            cloudLayer.frame1 = 1
            opaqueLines.put(0, mountainLayer)
            opaqueLines.put(1, cloudLayer)
        }

        override fun beforeDraw(camera: MatrixCamera) {
            val state = this@SceneRenderer.state!!
            state.cloudProgram.draw(cloudLayer, this@SceneRenderer.viewProjection)
            getProgram().draw(mountainLayer, this@SceneRenderer.viewProjection)
        }

        override fun getProgram(): ShaderProgram = this@SceneRenderer.state!!.mountainProgram

        // background planes placed ahead of the camera and turned towards it
        override fun update() {
            val viewProjection = this@SceneRenderer.viewProjection
            val cameraPosition = Vector3(viewProjection.view.eye)
            val lookDirection = Vector3(viewProjection.view.center).minus(viewProjection.view.eye)
            lookDirection.components[2] = 0.0f
            lookDirection.normalize()
            // The planes sit 0.95 · far ahead horizontally, which is 76 units with far 80.
            lookDirection.scale(viewProjection.projection.far * 0.95f)
            cameraPosition.add(lookDirection)
            val direction = lookDirection.components
            // Heading around z: looking along +y gives 0, and looking along +x gives -π/2, or -90
            // degrees.
            val rotationAngle = (-Math.atan2(direction[0].toDouble(), direction[1].toDouble())).toFloat()
            val frustum = viewProjection.projection
            // With far 80, near 0.7 and size 0.35 this is 2.5 · 40 · aspect, or 100 ·
            // aspect. The width is twice that.
            val height = 2.5f * (frustum.far / frustum.near * frustum.aspect * frustum.size)
            val factor = 2f
            val width = height * factor
            val position = cameraPosition.components
            val degrees = rotationAngle.toDouble()
            // The cloud plane is twice as wide as it is tall and is lifted by half its width,
            // which equals its height. The mountain plane sits 1 unit lower in y at z 0, with
            // height / 4 as its second scale.
            cloudLayer.setTransform(position[0], position[1], width / factor, height, width, 1.0f, 90.0f, Math.toDegrees(degrees).toFloat())
            mountainLayer.setTransform(position[0], position[1] - 1.0f, 0.0f, height, height / 4, 1.0f, 90.0f, Math.toDegrees(degrees).toFloat())
            mountainLayer.progress = rotationAngle
            // Unary minus binds before %, so for a positive nanoTime this adds to the heading a
            // value in (-1, 0] that repeats every 100 seconds.
            cloudLayer.progress = -System.nanoTime() % 100000000000L / 1.0E11f + rotationAngle
        }

        /**
         * No row hooks; the planes are placed once in init.
         */
        fun onRowAdded() {
        }

        override fun createLine(lineId: Int) {
        }

        override fun removeAt(rowIndex: Int) {
        }
    }
}

/** Adds a node to the row's list, which the layer draws after its single-node rows. */
fun BatchRenderer.RowLayer.putTransparentLine(row: Int, node: Node) {
    // A row's list is created on first use and later calls append to it, so several nodes, even
    // the same node twice, can share a row.
    var items = noTransparentArrays[row]
    if (items == null) {
        items = ArrayList()
        noTransparentArrays.put(row, items)
    }
    items.add(node)
}

/** Runs the queued GL work of the calling thread, so textures created there are ready. */
fun GameRenderer.finishLoading() = textureManager.runThreadTasks()

/** Advances the sparks by one frame and draws them. */
fun ParticleSpawner.SpawnRule.updateAndDraw(camera: MatrixCamera) {
    update()
    draw(camera)
}

/** The scene renderer a layer was built for. */
val BatchRenderer.RowLayer.sceneRenderer: SceneRenderer get() = batchRenderer as SceneRenderer

/** A model whose back faces are drawn too. */
private fun Model3D(renderer: GameRenderer, resId: Int, preScale: Float = 1.0f, showBackFaces: Boolean) =
    Model3D(renderer, resId, preScale).also { it.showBackFaces = showBackFaces }

/**
 * Forwards to SharedHelpers with the renderer's app.
 */
private fun GameRenderer.checkGlError() = SharedHelpers.checkGlError(app)
/**
 * Stored as the node's PositionFloat3 attribute. The getter casts, so any other value type stored
 * there throws.
 */
private var Node.attachedObject: Vector3?
    get() = getAttribute(Node.Attribute.PositionFloat3) as Vector3?
    set(value) = setAttribute(Node.Attribute.PositionFloat3, value)
