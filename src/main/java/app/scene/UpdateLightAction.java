package app.scene;

import app.render.RenderScene;

import d3.Function0;

import e3.Lambda;

import u2.Unit;

public final class UpdateLightAction extends Lambda implements Function0 {
    public final RenderScene.CounterNode counter;
    public final GameScreen screen;

    public UpdateLightAction(RenderScene.CounterNode counterNode, GameScreen gameScreen) {
        super(0);
        this.counter = counterNode;
        this.screen = gameScreen;
    }

    @Override
    public final Object invoke() {
        this.counter.value = this.screen.interface3D.renderer.app.getScore();
        return Unit.INSTANCE;
    }
}
