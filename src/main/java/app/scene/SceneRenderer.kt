package app.scene

import android.opengl.GLES20
import android.util.SparseArray
import app.girl.GirlRenderer
import app.render.AmbilightPelenaProgram
import app.render.AmbilightPelenaStaticProgram
import app.render.AmbilightMorphProgram
import app.render.FrameRateMeter
import app.render.BatchRenderer
import app.render.BatchRenderer.SameModelsByOne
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
// The names this file uses for the engine's classes.
import app.render.Model3D as ModelLoader
import app.render.Node as ModelLayer
import app.render.NormalAdjuster as DirectionalLight
import app.render.ParticleSpawner as IskraSystem
import app.render.RippleProgram as ParticleSpawner
import app.render.WaveProgram as SceneProgram
import app.scene.InterpolatedShader as TrailBuffer

class SceneRenderer(context: GameRenderer) : BatchRenderer(context) {
    object WaveHeightFunction : Function1<Node, Float> {
        override fun invoke(node: Node): Float {
            node.progress = node.progress + 0.01f
            // Each call advances progress by 0.01 and returns (1 - |p - 0.2|) * p * 0.2, so
            // calling it twice per frame doubles the speed. For example p = 0.2 gives 0.04, p =
            // 0.5 gives 0.07, and p = 0 gives 0.
            return (1f - Math.abs(node.progress - 0.2f)) * node.progress * 0.2f
        }
    }

    object NodeTransformFunction : Function1<Node, Unit> {
        override fun invoke(node: Node) {
            val offset = node.lightVectorPrev
            if (offset != null) {
                val x = offset.x
                val y = offset.y
                val z = offset.z
                // Translates first and scales second, so the offset is applied before the scale;
                // swapping the two calls would scale the offset too.
                Matrix.translateM(node.modelMatrix, 0, x, y, z)
                // The 1.03 scale compounds on every call, giving about 1.34 after 10 calls. A null
                // offset leaves the matrix unchanged.
                Matrix.scaleM(node.modelMatrix, 0, 1.03f, 1.03f, 1.03f)
                offset.add(Vector3(0f, 0f, -0.005f))
            }
        }
    }

    val layerCount: Int
    val lightDirection: Vector3
    val playerRenderer: GirlRenderer
    var cameraDistance: Float
    @JvmField
    var state: SceneState?
    var waterLayer: WaterLayer?
    var iskraSystem: IskraSystem.SpawnRule?
    val castleLayer: CastleLevel

    /** A layer of this renderer. */
    abstract inner class SameModelsByOne : BatchRenderer.SameModelsByOne(this@SceneRenderer)

    // Names the scene's layers read these under.
    val app: GameRenderer get() = renderer
    val level: BaseLevel? get() = currentScene
    val currentFrame: Int get() = frame
    @Suppress("UNCHECKED_CAST")
    fun <T : BaseLevel> currentScene(): T = currentScene as T
    // The row window reaches minDepth ahead at the lowest quality and maxDepth at the highest.
    private var distanceBehind: Float
        get() = minDepth
        set(value) { minDepth = value }
    private var distanceAhead: Float
        get() = maxDepth
        set(value) { maxDepth = value }

    init {
        // layerCount and lightDirection must be set before SceneState is created, because its
        // fields read both.
        layerCount = 3
        val iskraTexture = TextureManager.getResourceTexture(context.spriteFactory, R.drawable.iskra)
        lightDirection = Vector3(1.0f, -0.2f, -0.6f)
        DirectionalLight(lightDirection, 1.7f, 1.4f)
        playerRenderer = GirlRenderer(context)
        cameraDistance = 5.0f
        distanceBehind = 20.0f
        distanceAhead = 55.0f
        val projection = viewProjection.projection
        // Each projection change is followed by both dirty flags so the projection and the
        // combined matrix are rebuilt.
        projection.near = 0.7f
        projection.dirty = true
        viewProjection.dirty = true
        projection.setFarPlane(80.0f)
        val projectionSettings = viewProjection.projection
        projectionSettings.nearHalfWidth = 0.35f
        projectionSettings.dirty = true
        viewProjection.dirty = true
        projectionSettings.projectionMode = 2
        projectionSettings.dirty = true
        viewProjection.dirty = true
        // The world is z-up. Heights such as surfaceZ and pickup height are z values.
        viewProjection.view.up.set(0.0f, 0.0f, 1.0f)
        context.getRenderSpeedControl().quality = 0.0f
        context.setClearColor(floatArrayOf(0.0f, 0.0f, 1.0f, 0.0f))
        // state must exist before the spark setup below, which reads its pointSprites.
        state = SceneState()
        context.app.analytics.log("TTT loadAll t1")
        context.app.analytics.log("TTT loadAll t2")
        context.app.analytics.log("TTT loadAll t3")
        CloudLayer()
        RoadLayer(this)
        RoadsideLayer(this)
        ObstacleLayer(this)
        castleLayer = CastleLevel(this)
        PickupLayer(this)
        FinishLayer(this)
        context.app.analytics.log("TTT loadAll t4")
        BonusAssets()
        context.app.analytics.log("TTT loadAll t5")
        LevelAssets()
        context.app.analytics.log("TTT loadAll t6")
        waterLayer = WaterLayer()
        context.app.analytics.log("TTT loadAll t7")
        val sceneState = state!!
        val pointSprites = sceneState.pointSprites
        val sparkSystem = IskraSystem(context, iskraTexture, pointSprites)
        // Builds six spark models, each with 600 floats, which is 200 directions.
        val sparkModels = (0..5).map {
            val model = ModelLoader(context)
            // random unit directions, three floats per spark
            val directions = FloatArray(600)
            val random = java.util.Random()
            var i = 0
            // The loop stops once a full triple no longer fits, so i runs 0, 3, … 597.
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
                // A zero-length vector would divide to NaN, so its length is replaced by a tiny
                // value.
                if (length == 0.0f) {
                    length = 1e-06f
                }
                directions[i] /= length
                directions[yIndex] /= length
                directions[zIndex] /= length
                i += 3
            }
            val offsets = FloatArray(600)
            for (j in 0 until 600) {
                // Each offset lies in [-1, 1).
                offsets[j] = java.util.Random().nextFloat() * 2 - 1
            }
            val meshData = MeshData(directions, offsets)
            // If the mesh fails to build, the model is still marked ready with no meshes, so the
            // list keeps six entries.
            val mesh: PointMesh? = try {
                PointMesh(meshData)
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
            if (mesh != null) {
                model.meshes.add(mesh)
            }
            model.ready = true
            model
        }
        iskraSystem = sparkSystem.IskraLayer(
            sparkModels,
            { spark: ModelLayer -> spark.alpha - 0.02f },
            { spark: ModelLayer -> spark.frameBlend += 0.05f },
            Vector3(0.0f, 0.0f, 0.2f)
        )
        context.app.analytics.log("TTT loadAll t8")
        context.app.analytics.log("TTT loadAll t9")
    }

