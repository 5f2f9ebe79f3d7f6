package app.scene

import app.render.BatchRenderer
import app.render.Model3D
import app.render.Node
import app.render.ShaderProgram
import app.render.TextureManager
import app.render.Vector3 as Vec3
import asd.kids_games.zigzag_many_levels.R

class StoneSpawner(val girl:SceneRenderer):BatchRenderer.SameModelsByOne(girl) {

    /**
     * The scale is drawn once when the spawner is built, so every stone shares it. It falls in [0,
     * 1/15).
     */
    var sprite: Model3D =   Model3D(girl.app, R.raw.stone, girl.random.nextFloat()/15)
    var texture: TextureManager.Texture =  TextureManager.getResourceTexture(girl.app.defaultScope,R.drawable.stone)
   

    override fun getProgram(): ShaderProgram {
        return girl.state!!.program
    }
    override fun createLine(z: Int) {
        // A stone goes on every fifth line, outside phases 2 and 3.
        if((girl.level as Level).phase!=3&&(girl.level as Level).phase!=2&&z%5==0) {
            val model = sprite
            val size = girl.random.nextFloat()
            // x is a whole number from -19 to 19. The size falls in [0, 1).
            val x = (girl.random.nextInt(20) * (if (girl.random.nextBoolean()) 1 else -1)).toFloat()
            val node = Node(model, 0, texture, x, z.toFloat(), 0f, size, size, size, girl.random.nextInt(360).toFloat())

            node.lightVector = Vec3(x, z.toFloat(), 0f)
            addNode(z, node)
        }
    }
}
