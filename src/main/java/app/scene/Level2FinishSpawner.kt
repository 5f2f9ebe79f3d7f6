package app.scene

import app.scene.SceneRenderer.LevelAssets
import app.render.BatchRenderer
import app.render.Node
import app.render.ShaderProgram

class Level2FinishSpawner(sceneRenderer: SceneRenderer, val levelAssets: LevelAssets) :
    BatchRenderer.RowLayer(sceneRenderer) {
    override fun createLine(y: Int) {
        val level = sceneRenderer.currentScene<Level>()
        if (level.phase != 2) return
        val model = levelAssets.cakeCastleModel
        if (y == level.length - 1) {
            // Only the last line gets the finish piece. turnsRightAtFinish picks the side: x shifts by +√2/2
            // (about 0.707) with yaw -45°, or by -0.707 with yaw 45°; y always shifts by 0.707.
            putOpaqueLine(
                y, Node(
                    model,
                    0,
                    levelAssets.cakeCastleTexture,
                    (level.columns[y]!! + (if (level.turnsRightAtFinish) 1 else -1) * Math.sqrt(2.0) / 2).toFloat(),
                    (y + 0.5 * Math.sqrt(2.0)).toFloat(),
                    level.surfaceZ,
                    1f,
                    1f,
                    1f,
                    -45f * if (level.turnsRightAtFinish) 1 else -1
                )
            )
        }
    }

    override fun program(): ShaderProgram {
        return sceneRenderer.state!!.roadProgram
    }
}
