package app.scene;

import app.render.RenderScene;

import d3.Function0;

import e3.Lambda;

import u2.Unit;

public final class UpdateTimerAction extends Lambda implements Function0 {
    public final RenderScene.CounterNode counter;
    public final TimerScene scene;

    public UpdateTimerAction(RenderScene.CounterNode counterNode, TimerScene timerScene) {
        super(0);
        this.counter = counterNode;
        this.scene = timerScene;
    }

    @Override
    public final Object invoke() {
        this.counter.value = this.scene.interface3D.renderer.app.getTimer().value;
        return Unit.INSTANCE;
    }
}
