/*
 * Zero-argument callback that sets a counter node's value to the current level state's stars
 * count. PlayScene uses it as the counter's updateAction.
 */
package app.scene;

import app.render.RenderScene;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class UpdateCoinCountAction extends Lambda<Unit> implements Function0<Unit> {
    public final RenderScene.CounterNode counter;
    public final PlayScene scene;

    public UpdateCoinCountAction(RenderScene.CounterNode counterNode, PlayScene playScene) {
        super(0);
        this.counter = counterNode;
        this.scene = playScene;
    }

    @Override
    public final Unit invoke() {
        // The level state is looked up again on each call, not cached.
        this.counter.value = this.scene.screens.renderer.app.getLevelState().stars;
        return Unit.INSTANCE;
    }
}
