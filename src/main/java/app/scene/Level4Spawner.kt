/*
 * Places one emerald road tile on each phase-4 line that has a column, using a random mesh of the
 * model, and draws it with roadProgram.
 */
package app.scene

import app.scene.SceneRenderer.LevelAssets
import app.render.BatchRenderer
import app.render.Node
import app.render.ShaderProgram

class Level4Spawner(sceneRenderer: SceneRenderer, val levelAssets: LevelAssets) :
    BatchRenderer.RowLayer(sceneRenderer) {

    override fun program(): ShaderProgram {
        return sceneRenderer.state!!.roadProgram
    }

    override fun createLine(y: Int) {
        val level = sceneRenderer.currentScene<Level>()
        if (level.phase != 4) return
        if (y <= 0 || y >= level.length) return
        val column = level.columns[y] ?: return
        val model = levelAssets.emeraldRoadModel
        val random = sceneRenderer.random
        // max(1, …) keeps the bound positive when the model has no meshes yet, which gives index 0
        // instead of an exception from nextInt.
        val meshIndex = random.nextInt(Math.max(1, model.meshes.size))
        val texture = levelAssets.emeraldRoadTexture
        val node = Node(
            model,
            meshIndex,
            texture,
            column.toFloat(), y.toFloat(), level.surfaceZ,
            Math.sqrt(2.0).toFloat(),
            Math.sqrt(2.0).toFloat(),
            Math.sqrt(2.0).toFloat(),
            45f
        )
        putOpaqueLine(y, node)
    }

}
