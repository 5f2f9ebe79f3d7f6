/*
 * Recolours the first layer of the palette button each time its pressed state changes, picking one
 * of three tints held by GirlRenderer and its GameRenderer. The renderer's selectedGroup is read
 * on every call, so the same listener shows green once the palette has become the selected group
 * and the overlay tint after another group takes over.
 */
package app.girl;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import app.render.PaintRenderer;
import app.render.RenderScene;


/**
 * State listener for the palette button added by addColorPalette. The palette counts as chosen while
 * it is the renderer's selectedGroup.
 */
public final class ColorSelector extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public final PaintRenderer.PaletteButton button;
    public final GirlRenderer girlRenderer;
    public final PaintRenderer paintRenderer;
    public final PaintRenderer.ColorPalette palette;

    public ColorSelector(PaintRenderer.PaletteButton button,
                         GirlRenderer girlRenderer,
                         PaintRenderer paintRenderer,
                         PaintRenderer.ColorPalette palette) {
        // super(1) gives the Kotlin Lambda base the arity of this one-argument function.
        super(1);
        this.button = button;
        this.girlRenderer = girlRenderer;
        this.paintRenderer = paintRenderer;
        this.palette = palette;
    }

    @Override
    public final Unit invoke(Boolean pressed) {
        boolean selected = pressed;

        // first throws NoSuchElementException if button.layers is empty, so the button must have
        // at least one layer before its state can change.
        RenderScene.SceneNode.TextureLayer layer =
                CollectionsKt.first(button.layers);

        // selected -> highlight color; palette is the selected group -> green; otherwise overlay color
        if (selected) {
            layer.setColor(girlRenderer.renderer.highlightColor);
        } else {
            // areEqual is null-safe: with no selected group it is false and the overlay tint is
            // used.
            if (kotlin.jvm.internal.Intrinsics.areEqual(paintRenderer.selectedGroup, palette)) {
                layer.setColor(girlRenderer.greenColor);
            } else {
                layer.setColor(girlRenderer.renderer.overlayColor);
            }
        }

        return Unit.INSTANCE;
    }
}
