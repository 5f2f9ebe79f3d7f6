package app.scene

import app.render.MenuScene
import app.render.RenderScene
import app.render.ScreenManager
import java.util.ArrayList

class GameScreen(interface3D : ScreenManager):MenuScene(interface3D){


    init {
        // The cast fails if the renderer is not MyRenderer2.
        val gameRenderer = this.interface3D.renderer as MyRenderer2
        val atlas = gameRenderer.fontAtlas()
        val counter = CounterNode(gameRenderer, atlas,0)
        counter.rightAligned = true
        // The counter's updates come from UpdateLightAction, bound to this screen.
        counter.updateAction = UpdateLightAction(counter, this@GameScreen)
        val dolphiners = ArrayList<RenderScene.CounterNode>()
        dolphiners.add(counter)
    }


}

private typealias MyRenderer2 = MainRenderer
