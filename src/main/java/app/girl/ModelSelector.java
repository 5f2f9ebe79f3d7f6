package app.girl;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.render.PaintRenderer;

/**
 * Recolors a spot's texture layer whenever its highlighted state changes.
 */
public final class ModelSelector extends Lambda<Unit> implements Function1<Boolean, Unit> {

    public final PaintRenderer.ColorSpot spot;
    public final GirlRenderer girlRenderer;
    public final PaintRenderer.ColorGroup colorGroup;
    public final int index;

    public ModelSelector(PaintRenderer.ColorSpot spot,
                      GirlRenderer girlRenderer,
                      PaintRenderer.ColorGroup colorGroup,
                      int index) {
        super(1);
        this.spot = spot;
        this.girlRenderer = girlRenderer;
        this.colorGroup = colorGroup;
        this.index = index;
    }

    @Override
    public final Unit invoke(Boolean selected) {
        // The argument must be a Boolean, and null fails on unboxing. Colors are checked in
        // priority order: highlight first, then green when this index is the one held in colorGroup,
        // then the overlay color if the spot is affordable, else red.
        boolean highlighted = selected;
        CollectionsKt.first(this.spot.layers).setColor(
                highlighted ? this.girlRenderer.renderer.highlightColor
                  : this.colorGroup.selection[0] == this.index ? this.girlRenderer.greenColor
                                                        : spot.canAfford()
                                                                ? this.girlRenderer.renderer.overlayColor
                                                                : this.girlRenderer.redColor
        );
        return Unit.INSTANCE;
    }
}
