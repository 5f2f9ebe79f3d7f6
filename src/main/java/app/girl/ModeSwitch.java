package app.girl;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.render.PaintRenderer;
import app.render.RenderScene;

/**
 * Recolors a spot's texture layer whenever its highlighted state changes.
 */
public final class ModeSwitch extends Lambda<Unit> implements Function1<Boolean, Unit> {

    public final PaintRenderer.ColorSpot renderState;
    public final GirlRenderer layer;
    public final PaintRenderer.ColorGroup itemRef;
    public final int index;

    public ModeSwitch(PaintRenderer.ColorSpot renderState,
                      GirlRenderer layer,
                      PaintRenderer.ColorGroup itemRef,
                      int index) {
        super(1);
        this.renderState = renderState;
        this.layer = layer;
        this.itemRef = itemRef;
        this.index = index;
    }

    @Override
    public final Unit invoke(Boolean obj) {
        // The argument must be a Boolean, and null fails on unboxing. Colors are checked in
        // priority order: highlight first, then green when this index is the one held in itemRef,
        // then the overlay color if the spot is affordable, else red.
        boolean highlighted = (Boolean) obj;
        ((RenderScene.SceneNode.TextureLayer) CollectionsKt.first(this.renderState.layers)).setColor(
                highlighted ? this.layer.renderer.highlightColor
                  : this.itemRef.value[0] == this.index ? this.layer.greenColor
                                                        : renderState.canAfford()
                                                                ? this.layer.renderer.overlayColor
                                                                : this.layer.redColor
        );
        return Unit.INSTANCE;
    }
}
