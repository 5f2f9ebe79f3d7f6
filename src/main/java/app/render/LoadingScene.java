/*
 * Loading screen with a half-transparent black sprite and a progress text. Once the application
 * reports loaded, it hands control to the menu or the pause scene, depending on the level phase.
 * collectAllLayers runs each frame: it lays the scene out once, then checks app.loaded, and on
 * switching it clears the screens' initialState. LoadingTextSprite rebuilds its text texture
 * whenever setProgress changes the text. The new texture replaces the old one only once it has a
 * texture id.
 */
package app.render;


import enums.LevelPhase;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class LoadingScene extends RenderScene {
	public LoadingTextSprite loadingSprite = new LoadingTextSprite();
	public boolean laidOut;

	@Override
	public final void collectAllLayers() {
		super.collectAllLayers();
		// updateAll sets laidOut, so this first update happens only once.
		if (!this.laidOut) {
			this.updateAll();
		}
		if (this.screens.app.loaded) {
			// A level still in the start phase goes to the menu. Any other phase resumes through
			// the pause scene, which is late-initialized and throws if it is unset.
			if (this.screens.app.getLevelState().state == LevelPhase.start.code) {
				this.screens.activeState = this.screens.getMenu();
			} else {
				RenderScene pause = this.screens.pause;
				if (pause == null) {
					Intrinsics.throwUninitializedPropertyAccessException("pause");
					throw null;
				} else {
					this.screens.activeState = pause;
				}
			}
			this.screens.initialState = null;
		}
	}

	@Override
	public final void onShow() {
		// Releases the first layer's texture, which the sprite's constructor set to the black
		// backdrop, if one is present.
		TextureManager.Texture tex = this.loadingSprite.layers.get(0).texture;
		if (tex != null) {
			tex.release();
		}
	}

	@Override
	public final void updateAll() {
		super.updateAll();
		this.laidOut = true;
	}

	@Override
	public final void onDraw() {
		this.screens.app.getAnalytics().log("Loading");
	}

	public LoadingScene(ScreenManager screens) {
		super(screens);
		Intrinsics.checkNotNullParameter(screens, "screens");
	}

	public final class LoadingTextSprite extends SceneNode {
		public String text = "";
		public String lastText = "";
		public TextureManager.Texture pendingTexture;

		@Override
		public final void collectLayers() {
			// A new texture is requested only when the text has changed and no earlier request is
			// pending. Text changes made while a request is pending are picked up after that
			// request completes.
			if (!Intrinsics.areEqual(this.text, this.lastText) && this.pendingTexture == null) {
				this.pendingTexture = TextureManager.getTextTexture(this.renderer.textureManager,
						this.text, 0, 0, 62);
				this.lastText = this.text;
			}
			TextureManager.Texture tex = this.pendingTexture;
			if (tex != null) {
				// A null texture id means the new texture is not ready yet. Until then the old
				// texture stays in the last layer, and it is released only at the swap.
				Number texId = tex.getTextureId();
				if (texId != null) {
					TextureManager.Texture oldTexture = CollectionsKt.last(this.layers).texture;
					if (oldTexture != null) {
						oldTexture.release();
					}
					CollectionsKt.last(this.layers).texture = tex;
					this.pendingTexture = null;
				}
			}
			super.collectLayers();
		}

		@Override
		public final void updateMatrix() {
			this.posX = 0.5f;
			this.posY = 0.5f;
			this.sizeX = 1f;
			this.sizeY = 1f;
			super.updateMatrix();
		}

		/**
		 * The text is the loadingText string, a space, and the percentage truncated toward zero.
		 * For example, progress 0.456 gives 45.6, shown as 45%.
		 */
		public final void setProgress(float progress) {
			GameRenderer renderer = LoadingScene.this.screens.renderer;
			GameApplication app = renderer.app;
			String textResource = app.getString(asd.kids_games.zigzag_many_levels.R.string.loadingText);
			this.text = textResource + " " + ((int) (progress * 100)) + "%";
		}

		public LoadingTextSprite() {
			super(LoadingScene.this.screens.renderer);
			TextureManager manager = this.renderer.textureManager;
			TextureManager.Texture tex = TextureManager.getResourceTexture(manager,
					asd.kids_games.zigzag_many_levels.R.drawable.black, 0, 0, 62);
			addTexture(tex);
			this.layers.get(0).setColor(
					new float[] { 0f, 0f, 0f, 0.5f });
			// The first text texture is built directly here. Setting lastText to the same text
			// stops collectLayers from requesting it again, and the text layer is drawn at half
			// scale.
			this.setProgress(0f);
			String initialText = this.text;
			this.lastText = initialText;
			TextureManager.Texture textTexture = TextureManager.getTextTexture(manager, initialText, 0, 0, 62);
			addTextureLayer(textTexture, true);
			CollectionsKt.last(this.layers).scale = 0.5f;
		}
	}
}
