package app.scene

import app.render.InputMode
import app.render.StoredTouch
import app.render.TouchController

/**
 * The app's touch input: steers the runner of the level being played. A sideways swipe turns her
 * that way and an upward swipe makes her jump; with a tap control type a new touch turns her round.
 */
class SteeringInput(mainApplication: MainApplication) : TouchController(mainApplication) {
    // the shortest swipe, as a fraction of the view size
    val minSwipe = 0.05f

    // the runner, while a level is being played
    private val girl: Level.Girl?
        get() {
            val level = app.levelState as? Level ?: return null
            if (level.state != 2) return null
            return level.owner as? Level.Girl
        }

    private val controlType: InputMode get() = app.controlType ?: app.defaultInputMode

    override fun canSwipe(fX: Float, fY: Float): Boolean {
        if (controlType !in swipeTypes) return false
        val girl = girl ?: return false
        if (Math.abs(fX) >= minSwipe && Math.abs(fX) >= Math.abs(fY)) {
            girl.facingRight = fX > 0
            return true
        }
        // screen y grows downwards
        if (-fY >= minSwipe) {
            girl.jump()
            return true
        }
        return false
    }

    override fun onGesture(storedTouch: StoredTouch) {
        if (controlType !in tapTypes) return
        val girl = girl ?: return
        girl.facingRight = !girl.facingRight
    }

    companion object {
        val swipeTypes = setOf(InputMode.swipes, InputMode.buttonsAndSwipes, InputMode.touchAndSwipe, InputMode.gravityAndSwipe)
        val tapTypes = setOf(InputMode.taptap, InputMode.touch, InputMode.touchAndSwipe, InputMode.buttons, InputMode.buttonsAndSwipes)
    }
}
