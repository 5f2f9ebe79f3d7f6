/*
 * Builds each phase-5 road line from stacked pieces. createLine puts a flat base plane into this
 * layer, drawn with roadBaseProgram. It then adds a road decoration to emptySpawner and, on about
 * 40% of lines, a bush to emptySpriteSpawner. Both extra nodes reuse the base node's model matrix,
 * so every piece on a line shares one placement.
 */
package app.scene

import app.scene.SceneRenderer.LevelAssets
import app.render.BatchRenderer
import app.render.Node
import app.render.ShaderProgram

class Level5Spawner(sceneRenderer: SceneRenderer, val levelAssets: LevelAssets) :
    BatchRenderer.RowLayer(sceneRenderer) {

    override fun program(): ShaderProgram {
        return sceneRenderer.state!!.roadBaseProgram
    }

    override fun createLine(y: Int) {
        val level = sceneRenderer.currentScene<Level>()
        if (level.phase != 5) return
        if (y <= 0 || y >= level.length) return
        val column = level.columns[y] ?: return
        val random = sceneRenderer.random
        val plane = sceneRenderer.renderer.planeMesh
        val texture = levelAssets.roadBottomTexture
        val node = Node(
            plane,
            0,
            texture,
            column.toFloat(),
            y.toFloat(),
            level.surfaceZ,
            Math.sqrt(2.0).toFloat(),
            Math.sqrt(2.0).toFloat(),
            Math.sqrt(2.0).toFloat(),
            45f
        )
        putOpaqueLine(y, node)

        // decoration sharing the base node's transform
        var model = levelAssets.roadModel
        // This picks a random mesh of the road model; max(1, …) gives 0 when the model has no
        // meshes.
        var meshIndex = random.nextInt(Math.max(1, model.meshes.size))

        // Shares the base node's matrix, so the base must be built first; it goes to emptySpawner
        // to draw with that batch's program.
        var decoration = Node(
            model,
            meshIndex,
            levelAssets.roadTexture,
            node.modelMatrix
        )
        levelAssets.emptySpawner.putOpaqueLine(y, decoration)

        // occasional extra decoration, chosen by whether the track rises or falls here
        if (random.nextFloat() < 0.4f) {
            // A missing previous column returns here and drops only the bush, because the base and
            // the road decoration are already placed.
            val previousColumn = level.columns[y - 1] ?: return
            // Column 4 after column 3 picks the right bush; an equal or smaller column picks the
            // left one.
            model =
                if (column > previousColumn) levelAssets.bushRightModel else levelAssets.bushLeftModel
            meshIndex = random.nextInt(Math.max(1, model.meshes.size))
            decoration = Node(
                model,
                meshIndex,
                levelAssets.roadTexture,
                node.modelMatrix
            )
            // The bush goes in through addLine rather than putOpaqueLine.
            levelAssets.emptySpriteSpawner.addLine(y, decoration)
        }
    }
}
