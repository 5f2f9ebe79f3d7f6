/*
 * Scatters islands on even rows of levels outside phases 2 and 3. Each island gets one of two
 * models and a random size, side and rotation. Both models share one texture and the decoration
 * shader.
 */
package app.scene

import app.render.BatchRenderer
import app.render.Model3D
import app.render.Node
import app.render.ShaderProgram
import app.render.TextureManager
import app.render.Vector3
import asd.kids_games.zigzag_many_levels.R

class IslandSpawner(val sceneRenderer:SceneRenderer):BatchRenderer.RowLayer(sceneRenderer) {

    var firstModel: Model3D =  Model3D(sceneRenderer.renderer, R.raw.island_1_)
    var secondModel: Model3D =  Model3D(sceneRenderer.renderer, R.raw.island_2_)
    var texture: TextureManager.Texture =  TextureManager.getResourceTexture(sceneRenderer.renderer.textureManager,R.drawable.island)


    override fun getProgram(): ShaderProgram {
        return sceneRenderer.state!!.decorationProgram
    }
    override fun createLine(row: Int) {
        // Each even row has an 80% chance, since nextInt(100) returns 0..99.
        if((sceneRenderer.currentScene as Level).phase!=3&&(sceneRenderer.currentScene as Level).phase!=2&&row%2==0&& sceneRenderer.random.nextInt(100)<80) {
            // Scale falls in [0, 1/70), and x is a whole number from -17 to 17.
            val size = sceneRenderer.random.nextFloat() / 70
            val x = (sceneRenderer.random.nextInt(18) * (if (sceneRenderer.random.nextBoolean()) 1 else -1)).toFloat()
            val node = Node(
                if (sceneRenderer.random.nextBoolean()) firstModel else secondModel,
                0,
                texture,
                x,
                row.toFloat(),
                0f,
                size,
                size,
                size,
                sceneRenderer.random.nextInt(360).toFloat())
            node.position = Vector3(x, row.toFloat(), 0f)
            addNode(row, node)
        }

    }
}