    override fun onTick(ticksSinceLastFrame: Long) {
        // Frame 3600 is logged once. The 600-frame report also fires at frame 0. The speed control
        // must be a RenderSpeedSteps, or the cast throws.
        if (frame == 3600) {
            renderer.app.analytics.logMessage("quality3600frame", "" + (renderer.getRenderSpeedControl() as RenderSpeedSteps).qualityStep)
        }
        if (frame % 600 == 0) {
            renderer.app.analytics.print("quality600frame", "qualityStep=" + (renderer.getRenderSpeedControl() as RenderSpeedSteps).qualityStep + "  quality=" + (renderer.getRenderSpeedControl() as RenderSpeedSteps).quality + ", " + (renderer.getRenderSpeedControl() as RenderSpeedSteps).fps + "fps")
        }
        val state = state
        if (state != null) {
            // The gap is capped at 30,000,000 ticks, so one frame adds at most 3e7 / 5e8 = 0.06 to
            // the phase. Wrapping at 2π keeps the float small.
            val elapsed = Math.min(ticksSinceLastFrame, 30000000L).toDouble()
            state.time[0] = (state.time[0] + (elapsed / 5.0E8).toFloat()) % 6.2831855f
        }
    }

    override fun drawLines() {
        val water = waterLayer
        if (water != null) {
            val scene = currentScene
            if (scene != null) {
                val textures = water.textures
                // WaterLayer loads one texture, so every level gets index 0.
                water.layer.texture = textures[scene.levelNumber % textures.size]
                // trailPoints[0] always has layerCount entries, so maxOrNull is non-null. The
                // trail is drawn only while some point's drawn strength is above 0.001.
                val maxStrength = state!!.trailPoints[0].map { it[2] }.maxOrNull()!!
                if (maxStrength > 0.001) {
                    // qualityStep must be below stepCount. trailPrograms has exactly stepCount
                    // entries.
                    val trailProgram: ShaderProgram = state!!.trailPrograms[(renderer.getRenderSpeedControl() as RenderSpeedSteps).qualityStep]
                    val x0 = state!!.trailPoints[0][0][0]
                    val y0 = state!!.trailPoints[0][0][1]
                    var scaleX = state!!.waterScale
                    var scaleY = state!!.waterScale
                    // on higher quality steps the patch also covers the spread of the trail points
                    if ((renderer.getRenderSpeedControl() as RenderSpeedSteps).qualityStep >= 2) {
                        // With layerCount 3 this range is never empty, so the ?: 0 fallback
                        // applies only if layerCount drops below 2.
                        val spreadX = (1 until layerCount).map { Math.abs(state!!.trailPoints[0][it][0] - x0) }.maxOrNull()
                        val spreadY = (1 until layerCount).map { Math.abs(state!!.trailPoints[0][it][1] - y0) }.maxOrNull()
                        val factor = 2f
                        scaleX = (spreadX ?: 0.0f) * factor + scaleX
                        scaleY = (spreadY ?: 0.0f) * factor + scaleY
                    }
                    // The trail patch sits at z 0.01, just above the large water quad drawn at z
                    // 0.
                    water.layer.setTransform(x0, y0, 0.01f, scaleX, scaleY, 1.0f, 0.0f, 0.0f)
                    trailProgram.draw(water.layer, viewProjection)
                }
                val position = Vector3(viewProjection.view.eye)
                val horizon = Vector3(viewProjection.view.center).minus(viewProjection.view.eye)
                // Zeroing z keeps the offset horizontal, so the water quad stays at water level
                // whatever the camera pitch.
                horizon.values[2] = 0.0f
                horizon.normalize()
                // With far 80 the quad is centered 28 units ahead and is 120 units wide.
                horizon.scale(viewProjection.projection.far * 0.35f)
                position.add(horizon)
                val center = position.values
                val size = viewProjection.projection.far * 1.5f
                water.layer.setTransform(center[0], center[1], 0.0f, size, size, 0.0f, 0.0f, 0.0f)
                state!!.particleSpawner.draw(water.layer, viewProjection)
            }
        }

        super.drawLines()
        val sceneState = state
        if (sceneState != null) {
            // This overwrites the phase set in onTick with a wall-clock value that runs 0..2π
            // every 2000 ms. For example, 500 ms into the cycle gives π/2.
            sceneState.time[0] = System.currentTimeMillis() % 2000 / 1000.0f * 3.1415927f
            // fade each trail point and ease its drawn strength towards the faded value
            for (point in sceneState.trailPoints[0]) {
                point[3] = Math.max(0.0f, point[3] - 0.005f)
                val fade = point[3]
                val strength = point[2]
                point[2] = (fade - strength) * 0.05f + strength
            }
            // visibleDepth is the array passed to the shadow, lighting, fog and decal objects in
            // SceneState.
            sceneState.visibleDepth[0] = currentDepth * 0.9f
            val sparks = iskraSystem
            if (sparks != null) {
                sparks.drawLines(viewProjection)
            }
        }
        // Culling is off only while the player is drawn, so back faces of that model show. It is
        // switched back on for later draws.
        GLES20.glDisable(GLES20.GL_CULL_FACE)
        val scene = currentScene
        // A player that is not a Level.Girl throws ClassCastException here.
        val girl = scene?.player as Level.Girl?
        if (girl != null) {
            playerRenderer.render(
                girl.action, girl.actionProgress, offsetX, offsetY, zOffset,
                (if ((scene?.player as Level.Girl).movingLeft) -45.0f else 45.0f), viewProjection
            )
        }
        GLES20.glEnable(GLES20.GL_CULL_FACE)
    }

