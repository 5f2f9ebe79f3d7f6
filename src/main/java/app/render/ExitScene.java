/*
 * Builds the exit screen: a promo image for another app taken from the ads controller's current
 * slot, a "try new game" label and an "ads" label tied to that image, a tap area over them that
 * opens the promoted app's store page, and exit and resume buttons. The constructor creates each
 * node once, and AdButton, ExitButton and ResumeButton add themselves to touchNodes. PromoImage
 * builds its texture lazily in updateMatrix. While it has no layers, the labels and tap area skip
 * their work and the buttons move to mid height. Leaving the scene returns to the menu, or
 * finishes the activity if it comes within a second of onReset.
 */
package app.render;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

public final class ExitScene extends RenderScene {
    /**
     * Set by onReset and compared in onHide; it is 0 until the first reset.
     */
    public long lastPressTime;
    public ExitScene(ScreenManager screens) {
        super(screens);
        // Field initializers such as promo run after super(screens) and before this body, so the
        // nodes built here can already read promo; only TryGameLabel is kept in a field.
        new AdButton();
        tryGameLabel = new TryGameLabel();
        new ExitButton();
        new ResumeButton();
        new AdsLabel();
    }

    /**
     * Time of the last accepted promo tap; AdButton ignores further taps for 2000 ms after it.
     */
    public long lastAdClickTime;

    /**
     * Shared by the other nodes, which test promo.layers and read its position and size for their
     * own layout.
     */
    public final PromoImage promo=new PromoImage();

    // a second back press within a second closes the app
    @Override
    public final void onHide() {
        // Example: onReset at 5000 ms and onHide at 5600 ms gives 600, under 1000, so the app
        // closes; onHide at 6200 ms returns to the menu instead.
        if (System.currentTimeMillis() - lastPressTime < 1000) {
            closeApp();
        } else {
            RenderScene menu = this.screens.getMenu();
            screens.activeState = menu;
        }
    }

    /**
     * Read by AdButton.updateMatrix to find where the tap area begins.
     */
    public final TryGameLabel tryGameLabel;

    @Override
    public final void onClick(float x, float y) {
        super.onClick(x, y);
    }

    @Override
    public final void onDraw() {
        // Drawing this scene only logs a line, on every call.
        this.screens.renderer.app.getAnalytics().print("TMP", "nextFragment= ExitApp");
    }

    @Override
    public final void onReset() {
        // Starts the one-second window that onHide checks.
        lastPressTime = System.currentTimeMillis();
    }

    /**
     * Switches to the menu before finishing, so the scene change happens even when no activity is
     * attached.
     */
    public final void closeApp() {
        RenderScene menu = this.screens.getMenu();
        screens.activeState = menu;
        BaseGameActivity activity = this.screens.app.activity;
        if (activity != null) {
            activity.getApp().getAnalytics().log( "MainActivity closeApp()");
            activity.finish();
        }
    }


    /**
     * Tap target covering the "try" label and most of the promo image; it neither lays out nor
     * reacts until the promo image has a texture.
     */
    public final class AdButton extends SceneNode {
        public AdButton() {
            super(screens.renderer);
            addTexture(screens.rates);
            touchNodes.add(this);

        }

        // spans from the top of the "try" label to the lower part of the promo image
        @Override
        public final void updateMatrix() {
            if(promo.layers.isEmpty()) return;

            sizeX = promo.sizeX;
            SceneNode tryLabel = tryGameLabel;
            float top =tryLabel.posY - tryLabel.sizeY / 2;
            // Example: label posY 0.3 and sizeY 0.05 give top 0.275; promo posY 0.47 and sizeY
            // 0.25 give a lower edge of 0.62, so sizeY is 0.345 and posY is 0.4475. It uses the
            // label's and image's last computed values.
            sizeY = promo.posY + promo.sizeY * 0.6f - top;
            this.posX = 0.5F;
            this.posY = top + sizeY / 2;

            super.updateMatrix();
        }

