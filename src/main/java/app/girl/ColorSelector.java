package app.girl;

import d3.l_2;

import e3.m_2;

import app.render.PaintRenderer;
import app.render.RenderScene;

import u2.f_2;

import v2.k_2;

/**
 * State listener for the palette button added by addSkinSlider. The palette counts as chosen while
 * it is the renderer's selectedGroup.
 */
public final class ColorSelector extends m_2 implements l_2 {
    public final PaintRenderer.PaletteButton button;
    public final GirlRenderer girlRenderer;
    public final PaintRenderer paintRenderer;
    public final PaintRenderer.ColorPalette palette;

    public ColorSelector(PaintRenderer.PaletteButton button,
                         GirlRenderer girlRenderer,
                         PaintRenderer paintRenderer,
                         PaintRenderer.ColorPalette palette) {
        super(1);
        this.button = button;
        this.girlRenderer = girlRenderer;
        this.paintRenderer = paintRenderer;
        this.palette = palette;
    }

    @Override
    public final Object d(Object p1) {
        boolean selected = (Boolean) p1;

        RenderScene.SceneNode.TextureLayer tex =
                (RenderScene.SceneNode.TextureLayer) k_2.u(button.node);

        // selected -> highlight color; palette is the selected group -> green; otherwise overlay color
        if (selected) {
            tex.setColor(girlRenderer.myRenderer.highlightColor);
        } else {
            // Unlike TextureSelector, there is no red state here, because this listener never
            // checks whether the button can be afforded.
            if (e3.l_2.a(paintRenderer.selectedGroup, palette)) {
                tex.setColor(girlRenderer.greenColor);
            } else {
                tex.setColor(girlRenderer.myRenderer.overlayColor);
            }
        }

        return f_2.a;
    }
}
