/*
 * Builds the paint overlay scene with one button that sets the wallpaper, and when shown logs the
 * selected value of each colour group to analytics. The button sizes and places itself from the
 * renderer's vertical scale whenever its matrix is updated.
 */
package app.scene;

import asd.kids_games.zigzag_many_levels.R;

import app.render.PaintRenderer;
import app.render.RenderScene;
import app.render.ScreenManager;
import app.render.TextureManager;

import kotlin.jvm.internal.Intrinsics;

public final class WallpaperScene extends PaintRenderer {

    @Override
    public final void onShow() {
        for (PaintRenderer.ColorGroup colorGroup : this.colorGroups) {
            if (colorGroup.key.length() > 2) {
                screens.app.getAnalytics().logMessage("Paint_" + colorGroup.key, String.valueOf(colorGroup.selection[0]));
            }
        }
    }

    public final class WallpaperButton extends RenderScene.SceneNode {
        public WallpaperButton() {
            super(WallpaperScene.this.screens.renderer);
            attach();
            addTextureLayer(TextureManager.getMaskTexture(WallpaperScene.this.screens.renderer.textureManager, R.drawable.wallpaper_main, R.drawable.wallpaper_mask), true);
        }

        @Override
        public final void onTouched() {
            WallpaperScene.this.screens.app.getAnalytics().logMessage("Button_click", "SetWallpaperButton/Paint");
            WallpaperScene.this.screens.app.setWallpaper();
        }

        @Override
        public final void updateMatrix() {
            if (WallpaperScene.this.screens.renderer.getScaleY() > 1.0f) {
                this.sizeX = 0.2f;
                this.sizeY = 0.2f;
            } else {
                this.sizeX = 0.3f;
                this.sizeY = 0.1f;
            }
            // Position follows the size: with scaleY above 1 the button is 0.2 by 0.2 at (0.3,
            // 0.1), otherwise 0.3 by 0.1 at (0.45, 0.05).
            this.posX = this.sizeX * 3 / 2;
            this.posY = this.sizeY / 2;
            super.updateMatrix();
        }
    }

    public WallpaperScene(ScreenManager screens) {
        super(screens);
        Intrinsics.checkNotNullParameter(screens, "screens");
        // The instance is not kept here; its constructor calls attach() and adds the masked
        // wallpaper texture.
        new WallpaperButton();
    }
}
