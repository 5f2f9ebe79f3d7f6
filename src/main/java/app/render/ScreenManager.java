/*
 * Builds and holds every scene of the game and tracks which one is initial, shown and active. The
 * constructor creates the loading scene, the rates mask texture, and then the menu, settings,
 * pause, exit, feedback and after-level scenes. An optional overlay follows, and the play scene
 * comes last, once the current level has been clamped. Scenes switch by assigning activeState, and
 * getMenu returns menu or throws when it is unset.
 */
package app.render;

import asd.kids_games.zigzag_many_levels.R;
import kotlin.jvm.internal.Intrinsics;

public final class ScreenManager {
    public final GameApplication app;
    public RenderScene menu;
    public final float portraitButtonHeight;
    public final float landscapeButtonHeight;
    public final float landscapeButtonWidth;
    public final float portraitButtonWidth;
    public SettingsScreen settings;
    public ExitScene exitScene;
    public RenderScene pause;
    public RenderScene overlay;
    public FeedbackScreen askFeedback;
    public GameRenderer renderer;
    public TextureManager.Texture rates;
    public InterstitialScene afterLevel;
    public RenderScene play;
    public RenderScene initialState;
    public RenderScene activeState;
    public RenderScene shownState;

    public ScreenManager(GameRenderer gameRenderer, GameApplication gameApplication) {
        Intrinsics.checkNotNullParameter(gameRenderer, "myRenderer");
        Intrinsics.checkNotNullParameter(gameApplication, "myApplication");
        this.renderer = gameRenderer;
        this.app = gameApplication;
        this.portraitButtonHeight = 0.2f;
        this.landscapeButtonHeight = 0.09f;
        this.landscapeButtonWidth = 0.12f;
        this.portraitButtonWidth = 0.15f;
        LoadingScene loadingScene = new LoadingScene(this);
        // The loading scene is initial, shown and active until another scene takes over.
        this.initialState = loadingScene;
        this.shownState = loadingScene;
        this.activeState = loadingScene;
        TextureManager textureManager = this.renderer.textureManager;
        this.rates = TextureManager.getMaskTexture(textureManager, R.drawable.rates_fon, R.drawable.rates_fon_mask);
        this.menu = gameApplication.createMenu(this);
        this.settings = new SettingsScreen(this);
        this.pause = new PauseMenuState(this);
        this.exitScene = new ExitScene(this);
        this.askFeedback = new FeedbackScreen(this);
        this.afterLevel = new InterstitialScene(this);
        // When the application supplies an overlay, an extra MenuButton is built on the menu
        // scene. This needs menu to be set above, and the cast fails unless the menu is a
        // MenuScene.
        if ((this.overlay = gameApplication.createOverlay(this)) != null) {
            MenuScene menu = (MenuScene) getMenu();
            menu.new MenuButton(menu.screens.renderer);
        }
        GameApplication rendererApp = this.renderer.app;
        // The current level is the unlocked level, capped by both levelMax and the tracker's
        // maxLevel. For example, unlocked 12 with levelMax 10 and maxLevel 8 gives 8.
        int savedLevel = Math.min(gameApplication.getLevelTracker().unlockedLevel, gameApplication.getLevelMax());
        LevelTracker tracker = rendererApp.getLevelTracker();
        tracker.currentLevel = Math.min(tracker.maxLevel, savedLevel);
        // Created after currentLevel is set, so any read of the current level during creation sees
        // the clamped value.
        this.play = gameApplication.createPlayScene(this);
    }

    public final RenderScene getMenu() {
        RenderScene menu = this.menu;
        if (menu == null) {
            Intrinsics.throwUninitializedPropertyAccessException("menu");
            throw null;
        }
        return menu;
    }
}
