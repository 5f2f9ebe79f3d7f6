/*
 * Adds no nodes for any row and draws whatever its rows hold with roadProgram.
 */
package app.scene

import app.render.BatchRenderer
import app.render.ShaderProgram

class EmptySpawner(sceneRenderer: SceneRenderer) :
    BatchRenderer.RowLayer(sceneRenderer) {
    override fun createLine(y: Int) {
        // nothing
    }

    override fun program(): ShaderProgram {
        return sceneRenderer.state!!.roadProgram
    }

}
