/*
 * Lays one phase-1 road tile per line and fades the tiles by distance. createLine picks one of two
 * tile models at a random quarter-turn yaw, and update sets each stored node's blend from how far
 * its line lies beyond offsetY + 10.
 */
package app.scene

import app.scene.SceneRenderer.LevelAssets
import app.render.BatchRenderer
import app.render.Node
import app.render.ShaderProgram

class Level1Spawner(sceneRenderer: SceneRenderer, val levelAssets: LevelAssets) :
    BatchRenderer.RowLayer(sceneRenderer) {

    override fun program(): ShaderProgram {
        return sceneRenderer.state!!.distanceFadeProgram
    }

    override fun createLine(y: Int) {
        val level = sceneRenderer.currentScene<Level>()
        if (level.phase != 1) return
        if (y <= 0 || y >= level.length) return
        val column = level.columns[y] ?: return
        val random = sceneRenderer.random
        val model = if (random.nextBoolean()) levelAssets.legoRoadModel0 else levelAssets.legoRoadModel1
        val texture = levelAssets.legoRoadTexture
        val node = Node(
            model,
            0,
            texture,
            column.toFloat(),
            y.toFloat(),
            level.surfaceZ,
            Math.sqrt(2.0).toFloat(),
            Math.sqrt(2.0).toFloat(),
            Math.sqrt(2.0).toFloat(),
            45f + random.nextInt(4) * 90f
        )
        // The tile blends mesh 0 toward mesh 1 by the progress that update sets.
        node.frame1 = 1
        putOpaqueLine(y, node)
    }

    override fun update() {
        for (i in 0 until opaqueLines.size()) {
            val node = opaqueLines.valueAt(i)
            val y = opaqueLines.keyAt(i).toFloat()
            node.progress = Math.min(
                1f,
                1f - (y - (sceneRenderer.offsetY + 10)) / sceneRenderer.currentDepth
            )
        }
    }

}
