/*
 * Builds a feedback screen of scene nodes that the renderer lays out and that react to touches.
 * The constructor creates a large image node (rateButton), two text labels placed relative to it,
 * and two framed buttons kept in the buttons list. onClick hit-tests that list and then
 * rateButton. Tapping the image or the framed rate button runs openMarketPage, which opens this
 * app's store listing at most once per two seconds using lastClickTime. The close button and the
 * framed rate button both leave through onHide, which sets screens.activeState to the menu.
 */
package app.render;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class FeedbackScreen extends RenderScene {
    /**
     * Besides rateButton, onClick hit-tests only the nodes in this list, and the order they were
     * added is the order their touch handlers run.
     */
    public final ArrayList<SceneNode> buttons = new ArrayList<>();
    /**
     * Milliseconds from System.currentTimeMillis of the last accepted store launch; its starting
     * value of 0 lets the first tap through, and both store-opening nodes share it.
     */
    public long lastClickTime;
    /**
     * Kept in a field so the two label nodes can read its position and size in their updateMatrix,
     * and so onClick can hit-test it.
     */
    public final RateButton rateButton;

    /**
     * Framed button whose tap returns to the menu.
     */
    public final class CloseButton extends SceneNode {
        public CloseButton() {
            super(FeedbackScreen.this.screens.renderer);
            // addBaseLayer must leave at least two layers, because indices 0 and 1 get the frame
            // textures; the text layer is then appended after them.
            addBaseLayer();
            this.layers.get(0).texture = FeedbackScreen.this.screens.renderer.buttonFon;
            this.layers.get(1).texture = FeedbackScreen.this.screens.renderer.buttonDecor;
            TextureManager textureManager = FeedbackScreen.this.screens.renderer.textureManager;
            String label = FeedbackScreen.this.screens.renderer.app.getString(asd.kids_games.zigzag_many_levels.R.string.Close);
            addTextureLayer(TextureManager.getTextTexture(textureManager, label, FeedbackScreen.this.screens.renderer.textureSize * 2, 0, 60), true);
            // Only the text layer, the last one added, is shrunk to 80% so it sits inside the
            // frame.
            CollectionsKt.last(this.layers).scale = 0.8f;
        }

        @Override
        public final void updateMatrix() {
            // When the renderer's scaleY exceeds 1 the button is a 0.2 by 0.2 square at posY 0.85;
            // otherwise it is a 0.5 by 0.1 bar at 0.6. posX is 0.5 minus half the width, giving
            // 0.4 or 0.25, while RateFeedbackButton adds half instead (0.6 or 0.75), so the two
            // sit side by side exactly one width apart.
            if (FeedbackScreen.this.screens.renderer.getScaleY() > 1.0f) {
                this.sizeX = 0.2f;
                this.sizeY = 0.2f;
                this.posX = 0.5f - (0.2f / 2);
                this.posY = 0.85f;
            } else {
                this.sizeX = 0.5f;
                this.sizeY = 0.1f;
                this.posX = 0.5f - (0.5f / 2);
                this.posY = 0.6f;
            }
            // Position and size are set first so the base updateMatrix works from this frame's
            // layout.
            super.updateMatrix();
        }

        @Override
        public final void onTouched() {
            FeedbackScreen.this.onHide();
        }
    }

    /**
     * Text label with no tap handler of its own, placed under rateButton.
     */
    public final class Feedback3Button extends SceneNode {
        public Feedback3Button() {
            super(FeedbackScreen.this.screens.renderer);
            TextureManager textureManager = FeedbackScreen.this.screens.renderer.textureManager;
            String label = FeedbackScreen.this.screens.renderer.app.getString(asd.kids_games.zigzag_many_levels.R.string.feedback3);
            addTextureLayer(TextureManager.getTextTexture(textureManager, label, FeedbackScreen.this.screens.renderer.textureSize * 2, 0, 60), true);
            this.layers.get(0).setColor(new float[]{0.66796875f, 0.05078125f, 0.6015625f, 1.0f});
        }

        @Override
        public final void updateMatrix() {
            // Follows rateButton at every layout: same posX, lowered by 0.2 of its height, half
            // its width and a tenth of its height. With rateButton at posY 0.375 and sizeY 0.75
            // this gives posY 0.225 and sizeY 0.075.
            SceneNode anchor = FeedbackScreen.this.rateButton;
            this.posX = anchor.posX;
            this.posY = anchor.posY - (anchor.sizeY * 0.2f);
            this.sizeX = anchor.sizeX * 0.5f;
            this.sizeY = anchor.sizeY * 0.1f;
            super.updateMatrix();
        }
    }

    public final class FeedbackButton extends SceneNode {
        public FeedbackButton() {
            super(FeedbackScreen.this.screens.renderer);
            TextureManager textureManager = FeedbackScreen.this.screens.renderer.textureManager;
            String label = FeedbackScreen.this.screens.renderer.app.getString(asd.kids_games.zigzag_many_levels.R.string.feedback);
            addTextureLayer(TextureManager.getTextTexture(textureManager, label, FeedbackScreen.this.screens.renderer.textureSize * 2, 0, 60), true);
            this.layers.get(0).setColor(new float[]{0.66796875f, 0.05078125f, 0.6015625f, 1.0f});
        }

        @Override
        public final void updateMatrix() {
            // Same rule as Feedback3Button but lowered by 0.3 of the anchor height; with posY
            // 0.375 and sizeY 0.75 it lands at 0.15, below the other label at 0.225.
            SceneNode anchor = FeedbackScreen.this.rateButton;
            this.posX = anchor.posX;
            this.posY = anchor.posY - (anchor.sizeY * 0.3f);
            this.sizeX = anchor.sizeX * 0.5f;
            this.sizeY = anchor.sizeY * 0.1f;
            super.updateMatrix();
        }
    }

    /**
     * Large image node built from a drawable and its mask texture; tapping it opens the store page
     * without leaving the screen.
     */
    public final class RateButton extends SceneNode {
        public RateButton() {
            super(FeedbackScreen.this.screens.renderer);
            addTextureLayer(TextureManager.getMaskTexture(FeedbackScreen.this.screens.renderer.textureManager, asd.kids_games.zigzag_many_levels.R.drawable.kitten, asd.kids_games.zigzag_many_levels.R.drawable.kitten_mask), true);
        }

        @Override
        public final void updateMatrix() {
            // sizeX is derived so that sizeX × viewWidth equals sizeY × viewHeight; for a 900 by
            // 1600 view in this branch, sizeX = 1600 × 0.75 / 900 ≈ 1.33.
            if (FeedbackScreen.this.screens.renderer.getScaleY() > 1.0f) {
                this.posX = 0.5f;
                this.posY = 0.375f;
                this.sizeY = 0.75f;
                this.sizeX = (FeedbackScreen.this.screens.renderer.getViewHeight() * 0.75f) / FeedbackScreen.this.screens.renderer.getViewWidth();
            } else {
                this.posX = 0.5f;
                this.posY = 0.3f;
                this.sizeY = 0.5f;
                this.sizeX = (FeedbackScreen.this.screens.renderer.getViewHeight() * 0.5f) / FeedbackScreen.this.screens.renderer.getViewWidth();
            }
            super.updateMatrix();
        }

        @Override
        public final void onTouched() {
            // Unlike RateFeedbackButton this does not call onHide, so the screen stays up after
            // the store is opened.
            FeedbackScreen.openMarketPage(FeedbackScreen.this);
        }
    }

    /**
     * Framed button that opens the store page and then leaves the screen.
     */
    public final class RateFeedbackButton extends SceneNode {
        public RateFeedbackButton() {
            super(FeedbackScreen.this.screens.renderer);
            addBaseLayer();
            this.layers.get(0).texture = FeedbackScreen.this.screens.renderer.buttonFon;
            this.layers.get(1).texture = FeedbackScreen.this.screens.renderer.buttonDecor;
            TextureManager textureManager = FeedbackScreen.this.screens.renderer.textureManager;
            String label = FeedbackScreen.this.screens.renderer.app.getString(asd.kids_games.zigzag_many_levels.R.string.feedback);
            addTextureLayer(TextureManager.getTextTexture(textureManager, label, FeedbackScreen.this.screens.renderer.textureSize * 2, 0, 60), true);
            CollectionsKt.last(this.layers).scale = 0.8f;
            // The same array is both the starting colour and the colour the callback restores, so
            // changing it changes both.
            float[] restingColor = {0.0f, 1.0f, 0.0f, 0.7f};
            this.layers.get(0).setColor(restingColor);
            // Highlights the button background while it is pressed
            final class ColorToggleFunction extends Lambda<Unit> implements Function1<Boolean, Unit> {
                @Override
                public final Unit invoke(Boolean pressedValue) {
                    boolean pressed = pressedValue;
                    TextureLayer background = RateFeedbackButton.this.layers.get(0);
                    background.setColor(pressed ? RateFeedbackButton.this.renderer.highlightColor : restingColor);
                    return Unit.INSTANCE;
                }

                public ColorToggleFunction() {
                    // Arity 1, matching the Function1 it implements.
                    super(1);
                }
            }
            // The node passes its pressed state to this callback: true swaps in
            // renderer.highlightColor, false restores restingColor.
            this.setUpdateCallback(new ColorToggleFunction());
        }

        @Override
        public final void onTouched() {
            // The store launch comes first; onHide still runs when the two-second guard ignores
            // the launch or the launch fails, because openMarketPage catches its own errors.
            FeedbackScreen.openMarketPage(FeedbackScreen.this);
            FeedbackScreen.this.onHide();
        }

        @Override
        public final void updateMatrix() {
            if (FeedbackScreen.this.screens.renderer.getScaleY() > 1.0f) {
                this.sizeX = 0.2f;
                this.sizeY = 0.2f;
                // Mirrors CloseButton with the centre plus half the width, so posX is 0.6 in the
                // tall layout and 0.75 in the wide one.
                this.posX = 0.2f / 2 + 0.5f;
                this.posY = 0.85f;
            } else {
                this.sizeX = 0.5f;
                this.sizeY = 0.1f;
                this.posX = 0.5f / 2 + 0.5f;
                this.posY = 0.6f;
            }
            super.updateMatrix();
        }
    }

    public FeedbackScreen(ScreenManager screenManager) {
        super(screenManager);
        // The null check runs after super has already received screenManager.
        Intrinsics.checkNotNullParameter(screenManager, "screens");
        // The inner constructors read screens.renderer, so super must have set screens before any
        // node is built here.
        this.rateButton = new RateButton();
        // These two label nodes are kept neither in a field nor in buttons, so onClick never
        // hit-tests them.
        new FeedbackButton();
        new Feedback3Button();
        CloseButton closeButton = new CloseButton();
        RateFeedbackButton rateFeedbackButton = new RateFeedbackButton();
        // The close button is tested before the rate-feedback button in onClick.
        this.buttons.add(closeButton);
        this.buttons.add(rateFeedbackButton);
    }

    public static final void openMarketPage(FeedbackScreen feedbackScreen) {
        // Ignore repeated clicks within two seconds
        if (System.currentTimeMillis() - feedbackScreen.lastClickTime >= 2000) {
            try {
                // The time is stamped before the launch, so a failed attempt still blocks retries
                // for two seconds.
                feedbackScreen.lastClickTime = System.currentTimeMillis();
                feedbackScreen.screens.renderer.app.getAnalytics().logMessage("Feedback", "go to market");
                String packageName = feedbackScreen.screens.renderer.app.getPackageName();
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName));
                List<ResolveInfo> resolvers = feedbackScreen.screens.renderer.app.getPackageManager().queryIntentActivities(intent, 0);
                boolean marketFound = false;
                Iterator<ResolveInfo> it = resolvers.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    ResolveInfo info = it.next();
                    // Only an activity from the com.android.vending package is accepted. Setting
                    // its component pins the intent to that activity, and the flags start it in a
                    // new task, reset that task if needed and clear activities above it. The loop
                    // stops at the first match.
                    if (Intrinsics.areEqual(info.activityInfo.applicationInfo.packageName, "com.android.vending")) {
                        ComponentName componentName = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setComponent(componentName);
                        feedbackScreen.screens.renderer.app.startActivity(intent);
                        marketFound = true;
                        break;
                    }
                }
                // No Play Store app: open the store page in a browser
                if (!marketFound) {
                    // The https fallback carries only FLAG_ACTIVITY_NEW_TASK.
                    feedbackScreen.screens.renderer.app.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            } catch (Throwable error) {
                // Any throwable, including an ActivityNotFoundException from startActivity, is
                // logged with a null first argument and swallowed.
                feedbackScreen.screens.renderer.app.getAnalytics().logError(null, error);
            }
        }
    }

    @Override
    public final void onDraw() {
        // Draws nothing itself and only writes a log line on each call.
        Logger.print("TMP", "nextFragment= AskFeedback");
    }

    @Override
    public final void onClick(float x, float y) {
        // The parent's click handling runs first; then every node under the point gets onTouched,
        // so overlapping nodes can all fire on one tap.
        super.onClick(x, y);
        Iterator<SceneNode> it = this.buttons.iterator();
        while (it.hasNext()) {
            SceneNode button = it.next();
            if (button.containsPoint(x, y)) {
                button.onTouched();
            }
        }
        if (this.rateButton.containsPoint(x, y)) {
            this.rateButton.onTouched();
        }
    }

    @Override
    public final void onHide() {
        // Control goes back to the menu by pointing activeState at the menu from screens.
        this.screens.activeState = this.screens.getMenu();
    }
}
