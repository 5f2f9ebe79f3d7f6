/*
 * Decorates phase-2 levels with candies placed to either side of the track as the row layer asks
 * for new lines. All candies share one model, one texture and the decoration shader from the
 * renderer state.
 */
package app.scene

import app.render.BatchRenderer
import app.render.Model3D
import app.render.Node
import app.render.ShaderProgram
import app.render.TextureManager
import app.render.Vector3
import asd.kids_games.zigzag_many_levels.R

class CandySpawner(val sceneRenderer:SceneRenderer):BatchRenderer.RowLayer(sceneRenderer) {

    var model: Model3D =   Model3D(sceneRenderer.renderer, R.raw.candy, 0.3f)
    var texture: TextureManager.Texture =  TextureManager.getResourceTexture(sceneRenderer.renderer.textureManager,R.drawable.candy_4)
    var size:Float=0.05f

    override fun getProgram(): ShaderProgram {
        return sceneRenderer.state!!.decorationProgram
    }
    override fun createLine(line: Int) {

        // Only phase 2 gets candies, and then only about one row in five, since nextFloat() is
        // below 0.2 about 20% of the time.
        if((sceneRenderer.currentScene as Level).phase==2&&sceneRenderer.random.nextFloat()<0.2f){
            val direction=if(sceneRenderer.random.nextBoolean()) 1 else -1
            // Example: nextInt(10) returning 3 with direction -1 gives x = -13, so candies land 10
            // to 19 units out on either side.
            val x=((10+sceneRenderer.random.nextInt(10))*direction).toFloat()
            model.showBackFaces=true
            // The last argument follows the side: -90 for negative x, 90 for positive x.
            // velocity repeats it.
            val node= Node(model, 0, texture,x ,line.toFloat(),-0.1f,size,size,size,if(x<0) -90f else 90f)
            node.velocity= Vector3(if(x<0) -90f else 90f,0f,0f)
            node.position= Vector3(x,line.toFloat(),-0.1f)
            addNode(line, node)
        }
    }
}
