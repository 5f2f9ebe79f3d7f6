package app.scene

import app.render.LevelState
import app.render.ScreenManager

/** The play scene: the level's HUD with a counter showing the coins collected. */
class PlayScene(screens: ScreenManager) : LevelState(screens) {
    val counter = CounterNode(screens.renderer, (screens.renderer as MainRenderer).counterIcon(), 0)

    init {
        counter.updateAction = UpdateCoinCountAction(counter, this)
        // LevelState runs each button's updateAction once per frame.
        buttons = arrayListOf(counter)
    }
}
