package app.scene

import app.render.MenuScene
import app.render.RenderScene
import app.render.ScreenManager
import java.util.ArrayList

class GameScreen(screens : ScreenManager):MenuScene(screens){


    init {
        // The cast fails if the renderer is not MainRenderer.
        val gameRenderer = this.screens.renderer as MainRenderer
        val icon = gameRenderer.counterIcon()
        val counter = CounterNode(gameRenderer, icon,0)
        counter.rightAligned = true
        // The counter's updates come from UpdateScoreAction, bound to this screen.
        counter.updateAction = UpdateScoreAction(counter, this@GameScreen)
        val counters = ArrayList<RenderScene.CounterNode>()
        counters.add(counter)
    }


}
