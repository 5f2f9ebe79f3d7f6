package app.scene

import app.render.MenuScene
import app.render.RenderScene
import app.render.ScreenManager
import java.util.ArrayList

class MainMenu(screens : ScreenManager):MenuScene(screens){


    init {
        // The cast fails if the renderer is not MainRenderer.
        val renderer = this.screens.renderer as MainRenderer
        val icon = renderer.counterIcon()
        val counter = CounterNode(renderer, icon,0)
        counter.rightAligned = true
        // The counter's updates come from UpdateScoreAction, bound to this screen.
        counter.updateAction = UpdateScoreAction(counter, this@MainMenu)
        val counters = ArrayList<RenderScene.CounterNode>()
        counters.add(counter)
    }


}
