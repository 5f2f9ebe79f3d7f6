/*
 * Runs the level scene's frame step and picks the next scene from the level. Every button's update
 * action is invoked first. Then activeState is switched: to the menu when the app's current level
 * is not this one, to pause in mapped state 2, and to afterLevel in states 3 and 4 once the limit
 * is passed. Only after that are layers collected through the base class. Hiding the scene opens
 * pause, and drawing logs the level number.
 */
package app.render;

import enums.LevelPhase;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public class LevelState extends RenderScene {
    public ArrayList<Object> animators = new ArrayList<>();
    public ArrayList<CounterNode> buttons = null;
    public BaseLevel level = null;

    public LevelState(ScreenManager screens) {
        super(screens);
        Intrinsics.checkNotNullParameter(screens, "screens");
    }

    @Override
    public final void collectAllLayers() {
        for (Object animator : this.animators) {
            animator.getClass();
        }
        ArrayList<CounterNode> buttons = this.buttons;
        if (buttons != null) {
            for (CounterNode button : buttons) {
                button.updateAction.invoke();
            }
        }
        // Compared with equals against the app's current level. A mismatch picks the menu, but a
        // branch below can still overwrite activeState in the same call, and the last assignment
        // wins.
        if (!Intrinsics.areEqual(this.screens.app.getLevelState(), this.level)) {
            this.screens.activeState = this.screens.getMenu();
        }
        BaseLevel level = this.level;
        if (level != null) {
            // Mapped state 2 opens pause. States 3 and 4 open afterLevel once elapsed exceeds
            // firstLimit or secondLimit respectively, so equality does not trigger.
            int stateIndex = LevelPhase.ordinal(level.state);
            if (stateIndex == 2) {
                RenderScene pause = this.screens.pause;
                if (pause == null) {
                    // pause must be set before a level reaches state 2, or this throws.
                    Intrinsics.throwUninitializedPropertyAccessException("pause");
                    throw null;
                }
                this.screens.activeState = pause;
            } else if (stateIndex != 3) {
                if (stateIndex == 4 && level.alpha > level.secondLimit) {
                    this.screens.activeState = this.screens.afterLevel;
                }
            } else if (level.alpha > level.firstLimit) {
                this.screens.activeState = this.screens.afterLevel;
            }
        }
        // Runs last, after any scene switch chosen above.
        super.collectAllLayers();
    }

    @Override
    public final void onHide() {
        RenderScene pause = this.screens.pause;
        if (pause == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pause");
            throw null;
        }
        this.screens.activeState = pause;
    }

    @Override
    public final void onDraw() {
        Logger analytics = this.screens.renderer.app.getAnalytics();
        // The number follows the text with no space, so level 3 logs "Play level3".
        String message = new StringBuilder("Play level").append(this.screens.renderer.app.getLevelState().number).toString();
        analytics.log(message);
    }
}
