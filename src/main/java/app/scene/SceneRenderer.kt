package app.scene

import android.opengl.Matrix
import asd.kids_games.zigzag_many_levels.R
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt
import app.render.BatchRenderer
import app.render.Model3D
import app.render.Node
import app.render.ShaderProgram
import app.render.TextureManager
import app.render.Vector3

class SceneRenderer : BatchRenderer() {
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

    inner class LevelAssets {
        inner class Level2SpawnListener(
            private val renderer: SceneRenderer,
            private val assets: LevelAssets
        ) : BatchRenderer.SameModelsByOne() {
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

        inner class NullSpawnListener(private val renderer: SceneRenderer) : BatchRenderer.SameModelsByOne() {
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
        ) : BatchRenderer.SameModelsByOne() {
            override fun createLine(i: Int) {
                if ((renderer.currentScene as Level).phase == 4) {
                    val level = renderer.currentScene as Level
                    // Only the last line of the level gets the end piece, shifted half a diagonal sideways
                    if (i == level.length - 1) {
                        // For example height 3 at i = 10 with a bonus gives x ≈ 3.707, y ≈ 10.707
                        // and rotation -45. Without a bonus it gives x ≈ 2.293 and rotation +45.
                        putOpaqueLine(
                            i, Node(
                                assets.level4Model,
                                0,
                                assets.level4Texture,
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
        ) : BatchRenderer.SameModelsByOne() {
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
        ) : BatchRenderer.SameModelsByOne() {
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
        ) : BatchRenderer.SameModelsByOne() {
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
        ) : BatchRenderer.SameModelsByOne() {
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
        ) : BatchRenderer.SameModelsByOne() {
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
                        1f - (key.toFloat() - (renderer.timeAngle + 5)) / renderer.world.camera.distance
                    )
                }
            }
        }
    }
}
