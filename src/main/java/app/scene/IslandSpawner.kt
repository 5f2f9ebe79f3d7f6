package app.scene

import app.render.BatchRenderer
import app.render.Model3D
import app.render.Node
import app.render.ShaderProgram
import app.render.TextureManager
import app.render.Vector3 as Vec3
import asd.kids_games.zigzag_many_levels.R

class IslandSpawner(val girl:SceneRenderer):BatchRenderer.SameModelsByOne(girl) {

    var leftSprite: Model3D =  Model3D(girl.app, R.raw.island_1_)
    var rightSprite: Model3D =  Model3D(girl.app, R.raw.island_2_)
    var texture: TextureManager.Texture =  TextureManager.getResourceTexture(girl.app.defaultScope,R.drawable.island)


    override fun getProgram(): ShaderProgram {
        return girl.state!!.program
    }
    override fun createLine(z: Int) {
        // Islands appear only outside phases 2 and 3, on even lines, with an 80% chance.
        if((girl.level as Level).phase!=3&&(girl.level as Level).phase!=2&&z%2==0&& girl.random.nextInt(100)<80) {
            // The scale falls in [0, 1/70), about 0 to 0.014.
            val size = girl.random.nextFloat() / 70
            // x is a whole number from -17 to 17.
            val x = (girl.random.nextInt(18) * (if (girl.random.nextBoolean()) 1 else -1)).toFloat()
            // One of the two models is picked at random, with a whole-degree rotation from 0 to
            // 359.
            val node = Node(
                if (girl.random.nextBoolean()) leftSprite else rightSprite,
                0,
                texture,
                x,
                z.toFloat(),
                0f,
                size,
                size,
                size,
                girl.random.nextInt(360).toFloat())
            node.lightVector = Vec3(x, z.toFloat(), 0f)
            addNode(z, node)
        }

    }
}