    override fun onUpdate() {
        // onUpdate requires a current scene, and it must be a Level.
        val scene = currentScene!!
        if (scene.isFinished()) {
            val x = offsetX
            val y = offsetY
            // Past the finish line the target is pulled back three times the overshoot. For
            // example, y = 105 with finishY = 100 gives 105 − 15 = 90. At or before the line, y is
            // unchanged.
            val targetY = y - Math.max(0.0f, y - (currentScene as Level).finishY) * 3
            val surfaceZ = (currentScene as Level).surfaceZ
            val targetCenter = Vector3(x, targetY, cameraDistance / 2.5f + surfaceZ)
            // The eye keeps its current bearing from the target but is placed exactly
            // cameraDistance away from it.
            val eyeVector = Vector3(viewProjection.view.eye)
            eyeVector.subtract(targetCenter)
            eyeVector.normalize()
            eyeVector.scale(cameraDistance)
            val eye = viewProjection.view.eye
            targetCenter.add(eyeVector)
            // copy the new camera position and mark the view as changed
            System.arraycopy(targetCenter.values, 0, eye.values, 0, 3)
            viewProjection.view.dirty = true
            viewProjection.dirty = true
        } else {
            // In normal play the eye sits cameraDistance behind on y and cameraDistance / 2.5
            // above the surface, which is 5 back and 2 up.
            viewProjection.view.eye.set(offsetX, offsetY - cameraDistance, cameraDistance / 2.5f + (currentScene as Level).surfaceZ)
        }
        viewProjection.view.center.set(offsetX, offsetY, zOffset)
        val view = viewProjection.view
        // Rolls the up vector by the sideways eye offset. An eye 4 units right of center gives
        // up.x = 0.2.
        view.up.setXComponent((view.eye.values[0] - view.center.values[0]) / 20.0f)
    }

    /**
     * Shifts the trail newest-first and drops the oldest entry, always leaving three points. This
     * needs at least two existing points, which layerCount = 3 provides.
     */
    fun pushTrailPoint(x: Float, y: Float, strength: Float) {
        val state = state
        if (state != null) {
            val points = state.trailPoints
            // A new point starts with drawn strength 0 and its fade set to strength, so the easing
            // in drawLines fades it in rather than popping.
            points[0] = listOf(floatArrayOf(x, y, 0.0f, strength), points[0][0], state.trailPoints[0][1])
        }
    }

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
     * The programs here are given the same time, visibleDepth and trailPoints arrays that
     * SceneRenderer writes each frame.
     */
    inner class SceneState {
        val trailGeometry = TrailGeometry(renderer, lightDirection)
        val mountainProgram = TrailBuffer(renderer, 0)
        val cloudProgram = TrailBuffer(renderer, 1)
        val visibleDepth = floatArrayOf(50.0f)
        val shadowRenderer = ShadowRenderer(renderer, visibleDepth)
        val waterScale: Float
        val time: FloatArray
        var trailPoints: Array<List<FloatArray>>
        val lightingState: LightingState
        val meshProgram: VertexMesh2
        val fullTrailProgram: SceneProgram
        val shortTrailProgram: SceneProgram
        var trailPrograms: List<SceneProgram>
        var particleSpawner: ParticleSpawner
        var lighting: Lighting
        var pointSprites: PointSpriteProgram
        val iskraShader: IskraLayerShader
        val hazardProgram: MorphShader
        val spriteProgram: ColorRamp
        val obstacleProgram: DecalRenderer
        val pulseProgram: FogEffect
        @JvmField val ambilightProgram: AmbilightPelenaStaticProgram
        // The programs the layers draw with, by what each layer draws: static decorations, road
        // tiles, birds. The castle pieces and the phase 2 road share the castle program; the phase 3
        // road tiles blend by distance like the phase 1 tiles.
        val program: ShaderProgram get() = shadowRenderer
        val roadProgram: ShaderProgram get() = lightingState
        val birdProgram: ShaderProgram get() = iskraShader
        val trailProgram: ShaderProgram get() = ambilightProgram
        val boostProgram: ShaderProgram get() = obstacleProgram

        init {
            waterScale = 24.0f
            time = floatArrayOf(0.0f)
            // There is one list of layerCount points, each holding x, y, drawn strength and fade.
            trailPoints = arrayOf((0 until layerCount).map { FloatArray(4) })
            lightingState = LightingState(renderer, visibleDepth)
            meshProgram = VertexMesh2(renderer, lightDirection, visibleDepth)
            ambilightProgram = meshProgram
            fullTrailProgram = SceneProgram(renderer, time, trailPoints, 3)
            shortTrailProgram = SceneProgram(renderer, time, trailPoints, 1)
            // Quality steps 0 and 1 use the program built with 1, and every higher step uses the
            // one built with 3.
            trailPrograms = (0 until (renderer.getRenderSpeedControl() as RenderSpeedSteps).stepCount).map {
                if (it != 0 && it != 1) fullTrailProgram else shortTrailProgram
            }
            particleSpawner = ParticleSpawner(renderer, time, 20.0f, 0.01f)
            lighting = Lighting(renderer, lightDirection, visibleDepth)
            hazardProgram = MorphShader(renderer)
            spriteProgram = ColorRamp(renderer)
            pointSprites = PointSpriteProgram(renderer)
            obstacleProgram = DecalRenderer(renderer, visibleDepth)
            iskraShader = IskraLayerShader(renderer, lightDirection, visibleDepth)
            pulseProgram = FogEffect(renderer, visibleDepth)
        }
    }

    inner class WaterLayer {
        var textures: Array<TextureManager.Texture>
        val layer: ModelLayer

        init {
            val texture = TextureManager.getResourceTexture(
                renderer.spriteFactory, R.drawable.water2, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR
            )
            textures = arrayOf(texture)
            layer = ModelLayer(renderer.quadModel, 0, texture, FloatArray(16))
        }
    }

