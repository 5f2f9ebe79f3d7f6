/*
 * Configures the game by creating its menu, play scene, overlay, renderers, touch input and saved
 * level progress, and by setting control options before the base onCreate runs. onSetup posts a
 * DispatchRunnable of kind 0 that adds buttons to the settings screen. onResumeHook creates the
 * bonus, splash and win sound handles in static fields of GameActivity, which other runnables
 * play. Level changes rebuild the current Level unless the index is negative.
 */
package app.scene;

import asd.kids_games.zigzag_many_levels.GameActivity;
import asd.kids_games.zigzag_many_levels.R;

import app.render.GameApplication;
import app.render.GameRenderer;
import app.render.InputMode;
import app.render.LevelProgress;
import app.render.MenuScene;
import app.render.RenderScene;
import app.render.ScreenManager;

import kotlin.jvm.internal.Intrinsics;

public class MainApplication extends GameApplication {
    @Override
    public final MenuScene createMenu(ScreenManager screens) {
        Intrinsics.checkNotNullParameter(screens, "screens");
        return new MainMenu(screens);
    }

    @Override
    public final RenderScene createPlayScene(ScreenManager screens) {
        Intrinsics.checkNotNullParameter(screens, "screens");
        return new PlayScene(screens);
    }

    @Override
    public final RenderScene createOverlay(ScreenManager screens) {
        Intrinsics.checkNotNullParameter(screens, "screens");
        return new WallpaperScene(screens);
    }

    @Override
    public final LevelProgress createGameScore() {
        // Runs each time a progress object is built, but the clamping pass below runs only while
        // storage has no reCalculated value.
        return new LevelProgress(this) {
            {
                if (MainApplication.this.getStorage().getString("reCalculated") == null) {
                    int levelMax = MainApplication.this.getLevelMax();
                    for (int level = 0; level < levelMax; level++) {
                        // A saved count above the level's bonusCount is cut back to it under both
                        // the level_N and bonusesCount_N keys: with a saved 12 and a limit of 10
                        // for level 3, both level_3 and bonusesCount_3 become 10. Counts at or
                        // below the limit are left as they are.
                        int savedValue = levelCounts.get(level);
                        int limit = new Level(level, MainApplication.this).bonusCount;
                        if (savedValue > limit) {
                            MainApplication.this.getStorage().putValue("reCalculated", Boolean.TRUE);
                            MainApplication.this.getStorage().putValue("level_" + level, limit);
                            MainApplication.this.getStorage().putValue("bonusesCount_" + level, limit);
                        }
                    }
                    // Set even when nothing was clamped, so the check above skips the pass on
                    // later runs.
                    MainApplication.this.getStorage().putValue("reCalculated", Boolean.TRUE);
                }
                collectUnlockedBonuses();
            }
        };
    }

    @Override
    public final SteeringInput createTouchInput() {
        return new SteeringInput(this);
    }

    @Override
    public void onLevelChanged(int level) {
        // Negative indices leave the current level untouched.
        if (level < 0) return;
        this.level = new Level(level, this);
    }

    @Override
    public final GameRenderer createRenderer() {
        return new MainRenderer(this);
    }

    @Override
    public final int getDefaultValue() {
        return 459900155;
    }

    @Override
    public void onCreate() {
        debugMode = false;
        adIntervalMs = 5000;
        defaultInputMode = InputMode.swipes;
        // The control types the settings screen offers (label -> mode); SteeringInput steers by the chosen one.
        getControlTypes().put("Swipes", InputMode.swipes);
        getControlTypes().put("Taps", InputMode.taptap);
        super.onCreate();
    }

    @Override
    public final void onSetup() {
        getThreads().post(new DispatchRunnable(0, this));
    }

    @Override
    public final void onResumeHook() {
        // These handles stay null in GameActivity until this hook has run; WinSoundRunnable checks
        // for that before playing.
        GameActivity.bonusSound = getSounds().new SoundHandle(R.raw.bonus);
        GameActivity.splashSound = getSounds().new SoundHandle(R.raw.bul);
        GameActivity.winSound = getSounds().new SoundHandle(R.raw.win);
    }

    @Override
    public final void onAfterLoad() {
    }

    @Override
    public final SceneRenderer createGameRenderer() {
        System.out.println("MyApplication loadAll createRenderers start");
        SceneRenderer sceneRenderer = new SceneRenderer(getRenderer());
        System.out.println("MyApplication loadAll createRenderers end");
        return sceneRenderer;
    }
}