        // opens the promoted app in the Play Store app, or in the browser if it is missing
        @Override
        public final void onTouched() {
            if(promo.layers.isEmpty()) return;
            // Taps less than 2000 ms after the last accepted one are dropped; taps at 10000 and
            // 11500 ms start only one intent. The whole try block is the body of this if.
            if (System.currentTimeMillis() - lastAdClickTime >= 2000)
                try {
                    // Stamped before any intent is started, so a tap that then fails still blocks
                    // the next two seconds.
                    lastAdClickTime = System.currentTimeMillis();
                    AdsControl adsControl = screens.app.getAdsControl();
                    // The promoted id is read null-safely here only for the log line; the checks
                    // below repeat the null tests before using it.
                    screens.renderer.app.getAnalytics().print("ExitApp", "My Ad click. " + ((adsControl==null || adsControl.currentSlot==null)?null:adsControl.currentSlot.appToPromote));

                    if (adsControl != null) {
                        AdsControl.AdSlot slot = adsControl.currentSlot;
                        if(slot!=null) {
                            String appId = slot.appToPromote;

                            if (appId != null) {
                                Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + appId));
                                boolean marketFound = false;

                                // Of all activities that can handle the market URI, only one from
                                // the Play Store package is used; the first match gets an explicit
                                // component and task flags, and the loop stops.
                                for (ResolveInfo info : screens.renderer.app.getPackageManager().queryIntentActivities(marketIntent, 0)) {
                                    if (Intrinsics.areEqual(info.activityInfo.applicationInfo.packageName, "com.android.vending")) {
                                        ActivityInfo activity = info.activityInfo;
                                        ComponentName component = new ComponentName(activity.applicationInfo.packageName, activity.name);
                                        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        marketIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                        marketIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        marketIntent.setComponent(component);
                                        screens.renderer.app.startActivity(marketIntent);
                                        marketFound = true;
                                        break;
                                    }
                                }

                                // Reached when no resolved activity belongs to
                                // com.android.vending, including when the query returns an empty
                                // list.
                                if (!marketFound) {
                                    Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + appId));
                                    // started from the Application, so it needs a task of its own
                                    webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    screens.renderer.app.startActivity(webIntent);
                                }

                            }
                        }
                    }
                } catch (Throwable error) {
                    // Any failure in the block, such as ActivityNotFoundException when nothing
                    // handles the web URL, is logged instead of being thrown to the touch
                    // handling.
                    screens.renderer.app.getAnalytics().logError(null, error);
                }
        }
    }

    /**
     * Shows the current slot's image; whether its layers list is empty is what the other nodes
     * check to decide if there is a promo.
     */
    public final class PromoImage extends SceneNode {
        // the slot image the promo texture was built from
        public Bitmap shownImage;

        public PromoImage() {
            super(screens.renderer);
        }

        @Override
        public final void updateMatrix() {
            // Stays true unless the controller, its current slot, the slot's app id and its image
            // are all present; a missing id or image is logged under the slot owner's tag.
            boolean invalid=true;
            {
                AdsControl control = screens.app.getAdsControl();

                if (control != null) {
                    AdsControl.AdSlot slot = control.currentSlot;
                    if (slot != null) {
                        boolean valid=false;

                        if (slot.appToPromote!=null && slot.image!=null) valid=true;
                        else slot.owner.app.getAnalytics().print(slot.owner.logTag, "appToPromoute=" + slot.appToPromote + "   image=" + slot.image);

                        if(valid==true) invalid=false; else invalid=true;
                    }
                }
            }

            // With nothing valid to show, layout is skipped and any texture built earlier stays in
            // layers.
            if(invalid) return;



            // the promo image texture is created once, on first layout
            // and again when the current slot's image is no longer the one shown
            AdsControl shownControl = screens.app.getAdsControl();
            // The images are compared by reference, so a different Bitmap object, even with the
            // same pixels, rebuilds the texture; this dereference relies on the checks above
            // having found a slot.
            if (!layers.isEmpty() && shownControl.currentSlot.image != shownImage) layers.clear();
            if (layers.isEmpty()) {
                AdsControl control = screens.app.getAdsControl();

                if (control != null) {
                    AdsControl.AdSlot slot = control.currentSlot;
                    if (slot != null) {
                        Bitmap image = slot.image;
                        if(image!=null) {
                            TextureManager textureManager = renderer.textureManager;
                            TextureManager.BitmapTexture texture = textureManager.new BitmapTexture(image);
                            // The texture is also put in the texture cache under its toString key,
                            // so code that walks textureCache, such as GlThreadCleanupTask,
                            // reaches it.
                            String cacheKey = texture.toString();
                            textureManager.textureCache.put(cacheKey, texture);
                            addTextureLayer(texture, true);
                            shownImage = image;
                            // Runs a full update once the image exists, since the labels, tap area
                            // and buttons lay out differently depending on whether promo has
                            // layers.
                            ExitScene.this.updateAll();
                        }
                    }
                }
            }

            // Either branch replaces any size set earlier; the choice depends only on whether the
            // renderer's scaleY exceeds 1.
            if (screens.renderer.getScaleY() > 1) {
                posX = 0.5f;
                posY = 0.5f ;
                sizeX = 0.3F;
                sizeY =  0.4F;
            } else {
                posX = 0.5f;
                posY = 0.47f;
                sizeX = 0.5F;
                sizeY = 0.25F;
            }

            super.updateMatrix();
        }

        @Override
        public final void onTouched() {

        }
    }


    /**
     * Blue text label placed at an offset from the promo image and sized from it.
     */
    public final  class AdsLabel extends SceneNode {
        public AdsLabel() {
            super(screens.renderer);

            TextureManager textureManager = renderer.textureManager;
            String text = screens.renderer.app.getString(asd.kids_games.zigzag_many_levels.R.string.thisIsAds);
            TextureManager.Texture texture = TextureManager.getTextTexture(textureManager, text, 0, Color.BLUE, 58);

            addTextureLayer(texture, true);
        }

        @Override
        public final void collectLayers() {
            // Collects nothing while there is no promo texture; otherwise promo's layers come
            // first, then this label's.
            if (promo.layers.isEmpty()) return;

            promo.collectLayers();
            super.collectLayers();
        }

        @Override
        public final void updateMatrix() {
            if (promo.layers.isEmpty()) return;

            // Example: promo at 0.5, 0.47 with size 0.5 by 0.25 puts the label at 0.35, 0.57 with
            // size 0.1 by 0.05.
            posX = promo.posX - promo.sizeX * 0.3F;
            posY = promo.posY + promo.sizeY * 0.4F;
            sizeX = promo.sizeX * 0.2F;
            sizeY = promo.sizeY * 0.2F;
            super.updateMatrix();
        }

        @Override
        public final void onTouched() {

        }
    }

    public final  class TryGameLabel extends SceneNode {
        public TryGameLabel() {
            super(screens.renderer);

            TextureManager textureManager = renderer.textureManager;
            String text= screens.renderer.app.getString(asd.kids_games.zigzag_many_levels.R.string.tryNewGame);

            TextureManager.Texture texture = TextureManager.getTextTexture(textureManager, text, 0, 0, 62);
            addTextureLayer(texture, true);
            // The shared callback only unboxes its Boolean argument, so this label shows no press
            // feedback.
            setUpdateCallback(TryGameLabelCallback.INSTANCE);
        }

        @Override
        public final void updateMatrix() {
            // While promo has no texture this label gets no new layout, and no layers from
            // collectLayers below.
            if (promo.layers.isEmpty()) return;

            if(screens.renderer.getScaleY()>1) {
                posX = 0.5f;
                posY = 0.2f;
                sizeX = 0.25F;
                sizeY = 0.1F;
            }else {
                posX = 0.5f;
                posY = 0.3f;
                sizeX = 0.4F;
                sizeY = 0.05F;
            }

            super.updateMatrix();
        }

        @Override
        public final void onTouched() {

        }

        @Override
        public final void collectLayers() {
            if (promo.layers.isEmpty()) return;

            // Both labels collect promo's layers before their own, so with a texture present
            // promo.collectLayers runs once for each label.
            promo.collectLayers();
            super.collectLayers();
        }
    }



    /**
     * Button whose layers are a tinted background, a decoration and a text texture, in that order;
     * index 0 and the last layer are addressed by position, so the order of the add calls matters.
     */
    public final class ExitButton extends SceneNode {
        public ExitButton() {
            super(screens.renderer);
            touchNodes.add(this);
            // the touch input calls updateCallback (the highlight) only for activeNodes
            activeNodes.add(this);
            addTexture(screens.renderer.buttonFon);
            // layers.get(0) is the background added on the line above.
            layers.get(0).setColor(renderer.overlayColor);
           addTexture(screens.renderer.buttonDecor);
            TextureManager textureManager = renderer.textureManager;
            String text = screens.renderer.app.getString(asd.kids_games.zigzag_many_levels.R.string.exit);
            TextureManager.Texture texture = TextureManager.getTextTexture(textureManager, text, screens.renderer.textureSize * 2, 0, 60);
            addTextureLayer(texture, true);
            // The last layer is the text texture added on the previous line.
            TextureLayer textLayer = CollectionsKt.last(layers);
            textLayer.scale = 0.7F;
        }

        @Override
        public final void updateMatrix() {
            if (screens.renderer.getScaleY() > 1) {
                 sizeX = 0.2F;
                sizeY = 0.2F;
                // Example: with sizeX 0.5 this button's posX is 0.25 and ResumeButton's is 0.75,
                // so their positions differ by exactly one button width.
                posX = 0.5f - sizeX / 2;
                posY = 0.85f;
            } else {
                sizeX = 0.5f;
                sizeY = 0.1f;
                posX = 0.5f - sizeX / 2;
                posY = 0.7f ;
            }
            // Without a promo image both buttons move to mid height.
            if (promo.layers.isEmpty()) posY = 0.5f;
            super.updateMatrix();
        }
        @Override
        public final void onTouched() {
            closeApp();
        }
    }



    /**
     * Has the same layers as ExitButton, but its background color follows the pressed state
     * through ColorToggle.
     */
    public final class ResumeButton extends SceneNode {
        public ResumeButton() {
            super(screens.renderer);
            touchNodes.add(this);
            // the touch input calls updateCallback (the highlight) only for activeNodes
            activeNodes.add(this);
            addTexture(screens.renderer.buttonFon);
           layers.get(0).setColor(renderer.overlayColor);
            addTexture(screens.renderer.buttonDecor);
            TextureManager textureManager = renderer.textureManager;
            String text = screens.renderer.app.getString(asd.kids_games.zigzag_many_levels.R.string.resume);
            TextureManager.Texture texture = TextureManager.getTextTexture(textureManager, text, screens.renderer.textureSize * 2, 0, 60);
            addTextureLayer(texture, true);
            TextureLayer textLayer = CollectionsKt.last(layers);
            textLayer.scale = 0.8f;
            {
                final var fallbackColor = new float[4];
                fallbackColor[0] = 0.0F;
                fallbackColor[1] = 1.0F;
                fallbackColor[2] = 0.0F;
                fallbackColor[3] = 0.7F;
                TextureLayer background = layers.get(0);
                // Replaces the overlay color set above, so the background is green at 0.7 alpha
                // until the callback first runs.
                background.setColor(fallbackColor);
                // switches the background between the highlight color and green
                final class ColorToggle extends Lambda implements Function1 {
                    ColorToggle() {
                        super(1);
                    }

                    @Override
                    public final Object invoke(Object pressedValue) {
                        // pressedValue must be a non-null Boolean, or unboxing throws.
                        boolean pressed = (boolean) pressedValue;
                        TextureLayer background = layers.get(0);
                        // When pressed the renderer's highlightColor is used; otherwise the same
                        // fallbackColor array captured from the constructor.
                        float[] color = pressed ? renderer.highlightColor : fallbackColor;
                        background.setColor(color);
                        return Unit.INSTANCE;
                    }
                }
                setUpdateCallback(new ColorToggle());
            }
        }

        @Override
        public final void updateMatrix() {
            if (screens.renderer.getScaleY() > 1) {
                sizeX = 0.2F;
                sizeY = 0.2F;
                posX = 0.5f + sizeX / 2;
                posY = 0.85f ;
            } else {
                sizeX = 0.5f;
                sizeY = 0.1f;
                posX = 0.5f + sizeX / 2;
                posY = 0.7f ;
            }
            if (promo.layers.isEmpty()) posY = 0.5f;
            super.updateMatrix();
        }
        @Override
        public final void onTouched() {
            // Same switch as onHide makes when the back press is not repeated, without ending the
            // app.
            RenderScene menu = screens.getMenu();
            screens.activeState = menu;
        }
    }


}
