package app.girl;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import app.render.PaintRenderer;
import app.render.RenderScene;


/**
 * Tints one texture spot whenever its state changes. index is the spot's position in dressTextures
 * and is compared with colorGroup.selection[0].
 */
public final class TextureSelector extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public final PaintRenderer.ColorSpot spot;
    public final GirlRenderer girlRenderer;
    public final PaintRenderer.ColorGroup colorGroup;
    public final int index;

    public TextureSelector(PaintRenderer.ColorSpot spot,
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
        boolean isSelected = selected;
        // highlighted while pressed, green when chosen, red when it can't be afforded
        RenderScene.SceneNode.TextureLayer layer =
                CollectionsKt.first(this.spot.layers);
        // The pressed state wins over the chosen one, and the chosen one wins over cost. canAfford
        // is only asked for spots that are not the current choice.
        layer.setColor(
                isSelected ? this.girlRenderer.renderer.highlightColor
                        : (this.colorGroup.selection[0] == this.index
                        ? this.girlRenderer.greenColor
                        : (this.spot.canAfford()
                        ? this.girlRenderer.renderer.overlayColor
                        : this.girlRenderer.redColor)));
        return Unit.INSTANCE;
    }
}