    inner class LevelAssets {
        var roadModel = ModelLoader(renderer, R.raw.road_)
        var bushLeftModel = ModelLoader(renderer, R.raw.kust_l_)
        var bushRightModel = ModelLoader(renderer, R.raw.kust_r_)
        var castleTopModel = ModelLoader(renderer, R.raw.castle2_up, 0.1f)
        var castleBottomModel = ModelLoader(renderer, R.raw.castle2_niz, 0.1f)
        var castleTopGreenModel = ModelLoader(renderer, R.raw.castle2_up_green, 0.1f)
        var roadTexture = TextureManager.getResourceTexture(renderer.spriteFactory, R.drawable.road6)
        var roadBottomTexture = TextureManager.getResourceTexture(renderer.spriteFactory, R.drawable.road0_niz_texture)
        var castleTexture = TextureManager.getResourceTexture(renderer.spriteFactory, R.drawable.castle2_texture)
        var castleTextureNearest = TextureManager.getResourceTexture(renderer.spriteFactory, R.drawable.castle2_texture, GLES20.GL_NEAREST, GLES20.GL_NEAREST)
        var emptySpawner: EmptySpawner
        var nullSpawnListener: NullSpawnListener
        var legoRoadModel0: ModelLoader
        var legoRoadModel1: ModelLoader
        var legoCastleModel: ModelLoader
        var legoRoadTexture: TextureManager.Texture
        var legoCastleTexture: TextureManager.Texture
        var cakeRoadModel: ModelLoader
        var cakeCastleModel: ModelLoader
        var cakeRoadTexture: TextureManager.Texture
        var cakeCastleTexture: TextureManager.Texture
        var emeraldRoadModel: ModelLoader
        var emeraldCastleModel: ModelLoader
        var emeraldRoadTexture: TextureManager.Texture
        var emeraldCastleTexture: TextureManager.Texture
        var cloudRoadModel: ModelLoader
        var cloudCastleTopModel: ModelLoader
        var cloudCastleBottomModel: ModelLoader
        var cloudTexture: TextureManager.Texture
        var cloudCastleTexture: TextureManager.Texture
        var fruitRoadModels: Array<ModelLoader>
        var fruitCastleTopModel: ModelLoader
        var fruitCastleBottomModel: ModelLoader
        var fruitRoadTexture0: TextureManager.Texture
        var fruitRoadTexture1234: TextureManager.Texture
        var fruitCastleTopTexture: TextureManager.Texture
        var fruitCastleBottomTexture: TextureManager.Texture

        // The assets under the names the layers of each level phase read.
        val level1ModelA get() = legoRoadModel0
        val level1ModelB get() = legoRoadModel1
        val level1Texture get() = legoRoadTexture
        val level1FinishModel get() = legoCastleModel
        val level1FinishTexture get() = legoCastleTexture
        val level2Model get() = cakeRoadModel
        val level2Texture get() = cakeRoadTexture
        val level2FinishModel get() = cakeCastleModel
        val level2FinishTexture get() = cakeCastleTexture
        val level3RotationModel get() = cloudRoadModel
        val level3UpperModel get() = cloudCastleTopModel
        val level3UpperTexture get() = cloudCastleTexture
        val level3LowerModel get() = cloudCastleBottomModel
        val level3LowerTexture get() = cloudTexture
        // The phase 4 road tiles; its end piece (Level4SpawnListener) is the emerald castle.
        val level4Model get() = emeraldRoadModel
        val level4Texture get() = emeraldRoadTexture
        val level5TextureA get() = roadBottomTexture
        val level5ModelA get() = roadModel
        val level5TextureB get() = roadTexture
        val level5ModelB get() = bushLeftModel
        val level5ModelC get() = bushRightModel
        val level5TextureC get() = roadTexture
        val level5UpperModel get() = castleTopModel
        val level5LowerModel get() = castleBottomModel
        val level5MidModel get() = castleTopGreenModel
        val level5UpperTexture get() = castleTexture
        val level5LowerTexture get() = castleTextureNearest
        val level5MidLayer get() = castleLayer
        val linkedSpawner get() = emptySpawner
        val pairedSpawner get() = nullSpawnListener
        val level7Models get() = fruitRoadModels
        val level7TextureA get() = fruitRoadTexture0
        val level7TextureB get() = fruitRoadTexture1234
        val level7UpperModel get() = fruitCastleTopModel
        val level7UpperTexture get() = fruitCastleTopTexture
        val level7LowerModel get() = fruitCastleBottomModel
        val level7LowerTexture get() = fruitCastleBottomTexture

        init {
            Level5SpawnListener(this@SceneRenderer, this)
            emptySpawner = EmptySpawner(this@SceneRenderer)
            Level5Spawner(this@SceneRenderer, this)
            nullSpawnListener = NullSpawnListener(this@SceneRenderer)
            legoRoadModel0 = ModelLoader(
                this@SceneRenderer.renderer, R.raw.lego_road0_, 0.62f
            )
            legoRoadModel1 = ModelLoader(
                this@SceneRenderer.renderer, R.raw.lego_road1_, 0.62f
            )
            val gameRenderer = this@SceneRenderer.renderer
            legoCastleModel = ModelLoader(
                gameRenderer, R.raw.lego_zamok, 20.0f, twoSided = true
            )
            legoRoadTexture = TextureManager.getResourceTexture(
                this@SceneRenderer.renderer.spriteFactory, R.drawable.lego_road_texture, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR
            )
            legoCastleTexture = TextureManager.getResourceTexture(
                this@SceneRenderer.renderer.spriteFactory, R.drawable.lego_zamok_512
            )
            Level2SpawnListener(this@SceneRenderer, this)
            Level1FinishSpawner(this@SceneRenderer, this)
            cakeRoadModel = ModelLoader(
                this@SceneRenderer.renderer, R.raw.cake_road, 0.5f
            )
            cakeCastleModel = ModelLoader(
                this@SceneRenderer.renderer, R.raw.cake_zamok, 2.0f
            )
            cakeRoadTexture = TextureManager.getResourceTexture(
                this@SceneRenderer.renderer.spriteFactory, R.drawable.cace_road_texture_256, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR
            )
            cakeCastleTexture = TextureManager.getResourceTexture(
                this@SceneRenderer.renderer.spriteFactory, R.drawable.cake_zamok_texture_512
            )
            Level3SpawnListener(this@SceneRenderer, this)
            Level2FinishSpawner(this@SceneRenderer, this)
            emeraldRoadModel = ModelLoader(
                this@SceneRenderer.renderer, R.raw.izumrud_road, 0.5f
            )
            emeraldCastleModel = ModelLoader(
                this@SceneRenderer.renderer, R.raw.izumrud_castle, 0.5f
            )
            emeraldRoadTexture = TextureManager.getResourceTexture(
                this@SceneRenderer.renderer.spriteFactory, R.drawable.izumrud_road_texture, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR
            )
            emeraldCastleTexture = TextureManager.getResourceTexture(
                this@SceneRenderer.renderer.spriteFactory, R.drawable.izumrud_castle_texture
            )
            Level4Spawner(this@SceneRenderer, this)
            Level4SpawnListener(this@SceneRenderer, this)
            cloudRoadModel = ModelLoader(
                this@SceneRenderer.renderer, R.raw.cloud_road_, 0.5f
            )
            cloudCastleTopModel = ModelLoader(
                this@SceneRenderer.renderer, R.raw.cloud_castle_verh_
            )
            cloudCastleBottomModel = ModelLoader(
                this@SceneRenderer.renderer, R.raw.cloud_castle_niz_
            )
            cloudTexture = TextureManager.getResourceTexture(
                this@SceneRenderer.renderer.spriteFactory, R.drawable.cloud_texture
            )
            cloudCastleTexture = TextureManager.getResourceTexture(
                this@SceneRenderer.renderer.spriteFactory, R.drawable.cloud_castle_texture
            )
            Level3RotationListener(this@SceneRenderer, this)
            Level3ExtraSpawnListener(this@SceneRenderer, this)
            Level6IceRoadSpawner(this@SceneRenderer)
            Level6SpawnListener(this@SceneRenderer)
            fruitRoadModels = arrayOf(
                ModelLoader(
                    this@SceneRenderer.renderer, R.raw.fruit_road0_, 0.005f
                ),
                ModelLoader(
                    this@SceneRenderer.renderer, R.raw.fruit_road1_, 0.005f
                ),
                ModelLoader(
                    this@SceneRenderer.renderer, R.raw.fruit_road2_, 0.005f
                ),
                ModelLoader(
                    this@SceneRenderer.renderer, R.raw.fruit_road3_, 0.005f
                ),
                ModelLoader(
                    this@SceneRenderer.renderer, R.raw.fruit_road4_, 0.005f
                )
            )
            fruitCastleTopModel = ModelLoader(
                this@SceneRenderer.renderer, R.raw.fruit_castle_verh, 0.8f
            )
            fruitCastleBottomModel = ModelLoader(
                this@SceneRenderer.renderer, R.raw.fruit_castle_niz, 0.8f
            )
            fruitRoadTexture0 = TextureManager.getResourceTexture(
                this@SceneRenderer.renderer.spriteFactory, R.drawable.fruit_road0
            )
            fruitRoadTexture1234 = TextureManager.getResourceTexture(
                this@SceneRenderer.renderer.spriteFactory, R.drawable.fruit_road1234
            )
            fruitCastleTopTexture = TextureManager.getResourceTexture(
                this@SceneRenderer.renderer.spriteFactory, R.drawable.fruits_verh_512
            )
            fruitCastleBottomTexture = TextureManager.getResourceTexture(
                this@SceneRenderer.renderer.spriteFactory, R.drawable.fruit_niz
            )
            Level7Spawner(this@SceneRenderer, this)
            Level7SpawnListener(this@SceneRenderer, this)
        }

        inner class Level2SpawnListener(
            private val renderer: SceneRenderer,
            private val assets: LevelAssets
        ) : BatchRenderer.SameModelsByOne(renderer) {
            override fun createLine(i: Int) {
                // Throws ClassCastException if the current scene is not a Level.
                val level = renderer.currentScene as Level
                if (level.phase == 2 && i > 0 && i < level.length) {
                    val height = level.heights[i]
                    if (height != null) {
                        putOpaqueLine(
                            i, Node(
                                assets.level2Model,
                                renderer.random.nextInt(Math.max(1, assets.level2Model.meshes.size)),
                                assets.level2Texture,
                                height.toFloat(),
                                i.toFloat(),
                                (renderer.currentScene as Level).baseY,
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
                // Throws if state is null, so this must not be called before state is set.
                return renderer.state!!.trailProgram
            }
        }

        inner class NullSpawnListener(private val renderer: SceneRenderer) : BatchRenderer.SameModelsByOne(renderer) {
            override fun getProgram(): ShaderProgram {
                return renderer.state!!.spriteProgram
            }

            /**
             * Intentionally empty. This listener never adds lines and only supplies the sprite
             * program.
             */
            override fun createLine(i: Int) {

            }
        }

        inner class Level4SpawnListener(
            private val renderer: SceneRenderer,
            private val assets: LevelAssets
        ) : BatchRenderer.SameModelsByOne(renderer) {
            override fun createLine(i: Int) {
                if ((renderer.currentScene as Level).phase == 4) {
                    val level = renderer.currentScene as Level
                    // Only the last line of the level gets the end piece, shifted half a diagonal sideways
                    if (i == level.length - 1) {
                        // For example height 3 at i = 10 with a bonus gives x ≈ 3.707, y ≈ 10.707
                        // and rotation -45. Without a bonus it gives x ≈ 2.293 and rotation +45.
                        putOpaqueLine(
                            i, Node(
                                assets.emeraldCastleModel,
                                0,
                                assets.emeraldCastleTexture,
                                (sqrt(2.0) * (if (level.hasBonus) 1 else -1) / 2.0 + level.heights[i]!!).toFloat(),
                                (sqrt(2.0) * 0.5 + i).toFloat(),
                                level.baseY,
                                1f,
                                1f,
                                1f,
                                -45.0f * if (level.hasBonus) 1f else -1f
                            )
                        )
                    }
                }
            }

            override fun getProgram(): ShaderProgram {
                return renderer.state!!.trailProgram
            }
        }

        inner class Level5SpawnListener(
            private val renderer: SceneRenderer,
            private val assets: LevelAssets
        ) : BatchRenderer.SameModelsByOne(renderer) {
            override fun createLine(i: Int) {
                if ((renderer.currentScene as Level).phase == 5) {
                    val level = renderer.currentScene as Level
                    if (i == level.length - 1) {
                        val node = Node(
                            assets.level5UpperModel,
                            0,
                            assets.level5UpperTexture,
                            (sqrt(2.0) * (if (level.hasBonus) 1 else -1) / 2.0 + level.heights[i]!!).toFloat(),
                            (sqrt(2.0) * 0.5 + i).toFloat(),
                            level.baseY,
                            1f,
                            1f,
                            1f,
                            -45.0f * if (level.hasBonus) 1f else -1f
                        )
                        putOpaqueLine(i, node)
                        // The lower piece is placed with the upper piece's model matrix so the two
                        // line up. It is stored under line i + 1, so it does not share the upper
                        // piece's key.
                        putOpaqueLine(
                            i + 1, Node(
                                assets.level5LowerModel,
                                0,
                                assets.level5LowerTexture,
                                node.modelMatrix
                            )
                        )
                        // The middle part is drawn by a separate layer with its own program
                        assets.level5MidLayer.putTransparentLine(
                            i + 1, Node(
                                assets.level5MidModel, 0, assets.level5UpperTexture, node.modelMatrix
                            )
                        )
                    }
                }
            }

            override fun getProgram(): ShaderProgram {
                return renderer.state!!.trailProgram
            }
        }

        inner class Level6SpawnListener(
            private val renderer: SceneRenderer
        ) : BatchRenderer.SameModelsByOne(renderer) {
            /**
             * Unlike the other listeners, this one loads its own models and textures when
             * constructed, so each instance loads them again.
             */
            private val upperSprite = Model3D(renderer.app, R.raw.castle_ice_up, 0.8f)
            private val lowerSprite = Model3D(renderer.app, R.raw.castle_ice_niz, 0.8f)
            private val upperTexture = TextureManager.getResourceTexture(renderer.app.context, R.drawable.ice_castle_verh_texture)
            private val lowerTexture = TextureManager.getResourceTexture(renderer.app.context, R.drawable.ice_castle_niz_texture_512)

            override fun createLine(i: Int) {
                val level = renderer.currentScene as Level
                if (level.phase == 6 && i == level.length - 1) {
                    val node = Node(
                        upperSprite,
                        0,
                        upperTexture,
                        (sqrt(2.0) * (if (level.hasBonus) 1 else -1) / 2.0 + level.heights[i]!!).toFloat(),
                        (sqrt(2.0) * 0.5 + i).toFloat(),
                        level.baseY,
                        1f,
                        1f,
                        1f,
                        -45.0f * if (level.hasBonus) 1f else -1f
                    )
                    putOpaqueLine(i, node)
                    putOpaqueLine(i + 1, Node(lowerSprite, 0, lowerTexture, node.modelMatrix))
                }
            }

            override fun getProgram(): ShaderProgram {
                return renderer.state!!.trailProgram
            }
        }

        inner class Level7SpawnListener(
            private val renderer: SceneRenderer,
            private val assets: LevelAssets
        ) : BatchRenderer.SameModelsByOne(renderer) {
            override fun createLine(i: Int) {
                if ((renderer.currentScene as Level).phase == 7 && i == (renderer.currentScene as Level).length - 1) {
                    val node = Node(
                        assets.level7UpperModel,
                        0,
                        assets.level7UpperTexture,
                        (sqrt(2.0) * (if ((renderer.currentScene as Level).hasBonus) 1 else -1) / 2.0 + (renderer.currentScene as Level).heights[i]!!).toFloat(),
                        (sqrt(2.0) * 0.5 + i).toFloat(),
                        (renderer.currentScene as Level).baseY,
                        1f,
                        1f,
                        1f,
                        -45.0f * if ((renderer.currentScene as Level).hasBonus) 1f else -1f
                    )
                    putOpaqueLine(i, node)
                    putOpaqueLine(
                        i + 1, Node(
                            assets.level7LowerModel,
                            0,
                            assets.level7LowerTexture,
                            node.modelMatrix
                        )
                    )
                }
            }

            override fun getProgram(): ShaderProgram {
                return renderer.state!!.trailProgram
            }
        }

        inner class Level3SpawnListener(
            private val renderer: SceneRenderer,
            private val assets: LevelAssets
        ) : BatchRenderer.SameModelsByOne(renderer) {
            override fun createLine(i: Int) {
                val level = renderer.currentScene as Level
                if (level.phase == 3) {
                    if (i == level.length - 1) {
                        val node = Node(
                            assets.level3UpperModel,
                            0,
                            assets.level3UpperTexture,
                            (sqrt(2.0) * (if (level.hasBonus) 1 else -1) / 2.0 + level.heights[i]!!).toFloat(),
                            (sqrt(2.0) * 0.5 + i).toFloat(),
                            level.baseY,
                            1f,
                            1f,
                            1f,
                            -45.0f * if (level.hasBonus) 1f else -1f
                        )
                        putOpaqueLine(i, node)
                        putOpaqueLine(
                            i + 1, Node(
                                assets.level3LowerModel,
                                0,
                                assets.level3LowerTexture,
                                node.modelMatrix
                            ).also { it.frame1 = 1 }
                        )
                    }
                }
            }

            override fun getProgram(): ShaderProgram {
                return renderer.state!!.pulseProgram
            }

            override fun update() {
                // One full sine cycle every 10 seconds
                for (i in 0 until opaqueLines.size()) {
                    val node = opaqueLines.valueAt(i)
                    node.progress =
                        sin(Math.PI * (((System.currentTimeMillis() % 10000).toFloat() / 5000f).toDouble())).toFloat()
                }
            }
        }

        inner class Level3RotationListener(
            private val renderer: SceneRenderer,
            private val assets: LevelAssets
        ) : BatchRenderer.SameModelsByOne(renderer) {
            override fun createLine(i: Int) {
                val level = renderer.currentScene as Level
                if (level.phase == 3 && i > 0 && i < level.length) {
                    val height = level.heights[i]
                    if (height != null) {
                        putOpaqueLine(
                            i, Node(
                                assets.level3RotationModel,
                                0,
                                assets.level3LowerTexture,
                                height.toFloat(),
                                i.toFloat(),
                                (renderer.currentScene as Level).baseY,
                                sqrt(2.0).toFloat(),
                                sqrt(2.0).toFloat(),
                                sqrt(2.0).toFloat(),
                                45f + renderer.random.nextInt(4) * 90f
                            ).also { it.frame1 = 1 }
                        )
                    }
                }
            }

            override fun getProgram(): ShaderProgram {
                return renderer.state!!.boostProgram
            }

            override fun update() {
                // Progress depends on how far the line lies ahead of the current position, capped at 1
                for (i in 0 until opaqueLines.size()) {
                    val node = opaqueLines.valueAt(i)
                    val key = opaqueLines.keyAt(i)
                    // Lines at or behind timeAngle + 5 are capped at 1, and there is no lower cap,
                    // so lines far ahead go negative. For example key 20, timeAngle 10 and
                    // distance 10 give 1 - 5/10 = 0.5.
                    node.progress = min(
                        1f,
                        1f - (key.toFloat() - (renderer.offsetY + 5)) / renderer.currentDepth
                    )
                }
            }
        }
    }

    inner class BonusAssets {
        var coinModel: ModelLoader = ModelLoader(
            renderer,
            R.raw.coin0,
            0.015f
        )
        var wingsModel: ModelLoader = ModelLoader(
            renderer,
            R.raw.wings_,
            twoSided = true
        )
        var magnetModel: ModelLoader = ModelLoader(
            renderer,
            R.raw.magnit,
            0.015f
        )
        var coinTexture: TextureManager.Texture = TextureManager.getResourceTexture(renderer.spriteFactory, R.drawable.coin_texture_v1)
        var wingsTexture: TextureManager.Texture = TextureManager.getResourceTexture(renderer.spriteFactory, R.drawable.krilo0)
        var magnetTexture: TextureManager.Texture = TextureManager.getResourceTexture(renderer.spriteFactory, R.drawable.magnit_texture)
        var color: FloatArray

        init {
            BonusSprites()
            color = floatArrayOf(4.0f, 4.0f, 4.0f, 1.0f)
            wingsModel.transparent = true
        }

        inner class BonusSprites : SameModelsByOne() {
            override fun createLine(lineId: Int) {
                if ((this@SceneRenderer.currentScene as Level).pickups.get(lineId) != null) {
                    val pickup = (this@SceneRenderer.currentScene as Level).pickups.get(lineId)
                    if (pickup != null) {
                        val assets = this@BonusAssets
                        // ShieldPickup is drawn with the magnet model. Any type other than coin or
                        // shield gets the wings.
                        val layer = when (pickup) {
                            is Level.CoinPickup -> ModelLayer(assets.coinModel, 0, assets.coinTexture, FloatArray(16))
                            is Level.ShieldPickup -> ModelLayer(assets.magnetModel, 0, assets.magnetTexture, FloatArray(16))
                            else -> ModelLayer(assets.wingsModel, 0, assets.wingsTexture, FloatArray(16))
                        }
                        putOpaqueLine(lineId, layer)
                        layer.setColor(assets.color)
                        layer.attachedObject = pickup
                    }
                }
            }

            override fun getProgram(): ShaderProgram = this@SceneRenderer.state!!.lighting

            override fun update() {
                // Walks backwards so removing the entry at index does not shift entries that have
                // not been visited yet.
                var index = opaqueLines.size()
                while (--index >= 0) {
                    // A pickup no longer present in the level loses its layer here.
                    if ((this@SceneRenderer.currentScene as Level).pickups.get(opaqueLines.keyAt(index)) == null) {
                        val lines = opaqueLines
                        lines.remove(lines.keyAt(index))
                        continue
                    }
                    val layer = opaqueLines.valueAt(index)
                    val attached = layer.attachedObject
                    if (attached != null) {
                        val sceneRenderer: BatchRenderer = this@SceneRenderer
                        // BoostPickup floats 0.5 lower than the other pickups.
                        val height = if (attached is Level.BoostPickup) heightOf(attached) - 0.5f else heightOf(attached)
                        layer.setTransform(
                            attached.x, attached.y, height, 1.0f, 1.0f, 1.0f, 0.0f,
                            attached.y * 17 + sceneRenderer.frame % 360
                        )
                    }
                }
            }

            // floats above the road and bobs with the frame counter
            fun heightOf(position: Vector3): Float {
                val base = position.z + 0.6f
                // One full sine period every 100 frames, ranging 0.3 around z + 0.6. At frame 25
                // the height is z + 0.9.
                val phase = (this@SceneRenderer.frame % 100 / 50.0f).toDouble()
                return Math.sin(phase * 3.141592653589793).toFloat() * 0.3f + base
            }
        }
    }

    inner class CloudLayer : SameModelsByOne() {
        var mountainTexture: TextureManager.Texture
        var cloudTexture: TextureManager.Texture
        var mountainLayer: ModelLayer
        var cloudLayer: ModelLayer

        init {
            val plane = ModelLoader(
                this@SceneRenderer.renderer, R.raw.plane_move_texture
            )
            mountainTexture = TextureManager.getResourceTexture(
                this@SceneRenderer.renderer.spriteFactory,
                R.drawable.mount,
                GLES20.GL_NEAREST,
                GLES20.GL_NEAREST
            )
            cloudTexture = TextureManager.getResourceTexture(
                this@SceneRenderer.renderer.spriteFactory,
                R.drawable.oblaka
            )
            mountainLayer = ModelLayer(plane, 0, mountainTexture, FloatArray(16))
            cloudLayer = ModelLayer(
                plane, 0, cloudTexture, FloatArray(16)
            )
            this@SceneRenderer.renderer.finishLoading()
            this@SceneRenderer.renderer.checkGlError()
            // Both layers share this plane model, so both are drawn as transparent.
            plane.transparent = true
            val mountain = mountainLayer
            mountain.nextFrame = 1
            cloudLayer.nextFrame = 1
            opaqueLines.put(0, mountain)
            // Keys 0 and 1 hold the only two lines, and createLine adds none.
            opaqueLines.put(1, cloudLayer)
        }

        override fun beforeDraw(vpc: MatrixCamera) {
            val state = this@SceneRenderer.state!!
            state.cloudProgram.draw(cloudLayer, this@SceneRenderer.viewProjection)
            // Clouds are drawn first, so the mountain plane drawn after them lands over them.
            getProgram().draw(mountainLayer, this@SceneRenderer.viewProjection)
        }

        override fun getProgram(): ShaderProgram = this@SceneRenderer.state!!.mountainProgram

        // background planes placed ahead of the camera and turned towards it
        override fun update() {
            val viewProjection = this@SceneRenderer.viewProjection
            val cameraPosition = Vector3(viewProjection.view.eye)
            val lookDirection = Vector3(viewProjection.view.center).minus(viewProjection.view.eye)
            lookDirection.values[2] = 0.0f
            lookDirection.normalize()
            // At 0.95 of the far plane the planes sit 76 units ahead when far is 80, just inside
            // clipping.
            lookDirection.scale(viewProjection.projection.far * 0.95f)
            cameraPosition.add(lookDirection)
            val direction = lookDirection.values
            // Turns the planes about z to face the horizontal look direction, which is measured
            // from the +y axis.
            val rotationAngle = (-Math.atan2(direction[0].toDouble(), direction[1].toDouble())).toFloat()
            val frustum = viewProjection.projection
            // With far 80, near 0.7 and nearHalfWidth 0.35 this is 2.5 · 40 · aspect, or 100 ·
            // aspect. The width is twice that.
            val height = 2.5f * (frustum.far / frustum.near * frustum.aspect * frustum.nearHalfWidth)
            val factor = 2f
            val width = height * factor
            val position = cameraPosition.values
            val degrees = rotationAngle.toDouble()
            cloudLayer.setTransform(position[0], position[1], width / factor, height, width, 1.0f, 90.0f, Math.toDegrees(degrees).toFloat())
            mountainLayer.setTransform(position[0], position[1] - 1.0f, 0.0f, height, height / 4, 1.0f, 90.0f, Math.toDegrees(degrees).toFloat())
            mountainLayer.frameBlend = rotationAngle
            // Unary minus binds before %, so the time term lies in (-1, 0]. The cloud value drifts
            // through one full unit every 100 seconds of System.nanoTime, on top of the heading
            // angle.
            cloudLayer.frameBlend = -System.nanoTime() % 100000000000L / 1.0E11f + rotationAngle
        }

        fun onRowAdded() {
        }

        override fun createLine(lineId: Int) {
        }

        override fun removeAt(rowIndex: Int) {
        }
    }
}

/** Adds a node to the row's list, which the layer draws after its single-node rows. */
fun BatchRenderer.SameModelsByOne.putTransparentLine(row: Int, node: Node) {
    var items = noTransparentArrays[row]
    if (items == null) {
        items = ArrayList()
        noTransparentArrays.put(row, items)
    }
    items.add(node)
}

/** Runs the queued GL work of the calling thread, so textures created there are ready. */
fun GameRenderer.finishLoading() = spriteFactory.runThreadTasks()

/** Advances the sparks by one frame and draws them. */
fun IskraSystem.SpawnRule.drawLines(vp: MatrixCamera) {
    update()
    draw(vp)
}

/** The scene renderer a layer was built for. */
val BatchRenderer.SameModelsByOne.sceneRenderer: SceneRenderer get() = batchRenderer as SceneRenderer

// The engine's classes and members under the names this file uses.
private typealias TrailGeometry = AmbilightMorphProgram
private typealias ShadowRenderer = PelenaProgram
private typealias LightingState = PelenaShader
private typealias VertexMesh2 = AmbilightPelenaStaticProgram
private typealias Lighting = AmbilightShader
private typealias IskraLayerShader = AmbilightPelenaProgram
private typealias ColorRamp = ColoredTextureProgram
private typealias DecalRenderer = DistanceFadeProgram
private typealias FogEffect = WaterShaderRenderer
private typealias RenderSpeedSteps = QualityController
private typealias MeshData = IndexedMesh
// The layers the constructor builds, by what each draws.
private typealias RoadLayer = DolfinSpawner
private typealias RoadsideLayer = IslandSpawner
private typealias ObstacleLayer = StoneSpawner
private typealias PickupLayer = CandySpawner
private typealias FinishLayer = BirdSpawner
private typealias Level3ExtraSpawnListener = Level1Spawner

private fun ModelLoader(renderer: GameRenderer, resId: Int, preScale: Float = 1.0f, twoSided: Boolean) =
    Model3D(renderer, resId, preScale).also { it.showBackFaces = twoSided }

private fun IskraSystem.IskraLayer(models: List<Model3D>, sizeFun: (Node) -> Float, moveFun: (Node) -> Unit, offset: Vector3) =
    SpawnRule(models, sizeFun, moveFun, offset)

private fun GameRenderer.getRenderSpeedControl(): FrameRateMeter = getFrameRateMeter()
private fun GameRenderer.checkGlError() = SharedHelpers.checkGlError(app)
// The renderer's shared plane and texture manager under the names the layers use.
internal val GameRenderer.quadModel: Model3D get() = planeMesh
internal val GameRenderer.sharedModel: Model3D get() = planeMesh
internal val GameRenderer.context: TextureManager get() = spriteFactory
internal val GameRenderer.textureLoader: TextureManager get() = spriteFactory
internal val GameRenderer.defaultScope: TextureManager get() = spriteFactory
private var FrameRateMeter.quality: Float
    get() = speed
    set(value) { speed = value }
private val QualityController.qualityStep: Int get() = qualityLevel
private val QualityController.stepCount: Int get() = levelCount
private val QualityController.fps: Int get() = currentFps
private fun MatrixCamera.ProjectionSettings.setFarPlane(far: Float) = setFar(far)
private var MatrixCamera.ProjectionSettings.nearHalfWidth: Float
    get() = size
    set(value) { size = value }
private var MatrixCamera.ProjectionSettings.projectionMode: Int
    get() = mode
    set(value) { mode = value }
private val Vector3.values: FloatArray get() = components
private fun Vector3.setXComponent(x: Float) = setX(x)
private var Model3D.ready: Boolean
    get() = isLoaded
    set(value) { isLoaded = value }
private val Node.alpha: Float get() = weight
private var Node.frameBlend: Float
    get() = progress
    set(value) { progress = value }
private var Node.nextFrame: Int
    get() = frame1
    set(value) { frame1 = value }
private val BaseLevel.player get() = owner
private val BaseLevel.levelNumber: Int get() = number
private fun BaseLevel.isFinished() = inFinalState()
private var ModelLayer.attachedObject: Vector3?
    get() = getAttribute(ModelLayer.Attribute.PositionFloat3) as Vector3?
    set(value) = setAttribute(ModelLayer.Attribute.PositionFloat3, value)
