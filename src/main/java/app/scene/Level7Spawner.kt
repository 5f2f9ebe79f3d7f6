/*
 * Lays phase-7 fruit road tiles and animates them as the view moves. createLine picks a random
 * fruit model, using texture0 for model 0 and texture1234 for the others. update sets each node's
 * frames and blend from how far its line lies before offsetY + 36.
 */
package app.scene

import app.scene.SceneRenderer.LevelAssets
import app.render.BatchRenderer
import app.render.Node
import app.render.ShaderProgram

class Level7Spawner(sceneRenderer: SceneRenderer, val levelAssets: LevelAssets) :
    BatchRenderer.RowLayer(sceneRenderer) {

    override fun program(): ShaderProgram {
        return sceneRenderer.state!!.distanceFadeProgram
    }

    override fun createLine(y: Int) {
        val level = sceneRenderer.currentScene<Level>()
        if (level.phase != 7) return
        if (y <= 0 || y >= level.length) return
        val random = sceneRenderer.random
        // This is drawn before the column check, so a random value is used even on lines left
        // empty, and fruitRoadModels must not be empty.
        val modelIndex = random.nextInt(levelAssets.fruitRoadModels.size)
        val column = level.columns[y] ?: return
        val texture = if (modelIndex == 0) levelAssets.fruitRoadTexture0 else levelAssets.fruitRoadTexture1234
        val model = levelAssets.fruitRoadModels[modelIndex]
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
        node.frame1 = 1
        putOpaqueLine(y, node)
    }

    override fun update() {
        var i = 0
        val animationStartY = sceneRenderer.offsetY + 36
        while (i < opaqueLines.size()) {
            val node = opaqueLines.valueAt(i)
            val y = opaqueLines.keyAt(i)
            // animation frame follows the line's distance ahead of the view offset (one frame per 5)
            val progress = Math.max(0f, Math.min(node.model.meshes.size - 1.001f, (animationStartY - y) / 5))
            node.frame0 = progress.toInt()
            node.frame1 = progress.toInt() + 1
            node.progress = progress - progress.toInt()
            i++
        }
    }

}
