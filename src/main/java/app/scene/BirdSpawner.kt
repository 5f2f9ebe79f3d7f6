/*
 * Spawns animated birds on some rows during phase 3 and moves them every frame. createLine decides
 * per row whether to add a bird and picks one model index that selects the matching model, texture
 * and speed. update walks the stored nodes, steps each through its model's meshes, moves it by its
 * velocity and turns it back once it is more than 20 units from offsetX.
 */
package app.scene

import asd.kids_games.zigzag_many_levels.R
import app.render.BatchRenderer
import app.render.Model3D
import app.render.Node
import app.render.ShaderProgram
import app.render.TextureManager
import app.render.Vector3

class BirdSpawner(val sceneRenderer: SceneRenderer) :
    BatchRenderer.RowLayer(sceneRenderer) {
    /**
     * createLine draws modelId from nextInt(3), so birdModels, birdTextures and birdSpeeds each
     * need at least three entries.
     */
    var birdModels = arrayOf<Model3D>(
        Model3D(
            sceneRenderer.renderer,
            R.raw.bird_,
            0.5f
        ),
        Model3D(
            sceneRenderer.renderer,
            R.raw.gus_,
            0.5f
        ),
        Model3D(
            sceneRenderer.renderer,
            R.raw.bird3_fly_,
            0.5f
        )
    )
    // the first two models share one texture
    var birdTextures = TextureManager.getResourceTexture(
        sceneRenderer.renderer.textureManager,
        R.drawable.deltaplan
    ).let {
        arrayOf(
            it,
            it,
            TextureManager.getResourceTexture(
                sceneRenderer.renderer.textureManager,
                R.drawable.bird3_v1
            )
        )
    }
    var birdScale = 0.03f
    var birdSpeeds = floatArrayOf(
        0.03f,
        0.03f,
        0.09f
    )

    override fun createLine(y: Int) {
        // This is drawn before the phase check, so every call uses up one random value even when
        // no bird is placed.
        val modelId = sceneRenderer.random.nextInt(3)
        val level = sceneRenderer.currentScene<Level>()
        if (level.phase != 3) return
        if (sceneRenderer.random.nextFloat() < 0.2f) {
            val sign = if (sceneRenderer.random.nextBoolean()) 1 else -1
            // For example, offsetX 5, sign -1 and nextInt 3 give x = 5 - 13 = -8, so birds start
            // 10 to 19 units to either side of offsetX.
            val x = sceneRenderer.offsetX + sign * (sceneRenderer.random.nextInt(10) + 10)
            val height = level.surfaceZ - 2
            // Yaw and speed sign come from the sign of x itself, not of x - offsetX: x = -8 with
            // model 0 gives yaw -90 and speed -0.03.
            val node = Node(
                birdModels[modelId],
                0,
                birdTextures[modelId],
                x,
                y.toFloat(),
                height,
                birdScale,
                birdScale,
                birdScale,
                if (x < 0) -90f else 90f
            )
            // velocity holds the velocity and position the position; update() relies on
            // both.
            node.velocity =
                Vector3((if (x < 0) -1 else 1) * birdSpeeds[modelId], 0f, 0f)
            node.position = Vector3(x, y.toFloat(), height)
            putOpaqueLine(y, node)
        }
    }

    override fun program(): ShaderProgram {
        return sceneRenderer.state!!.birdProgram
    }

    override fun update() {
        for (i in 0 until opaqueLines.size()) {
            val node = opaqueLines.valueAt(i)
            val model = node.model
            // This is return, not continue, so one unloaded model stops the update of this node
            // and of every later node for this frame.
            if (!model.isLoaded)
                return

            // The bird advances one mesh every three renderer frames: frame 10 with 3 meshes gives
            // 3.33 % 3 = 0.33, so frame0 0, frame1 1 and progress 0.33.
            val frame = (sceneRenderer.frame / 3f) % model.meshes.size
            node.frame0 = frame.toInt()
            node.frame1 = (node.frame0 + 1) % node.model.meshes.size
            node.progress = frame - node.frame0
            val pos = node.position!!
            pos.add(node.velocity!!)
            node.setTransform(
                pos.x,
                pos.y,
                pos.z,
                birdScale,
                birdScale,
                birdScale,
                0f,
                -Math.signum(node.velocity!!.x) * 90
            )
            // turn back when too far from the view centre
            if (pos.x > sceneRenderer.offsetX + 20) {
                // Using abs instead of negation keeps the new direction while the bird is still
                // outside the band, so it does not flip every frame.
                node.velocity!!.x = -Math.abs(node.velocity!!.x)
            }
            if (pos.x < sceneRenderer.offsetX - 20) {
                node.velocity!!.x = Math.abs(node.velocity!!.x)
            }
        }
    }

}
