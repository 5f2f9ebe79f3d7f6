/*
 * Pause scene with one pulsing resume button. Showing the scene puts the level into the game
 * phase, a reset puts it into pauseTime, and hiding it returns to the menu. A click inside the
 * button sets the game phase again, makes the play scene active and logs the click. The button's
 * size oscillates on a sine of the system clock, with one of two layouts chosen by the renderer's
 * vertical scale.
 */
package app.render;

import enums.LevelPhase;
import kotlin.jvm.internal.Intrinsics;

public final class PauseMenuState extends RenderScene {

    public final PlayButton playButton;

    public final class PlayButton extends SceneNode {
        public float periodX;
        public float periodY;

        public PlayButton() {
            super(PauseMenuState.this.screens.renderer);
            attach();
            // Layers 0 and 1 must already exist here. They take the background and decor textures,
            // and the resume label is added after them.
            this.layers.get(0).texture = PauseMenuState.this.screens.renderer.buttonFon;
            this.layers.get(1).texture = PauseMenuState.this.screens.renderer.buttonDecor;
            GameRenderer renderer = this.renderer;
            TextureManager textureManager = renderer.textureManager;
            GameApplication application = renderer.app;
            String label = application.getString(asd.kids_games.zigzag_many_levels.R.string.resume);
            // The localized resume string is drawn into a text texture and added as a further
            // layer.
            addTextureLayer(TextureManager.getTextTexture(textureManager, label, 0, 0, 62), true);
            // Periods are in milliseconds per radian: 500 gives one full pulse every 500·2π ≈ 3142
            // ms.
            this.periodX = 500.0f;
            this.periodY = 500.0f;
        }

        @Override
        public final void onTouched() {
            this.renderer.app.getLevelState().setState(LevelPhase.game.code);
            RenderScene play = screens.play;
            if (play == null) {
                Intrinsics.throwUninitializedPropertyAccessException("play");
                throw null;
            }
            screens.activeState = play;
            this.renderer.app.getAnalytics().print("TMP", "StartButton click");
        }

        @Override
        public final void collectLayers() {
            // The matrix is recomputed on each collection, so the pulse advances every frame.
            updateMatrix();
            super.collectLayers();
        }

        @Override
        public final void updateMatrix() {
            // With scaleY above 1, the button is centred at base size 0.2 ±0.02 on both axes.
            // Otherwise it sits at y 0.4 and is wide and flat: 0.5 ±0.03 by 0.1 ±0.01.
            if (PauseMenuState.this.screens.renderer.getScaleY() > 1.0f) {
                this.posX = 0.5f;
                this.posY = 0.5f;
                double base = 0.2f;
                // The time modulo period·2π keeps the value small before the division, and the
                // sine argument runs from 0 to 2π. For example, 1571 ms into a cycle gives
                // sin(1571/500) ≈ sin(π) ≈ 0, so the size is 0.2.
                this.sizeX = (float) (Math.sin(System.currentTimeMillis() % (this.periodX * 6.283185307179586d) / this.periodX) * 0.02d + base);
                this.sizeY = (float) (Math.sin(System.currentTimeMillis() % (this.periodY * 6.283185307179586d) / this.periodY) * 0.02d + base);
            } else {
                this.posX = 0.5f;
                this.posY = 0.4f;
                double baseX = 0.5f;
                this.sizeX = (float) (Math.sin(System.currentTimeMillis() % (this.periodX * 6.283185307179586d) / this.periodX) * 0.03d + baseX);
                double baseY = 0.1f;
                this.sizeY = (float) (Math.sin(System.currentTimeMillis() % (this.periodY * 6.283185307179586d) / this.periodY) * 0.01d + baseY);
            }
            super.updateMatrix();
        }
    }

    public PauseMenuState(ScreenManager screens) {
        super(screens);
        Intrinsics.checkNotNullParameter(screens, "screens");
        this.playButton = new PlayButton();
    }

    @Override
    public final void onClick(float x, float y) {
        // Only a touch inside the button counts; other clicks are ignored.
        if (this.playButton.containsPoint(x, y)) {
            this.playButton.onTouched();
        }
    }

    @Override
    public final void onShow() {
        this.screens.app.getLevelState().setState(LevelPhase.game.code);
    }

    @Override
    public final void onHide() {
        screens.activeState = screens.getMenu();
    }

    @Override
    public final void onDraw() {
        this.screens.renderer.app.getAnalytics().print("TMP", "nextFragment= Pause");
    }

    @Override
    public final void onReset() {
        this.screens.app.getLevelState().setState(LevelPhase.pauseTime.code);
    }
}
