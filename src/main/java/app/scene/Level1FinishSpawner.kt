/*
 * Places one castle node on the last line of the track in phase 1, drawn with roadProgram; every
 * other line and phase adds nothing.
 */
package app.scene

import app.scene.SceneRenderer.LevelAssets
import app.render.BatchRenderer
import app.render.Node
import app.render.ShaderProgram

class Level1FinishSpawner(sceneRenderer: SceneRenderer, val levelAssets: LevelAssets) :
    BatchRenderer.RowLayer(sceneRenderer) {
    override fun createLine(y: Int) {
        val level = sceneRenderer.currentScene<Level>()
        if (level.phase != 1) return
        val model = levelAssets.legoCastleModel
        if (y == level.length - 1) {
            // Placed on the final line only, and !! requires that line to have a height. turnsRightAtFinish
            // moves x by about +0.707 and sets yaw -45°; otherwise -0.707 and 45°.
            putOpaqueLine(
                y, Node(
                    model,
                    0,
                    levelAssets.legoCastleTexture,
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
