/*
 * Lays phase-6 ice road tiles, one per line that has a column, using a model and texture this
 * layer loads itself when it is constructed rather than taking them from shared level assets. Each
 * tile gets a random mesh of that model, yaw 45° and scale √2, and is drawn with roadProgram.
 */
package app.scene

import asd.kids_games.zigzag_many_levels.R
import app.render.BatchRenderer
import app.render.Model3D
import app.render.Node
import app.render.ShaderProgram
import app.render.TextureManager
import app.render.TextureManager.Texture

class Level6IceRoadSpawner(sceneRenderer: SceneRenderer) :
    BatchRenderer.RowLayer(sceneRenderer) {
    var iceRoad: Model3D = Model3D(
        sceneRenderer.renderer,
        R.raw.ice_road,
        0.5f
    )
    var iceRoadTexture: Texture = TextureManager.getResourceTexture(
        sceneRenderer.renderer.textureManager,
        R.drawable.ice_road_512
    )

    override fun createLine(y: Int) {
        val level = sceneRenderer.currentScene<Level>()
        if (level.phase != 6) return
        if (y <= 0 || y >= level.length) return
        val column = level.columns[y] ?: return
        val random = sceneRenderer.random
        // max(1, …) keeps nextInt valid while the model has no meshes, falling back to mesh 0.
        val meshIndex = random.nextInt(Math.max(1, iceRoad.meshes.size))
        val node = Node(
            iceRoad, meshIndex,
            iceRoadTexture,
            column.toFloat(), y.toFloat(), level.surfaceZ,
            Math.sqrt(2.0).toFloat(),
            Math.sqrt(2.0).toFloat(),
            Math.sqrt(2.0).toFloat(),
            45f
        )
        putOpaqueLine(y, node)
    }

    override fun program(): ShaderProgram {
        return sceneRenderer.state!!.roadProgram
    }
}
