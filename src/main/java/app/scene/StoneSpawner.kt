/*
 * Places stones on every fifth row of levels outside phases 2 and 3, each with its own random
 * scale, side and rotation. All stones are drawn with the decoration shader.
 */
package app.scene

import app.render.BatchRenderer
import app.render.Model3D
import app.render.Node
import app.render.ShaderProgram
import app.render.TextureManager
import app.render.Vector3
import asd.kids_games.zigzag_many_levels.R

class StoneSpawner(val sceneRenderer:SceneRenderer):BatchRenderer.RowLayer(sceneRenderer) {

    /**
     * The model's scale argument is drawn once, when the spawner is built, so every stone shares
     * it. Only the per-node size below varies.
     */
    var model: Model3D =   Model3D(sceneRenderer.renderer, R.raw.stone, sceneRenderer.random.nextFloat()/15)
    var texture: TextureManager.Texture =  TextureManager.getResourceTexture(sceneRenderer.renderer.textureManager,R.drawable.stone)
   

    override fun getProgram(): ShaderProgram {
        return sceneRenderer.state!!.decorationProgram
    }
    override fun createLine(row: Int) {
        if((sceneRenderer.currentScene as Level).phase!=3&&(sceneRenderer.currentScene as Level).phase!=2&&row%5==0) {
            val size = sceneRenderer.random.nextFloat()
            // x is a whole number from -19 to 19.
            val x = (sceneRenderer.random.nextInt(20) * (if (sceneRenderer.random.nextBoolean()) 1 else -1)).toFloat()
            val node = Node(model, 0, texture, x, row.toFloat(), 0f, size, size, size, sceneRenderer.random.nextInt(360).toFloat())

            node.position = Vector3(x, row.toFloat(), 0f)
            addNode(row, node)
        }
    }
}
