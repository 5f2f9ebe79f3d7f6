/*
 * Zero-argument callback that sets a counter node's value to the app's points total. MainMenu
 * installs it as its counter's updateAction.
 */
package app.scene;

import app.render.RenderScene;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class UpdateScoreAction extends Lambda<Unit> implements Function0<Unit> {
    public final RenderScene.CounterNode counter;
    public final MainMenu menu;

    public UpdateScoreAction(RenderScene.CounterNode counterNode, MainMenu menu) {
        super(0);
        this.counter = counterNode;
        this.menu = menu;
    }

    @Override
    public final Unit invoke() {
        // The points are read on every call, so later changes to them show.
        this.counter.value = this.menu.screens.renderer.app.getPoints();
        return Unit.INSTANCE;
    }
}
