package app.render;

import asd.kids_games.zigzag_many_levels.R;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class ScreenManager {
    public final GameApplication app;
    public RenderScene menu;
    public final float scaleA;
    public final float scaleB;
    public final float scaleC;
    public final float scaleD;
    public SettingsScreen settings;
    public MainMenuScene mainMenu;
    public RenderScene pause;
    public RenderScene overlay;
    public FeedbackScreen load;
    public GameRenderer renderer;
    public final GameRenderer myRenderer;
    public TextureManager.Texture rates;
    public InterstitialScene tutor;
    public RenderScene play;
    public RenderScene initialState;
    public RenderScene activeState;
    public RenderScene fallbackState;

    public ScreenManager(GameRenderer gameRenderer, GameApplication gameApplication) {
        Intrinsics.checkNotNullParameter(gameRenderer, "myRenderer");
        Intrinsics.checkNotNullParameter(gameApplication, "myApplication");
        this.renderer = gameRenderer;
        this.myRenderer = gameRenderer;
        this.app = gameApplication;
        new ConcurrentLinkedQueue<>();
        this.scaleA = 0.2f;
        this.scaleB = 0.09f;
        this.scaleC = 0.12f;
        this.scaleD = 0.15f;
        LoadingScene loadingScene = new LoadingScene(this);
        // The loading scene is initial, fallback and active until another scene takes over.
        this.initialState = loadingScene;
        this.fallbackState = loadingScene;
        this.activeState = loadingScene;
        TextureManager textureManager = this.renderer.spriteFactory;
        this.rates = TextureManager.getMaskTexture(textureManager, R.drawable.rates_fon, R.drawable.rates_fon_mask);
        // The menu must exist before the overlay block, which casts it to MenuScene, and before
        // any getMenu call.
        MenuScene menuScene = gameApplication.createRenderer3D(this);
        Intrinsics.checkNotNullParameter(menuScene, "<set-?>");
        this.menu = menuScene;
        this.settings = new SettingsScreen(this);
        this.pause = new PauseMenuState(this);
        this.mainMenu = new MainMenuScene(this);
        this.load = new FeedbackScreen(this);
        this.tutor = new InterstitialScene(this);
        // A MenuButton is added to the menu only when createOverlay returns non-null.
        if ((this.overlay = gameApplication.createOverlay(this)) != null) {
            MenuScene menu = (MenuScene) getMenu();
            menu.new MenuButton(menu.interface3D.renderer);
        }
        GameApplication gameApplication2 = this.renderer.app;
        // The saved level is clamped by levelMax and then by maxLevel. Saved 12, levelMax 10 and
        // maxLevel 7 give 7.
        int min = Math.min(gameApplication.getLevelIndexControl().unlockedLevel, gameApplication.getLevelMax());
        LevelTracker levelIndexControl = gameApplication2.getLevelIndexControl();
        levelIndexControl.currentLevel = Math.min(levelIndexControl.maxLevel, min);
        // play is created last. Until then, PauseMenuState and LevelState throw if they try to
        // switch to it.
        RenderScene playScene = gameApplication.createControl(this);
        Intrinsics.checkNotNullParameter(playScene, "<set-?>");
        this.play = playScene;
    }

    public final RenderScene getMenu() {
        // Throws if called before the constructor assigns menu.
        RenderScene menu = this.menu;
        if (menu == null) {
            Intrinsics.throwUninitializedPropertyAccessException("menu");
            throw null;
        }
        return menu;
    }
}
