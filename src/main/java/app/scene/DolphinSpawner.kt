/*
 * Spawns animated dolphins beside every tenth row and plays their mesh frames on each update. Each
 * node takes its frame from the renderer's shared frame counter, offset by its row. It blends
 * between two consecutive meshes and pushes water trail points into the renderer at two moments of
 * the cycle.
 */
package app.scene

import app.render.BatchRenderer
import app.render.Model3D
import app.render.Node
import app.render.ShaderProgram
import app.render.TextureManager
import app.render.Vector3
import asd.kids_games.zigzag_many_levels.R
import kotlin.math.min

class DolphinSpawner(val sceneRenderer:SceneRenderer):BatchRenderer.RowLayer(sceneRenderer) {

    var model: Model3D =   Model3D(sceneRenderer.renderer, R.raw.dolfin_, 1f,null,true)
    var texture: TextureManager.Texture =  TextureManager.getResourceTexture(sceneRenderer.renderer.textureManager,R.drawable.dolfin)
    var rippleStrength=2f
    var rippleOffset=5

    override fun getProgram(): ShaderProgram {
        return sceneRenderer.state!!.dolphinProgram
    }
    override fun createLine(line: Int) {
        if((sceneRenderer.currentScene as Level).phase!=3&&line%10==0){

            // The sign flips the whole sum, so a track column of 4 puts the dolphin at 14.5 or
            // -14.5. A row with no column counts as 0.
            val x=(((sceneRenderer.currentScene as Level).columns.get(line)?:0)+10.5f)*(if(sceneRenderer.random.nextBoolean()) 1 else -1)
            val node= Node(model, 0, texture,x ,line.toFloat(),0f,5f,5f,5f,0f)
            node.position= Vector3(x,line.toFloat(),0f)
            addNode(line, node)
        }
    }
    override fun update() {
        for (i in 0 until opaqueLines.size()) {
            val node = opaqueLines.valueAt(i)
            // Every node here shares one model, so if it isn't loaded, none of the rest are
            // either.
            if(!node.model.isLoaded) break
            val framesCount = node.model.meshes.size - 1f
            // The row key times 13 staggers the dolphins so they don't move in step. For example,
            // a frame counter of 100 at row 10 gives (100+130)/10 = 23, and 23 mod 20 = 3. Values
            // past the last mesh are clamped, so the dolphin holds its last mesh until the cycle
            // wraps.
            val frame = min(framesCount,((sceneRenderer.frame+ opaqueLines.keyAt(i)*13)/10f% 20 ))
            val frameInt = min(node.model.meshes.size-1f, frame).toInt()

            // A trail point is pushed once on entering frame 0, and once more, raised by rippleOffset,
            // on entering frame 3.
            if(frameInt==0&&node.frame0!=0){
                sceneRenderer.pushTrailPoint(node.position!!.x, node.position!!.y,rippleStrength)
            }else if(frameInt==3&&node.frame0!=3) {
                sceneRenderer.pushTrailPoint(node.position!!.x, node.position!!.y+rippleOffset,rippleStrength)
            }
            node.frame0 = frameInt
            // frame1 wraps to mesh 0 after the last mesh, and progress is the fractional part used
            // to blend frame0 into frame1.
            node.frame1 = (node.frame0 + 1) % node.model.meshes.size

            node.progress = frame - frame.toInt()
        }
    }
}
