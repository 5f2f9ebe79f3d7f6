package app.render;

import enums.LevelPhase;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public class LevelState extends RenderScene {
    public ArrayList<Object> animators = new ArrayList<>();
    public ArrayList<CounterNode> buttons = null;
    public BaseLevel level = null;

    public LevelState(ScreenManager renderScene) {
        super(renderScene);
        Intrinsics.checkNotNullParameter(renderScene, "interface3D");
    }

    @Override
    public final void collectAllLayers() {
        for (Object animator : this.animators) {
            animator.getClass();
        }
        ArrayList<CounterNode> arrayList = this.buttons;
        if (arrayList != null) {
            // Every button's updateAction runs once per collected frame.
            for (CounterNode button : arrayList) {
                button.updateAction.invoke();
            }
        }
        // When the app's level state no longer matches level, the menu becomes active.
        if (!Intrinsics.areEqual(this.interface3D.app.getLevelState(), this.level)) {
            ScreenManager interface3D = this.interface3D;
            interface3D.activeState = interface3D.getMenu();
        }
        BaseLevel levelRef = this.level;
        if (levelRef != null) {
            // Mapped state 2 opens pause. States 3 and 4 open afterLevel once elapsed exceeds
            // firstLimit or secondLimit respectively, so equality does not trigger.
            int a2 = LevelPhase.ordinal(levelRef.state);
            if (a2 == 2) {
                ScreenManager interface3D2 = this.interface3D;
                RenderScene renderScene2 = interface3D2.pause;
                if (renderScene2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("pause");
                    throw null;
                }
                interface3D2.activeState = renderScene2;
            } else if (a2 != 3) {
                if (a2 == 4 && levelRef.alpha > levelRef.secondLimit) {
                    this.interface3D.activeState = this.interface3D.afterLevel;
                }
            } else if (levelRef.alpha > levelRef.firstLimit) {
                this.interface3D.activeState = this.interface3D.afterLevel;
            }
        }
        // Scene switches are decided before this scene's own layers are collected.
        super.collectAllLayers();
    }

    @Override
    public final void onHide() {
        // Hiding the play scene goes to pause, not to the menu.
        ScreenManager interface3D = this.interface3D;
        RenderScene renderScene = interface3D.pause;
        if (renderScene == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pause");
            throw null;
        }
        interface3D.activeState = renderScene;
    }

    @Override
    public final void onDraw() {
        Logger analytics = this.interface3D.renderer.app.getAnalytics();
        String sb2 = new StringBuilder("Play level").append(this.interface3D.renderer.app.getLevelState().number).toString();
        analytics.getClass();
        Logger.log(sb2);
    }
}
