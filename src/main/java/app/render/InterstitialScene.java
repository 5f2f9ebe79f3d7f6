/*
 * Fades in a full-screen backdrop over fadeFrames frames. On the frame the fade completes, it
 * posts an interstitial ad, switches to the feedback screen, or returns to the menu. Once
 * fadeFrames + holdFrames frames have passed, it sets the menu active. collectAllLayers drives
 * this each frame with frameCount, which onReset sets back to zero. onShow moves the tracker to
 * the next playable level and points the menu's level grid at the app's current level.
 */
package app.render;

import android.app.Activity;


import kotlin.jvm.internal.Intrinsics;

public final class InterstitialScene extends RenderScene {
	public int fadeFrames = 60;
	public int holdFrames = 180;
	public int frameCount;
	public final BackdropSprite backdrop = new BackdropSprite();

	public InterstitialScene(ScreenManager screens) {
		super(screens);
		Intrinsics.checkNotNullParameter(screens, "screens");
	}

	@Override
	public final void collectAllLayers() {
		// The fade branch tests the count before the increment. With fadeFrames 60 it runs while
		// the old count is 0 to 60, so frameCount goes 1 to 61.
		int previousFrame = this.frameCount++;
		if (previousFrame <= fadeFrames) {
			float progress = this.frameCount * 1.0f / fadeFrames;
			float[] color = this.backdrop.layers.get(0).color;
			// Alpha rises with progress but never drops below 0.02. At frame 30 of 60, progress is
			// 0.5 and alpha is 0.5. At frame 1, progress is about 0.017, so 1 - progress is 0.983,
			// min gives 0.98, and alpha is 0.02.
			color[3] = 1 - Math.min(0.98f, 1 - progress);
			// The choice between ad, feedback screen and menu is made once, on the frame where
			// frameCount equals fadeFrames.
			if (this.frameCount == fadeFrames) {
				GameApplication app = this.screens.app;
				AdsControl adsControl = app.getAdsControl();
				// With an ad ready, a ControlTask is posted to the activity's UI thread only if at
				// least adIntervalMs has passed since lastShowTime. The scene itself stays active
				// until the hold ends.
				if (adsControl != null && adsControl.isAdReady()) {
					this.screens.renderer.app.getAnalytics().print("TMP", "canShowInterstitialAd");
					if (adsControl != null
							&& System.currentTimeMillis() - adsControl.lastShowTime >= adsControl.app.adIntervalMs) {
						if (adsControl.isAdReady()) {
							Activity activity = adsControl.app.activity;
							if (activity != null)
								activity.runOnUiThread(new ControlTask(0, adsControl));
						}
					}
				} else {
					// With no ad ready, the feedback screen is shown only once. A missing
					// "feedback" value counts as false, and the flag is stored as true the first
					// time levelMax reaches 5.
					SettingsStore settings = app.getStorage();
					String feedbackValue = settings.getString("feedback");
					boolean feedbackShown = feedbackValue != null ? Boolean.parseBoolean(feedbackValue) : false;
					if (!feedbackShown && app.getLevelMax() >= 5) {
						app.getStorage().putValue("feedback", Boolean.TRUE);
						if (adsControl != null) {
							// Stamping lastShowTime delays the next ad by adIntervalMs after the
							// feedback screen.
							adsControl.lastShowTime = System.currentTimeMillis();
						}
						ScreenManager screen = app.getRenderer().getScreens();
						FeedbackScreen feedbackScreen = screen.askFeedback;
						// askFeedback is a late-initialized property; if it is still unset here,
						// the access throws.
						if (feedbackScreen == null) {
							Intrinsics.throwUninitializedPropertyAccessException("askFeedback");
							throw null;
						} else {
							screen.activeState = feedbackScreen;
						}
					} else {
						// In this case the scene goes straight to the menu without waiting for the
						// hold.
						this.screens.activeState = this.screens.getMenu();
					}
				}
			}
		}
		// With the defaults this fires at frame 240, whatever was chosen at the end of the fade.
		if (this.frameCount >= fadeFrames + holdFrames) {
			this.screens.activeState = this.screens.getMenu();
		}
		super.collectAllLayers();
	}

	@Override
	public final void onShow() {
		GameApplication app = this.screens.app;
		// Example: levelMax 10, current level 4 and unlockedLevel 7 give min(10, 5) = 5, then
		// min(7, 5) = 5.
		int nextLevel = Math.min(app.getLevelMax(), this.screens.app.getCurrentLevel() + 1);
		LevelTracker tracker = app.getLevelTracker();
		// Capping by unlockedLevel keeps onShow from moving the tracker past the highest unlocked
		// level.
		int clampedLevel = Math.min(tracker.unlockedLevel, nextLevel);
		tracker.currentLevel = clampedLevel;
		RenderScene menuScene = this.screens.getMenu();
		MenuScene.LevelSelector.LevelGrid grid = null;
		// The grid is updated only when the menu is a MenuScene whose level selector is set.
		MenuScene menu = menuScene instanceof MenuScene ? (MenuScene) menuScene : null;
		if (menu != null) {
			MenuScene.LevelSelector selector = menu.levelSelector;
			if (selector != null) {
				grid = selector.grid;
			}
		}
		if (grid != null) {
			grid.position = this.screens.app.getCurrentLevel();
		}
	}

	@Override
	public final void onDraw() {
		this.screens.renderer.app.getAnalytics().print("TMP", "nextFragment= ShowAds");
	}

	@Override
	public final void onReset() {
		this.frameCount = 0;
	}

	/**
	 * Backdrop that fills the screen and is centred at (0.5, 0.5). It starts as fully transparent
	 * white, and collectAllLayers raises the alpha of its first layer. Touches do nothing.
	 */
	public final class BackdropSprite extends RenderScene.SceneNode {

		@Override
		public final void onTouched() {}

		public BackdropSprite() {
			super(InterstitialScene.this.screens.renderer);
			addTexture(TextureManager.getResourceTexture(InterstitialScene.this.screens.renderer.textureManager,
					asd.kids_games.zigzag_many_levels.R.drawable.shirma, 0, 0, 62));
			this.layers.get(0).setColor(
					new float[] { 1f, 1f, 1f, 0f });
			this.sizeX = 1.0f;
			this.sizeY = 1.0f;
			this.posX = 0.5f;
			this.posY = 0.5f;
		}
	}
}
