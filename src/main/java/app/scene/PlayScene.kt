package app.scene

import app.render.LevelState
import app.render.ScreenManager

/** The play scene: the level's HUD with a counter showing the coins collected. */
class PlayScene(interface3D: ScreenManager) : LevelState(interface3D) {
    val counter = CounterNode(interface3D.renderer, (interface3D.renderer as MainRenderer).counterIcon(), 0)

    init {
        counter.updateAction = UpdateCoinCountAction(counter, this)
        // LevelState runs each button's updateAction once per frame.
        buttons = arrayListOf(counter)
    }
}
