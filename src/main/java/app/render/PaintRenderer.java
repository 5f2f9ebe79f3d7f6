/*
 * Runs a color customization screen in which each ColorGroup owns a column of ColorSpot choices on
 * the right edge and a row of PaletteButton tabs picks which group is shown in selectedGroup.
 * Nodes of other groups return early from collectLayers and containsPoint, so only the selected
 * group draws and takes touches. Choosing a spot writes its index into the group's shared
 * selection array and into app storage under the group key. For disabled groups a choice is a
 * purchase whose spend is stored and summed into the score tracker. ColorPalette is a special
 * group whose gradient bitmap is sampled into the RGB arrays of its swatches. Every click ends
 * with updateAll so layouts and tints follow the new state.
 */
package app.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

import asd.kids_games.zigzag_many_levels.R;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PaintRenderer extends RenderScene {
    /**
     * Timestamp from System.currentTimeMillis of the last shown hint; SpendToastAction reads and
     * updates it to allow at most one hint per 2000 ms.
     */
    public long lastToastTime;
    /**
     * Upper bound for palette button height, in the same 0..1 units used for posY.
     */
    public float maxButtonHeight = .2f;
    /**
     * RGBA tint at 0.8 alpha, used for the selected palette button and the selected swatch.
     */
    public final float[] greenColor = new float[]{0, 1, 0, .8f};
    /**
     * RGBA tint for spots the player cannot afford.
     */
    public final float[] redColor = new float[]{1, 0, 0, .8f};

    /**
     * One category of colors; selection is a one-element array so that the chosen index is shared
     * by reference with whoever reads it.
     */
    public static class ColorGroup {
        public int[] selection;
        public String key;
        public final PaintRenderer paint;
        /**
         * Width of the spot column; while the group is selected, the same width is taken away from
         * the row of palette buttons.
         */
        public float size = 0.18f;
        /**
         * When true a spot is selected without spending and only needs enough points; when false
         * spots are bought once, show a price label and stay affordable afterwards.
         */
        public boolean enabled = true;
        // Copy-on-write, as colorGroups: the score store walks the spots while they are added.
        public List<ColorSpot> spots = new CopyOnWriteArrayList<>();
        /**
         * Vertical offset for spots when fitToHeight is false; onTouch keeps it between 1 minus
         * the column height and 0.
         */
        public float scroll;
        /**
         * Message template; SpendToastAction replaces "10" in it with the number of missing
         * points.
         */
        public String hint;
        public boolean fitToHeight = true;
        /** When set, choosing a spot of this group is logged as a "Paint" event. */
        public boolean logEnabled;

        /**
         * The group adds itself to paint.colorGroups, and its index there fixes the slot of its
         * palette button, so construction order is display order.
         */
        public ColorGroup(int[] selection, String key, PaintRenderer paint) {
            this.selection = selection;
            this.key = key;
            this.paint = paint;
            hint = paint.screens.renderer.app.getString(R.string.collectMore);
            paint.colorGroups.add(this);
        }

        /**
         * Must run after the spots are added, since any index at or past spots.size() falls back
         * to 0; a stored 5 in a group of 3 spots becomes 0, as does a missing key.
         */
        public final void loadSelection() {
            Integer index = paint.screens.renderer.app.getStorage().getIntOrNull(key);
            if (index == null) {
                index = 0;
            }
            if (index >= spots.size()){
                index = 0;
            }
            selection[0] = index;
        }
    }

    public TextureManager.Texture okTexture;
    public PaintRenderer(ScreenManager screens) {
        super(screens);
        new CloseButton();
        // Check-mark texture that later replaces the price label of bought spots.
        okTexture = TextureManager.getResourceTexture(screens.renderer.textureManager, R.drawable.ok, 0,0,62);
    }


    /**
     * Button anchored at the 0,0 corner that leaves the screen through onHide.
     */
    public final class CloseButton extends SceneNode {
        public CloseButton() {
            super(screens.renderer);
            attach();
            addTextureLayer(TextureManager.getTextTexture(this.renderer.textureManager,
                    this.renderer.app.getString(R.string.Close),
                    screens.renderer.textureSize * 2,
                    0, 60), true);
        }

        @Override
        public final void onTouched() {
            onHide();
        }

        @Override public final void updateMatrix() {
            // When getScaleY() exceeds 1 the button is a 0.2 square, otherwise a 0.3 by 0.1 strip;
            // its center at half its size puts the corner at 0,0.
            if (screens.renderer.getScaleY()>1){
                sizeX = 0.2f;
                sizeY = 0.2f;
            }else {
                sizeX = 0.3f;
                sizeY=0.1f;
            }
            posX = sizeX / 2;
            posY = sizeY / 2;
            super.updateMatrix();
        }
    }

    @Override
    public final void onClick(float x, float y) {
        super.onClick(x, y);
        // Runs after the base click handling so any selection or purchase made there is reflected
        // in every node's size, position and tint.
        updateAll();
    }

    /**
     * Group whose column is visible; null until a palette button is touched, in which case palette
     * buttons reserve no width for a column.
     */
    public ColorGroup selectedGroup;

    public final class PaletteButton extends SceneNode {
        public final PaintRenderer owner;
        public final ColorGroup group;
        public Function1<? super Boolean, Unit> onSelected;

        public PaletteButton(TextureManager.Texture texture, PaintRenderer owner, ColorGroup group) {
            super(owner.screens.renderer);
            this.owner = owner;
            this.group = group;
            // Tint of the first layer: highlight while pressed, green when this button's group is
            // selected, overlay color otherwise.
            onSelected = new Function1<Boolean, Unit>() {
                @Override public Unit invoke(Boolean pressed) {
                    if (pressed){
                        CollectionsKt.first(layers).setColor(screens.renderer.highlightColor);
                    }else if (Intrinsics.areEqual(selectedGroup , group)){
                        CollectionsKt.first(layers).setColor(greenColor);
                    }else {
                        CollectionsKt.first(layers).setColor(screens.renderer.overlayColor);
                    }
                    return Unit.INSTANCE;
                }
            };
            attach();

            addTextureLayer(texture, true);
            // Shrinks the texture layer just added to 95% of the node size.
            CollectionsKt.last(layers).scale = 0.95f;

        }

        @Override public final void onTouched() {
            // Only this button is re-laid out here; the other nodes pick up the new selection when
            // their own updateMatrix runs.
            owner.selectedGroup = group;
            updateMatrix();
        }

        @Override public final void collectLayers(){
            // With fewer than two groups there is nothing to choose, so no tabs are drawn or laid
            // out.
            if (owner.colorGroups.size()<2){return;}
            super.collectLayers();
        }
        @Override public final void updateMatrix(){
            if (owner.colorGroups.size()<2){return;}
            // The width left beside the selected column is split evenly: with a selected size of
            // 0.18 and 4 groups, sizeX is 0.82 / 4 = 0.205.
            sizeX = (1-(owner.selectedGroup!=null?owner.selectedGroup.size:0))/owner.colorGroups.size();
            // Height is the smaller of maxButtonHeight and a square cell, sizeX / getScaleX().
            sizeY = Math.min(owner.maxButtonHeight,sizeX/owner.screens.renderer.getScaleX());


            // Row sits along the y = 1 edge; the group's index in colorGroups gives its slot, so
            // index 2 of the example above gets posX 0.1025 + 0.41 = 0.5125.
            posY = 1-sizeY/2;
            posX = sizeX /2 + sizeX * owner.colorGroups.indexOf(group);
            // Reapplies the not-pressed tint so the green mark follows selectedGroup.
            onSelected.invoke(false);
            super.updateMatrix();
        }

        @Override
        public final Function1<Boolean, Unit> getUpdateCallback() {
            return (Function1<Boolean, Unit>) onSelected;
        }

        /**
         * Lays the button out and tints it for the current selection once its callbacks are set.
         */
        public final void build() {
            updateMatrix();
        }
    }

    /**
     * One color choice in a group's column; its index in group.spots is its identity in every
     * storage key, so spots must be created in the same order on each run.
     */
    public final class ColorSpot extends SceneNode implements TouchListener {
        public ColorSpot(TextureManager.Texture texture, int price, PaintRenderer paint, ColorGroup group) {
            super(paint.screens.renderer);
            this.group = group;
            // An enabled group only selects, stores the index under group.key and may log it. A
            // disabled group also stores the price under "<key> spended <index>", marks the spot
            // bought and recomputes bonusTotal as the sum of all purchased prices, e.g. spots of
            // 30 and 50 give 80.
            buyAction = new Function0<Unit>() {
                @Override public Unit invoke() {
                    if (ColorSpot.this.group.enabled){
                        group.selection[0] = group.spots.indexOf(ColorSpot.this);
                        renderer.app.getStorage().putValue(group.key, group.selection[0]);
                        if (group.logEnabled) renderer.app.getAnalytics().logMessage("Paint",ColorSpot.this.group.key+"  "+ group.spots.indexOf(ColorSpot.this));
                    }else {
                        // This key is what the constructor compares with the price to restore
                        // bought on the next run.
                        renderer.app.getStorage().putValue(group.key+" spended "+group.spots.indexOf(ColorSpot.this), price);
                        bought = true;
                        group.selection[0] = group.spots.indexOf(ColorSpot.this);
                        renderer.app.getStorage().putValue(group.key, group.selection[0]);
                        LevelProgress tracker = renderer.app.getGameScore();
                        // The contains check keeps a re-chosen spot from being counted twice in
                        // bonusTotal.
                        if (!tracker.unlockedBonuses.contains(ColorSpot.this)) {
                            tracker.unlockedBonuses.add(ColorSpot.this);
                        }
                        // total of the prices of all purchased spots
                        ArrayList<ColorSpot> purchases = tracker.unlockedBonuses;
                        ArrayList<Integer> prices = new ArrayList<>(purchases.size());
                        for (ColorSpot purchase : purchases) {
                            prices.add(purchase.price);
                        }
                        int total = 0;
                        for (Integer spotPrice : prices) {
                            total += spotPrice;
                        }
                        tracker.bonusTotal = total;
                    }

                    return Unit.INSTANCE;
                }
            };
            // Shown instead of buying when canAfford fails.
            toastAction = new SpendToastAction(paint, PaintRenderer.this,this, price);
            clickAction = new Function0<Unit>() {
                @Override public Unit invoke() {
                    if (canAfford()){
                        buyAction.invoke();
                    }else{
                        toastAction.invoke();
                    }
                    return Unit.INSTANCE;
                }
            };

            // Tint of the first layer: highlight while pressed, overlay when affordable, red
            // otherwise.
            stateListener = new Function1<Boolean, Unit>() {
                @Override public Unit invoke(Boolean pressed) {
                    if (pressed) {
                        CollectionsKt.first(layers).setColor(screens.renderer.highlightColor);
                    } else if (canAfford()) {
                        CollectionsKt.first(layers).setColor(screens.renderer.overlayColor);
                    } else {
                        CollectionsKt.first(layers).setColor(redColor);
                    }
                    return Unit.INSTANCE;
                }
            };
            attach();

            addTextureLayer(texture, true);
            // Set before the bought check below, which compares against it.
            this.price = price;

            group.spots.add(this);
            // A stored spend at or above the current price restores the purchase.
            bought = renderer.app.getStorage().getInt(group.key+" spended "+group.spots.indexOf(this)) >= price;
            if (!group.enabled){
                // The price label exists only for disabled groups, which is also the only case in
                // which updateMatrix touches layer index 3.
                addTextureLayer(TextureManager.getTextTexture(this.renderer.textureManager, String.valueOf(price),
                        this.renderer.textureSize*4, 0, 60), true);
            }
            // Registers the spot for drag events so onTouch can scroll the column.
            touchListeners.add(this);
        }

        @Override public final void collectLayers(){
            if (!Intrinsics.areEqual(selectedGroup,group)){return;}
            // Culls spots lying wholly outside 0..1 vertically, with half a spot of margin, so
            // scrolled-away spots are not drawn.
            if (posY < -sizeY/2 || posY > 1 + sizeY/2){
                return;
            }
            super.collectLayers();
        }

        @Override public final void updateMatrix(){
            if (!group.enabled){
                // A bought spot shows the check-mark texture; an unbought one gets a
                // half-transparent green or red tint on its label depending on points.
                if (bought){
                    layers.get(3).texture = group.paint.okTexture;
                }else{
                    if (this.renderer.app.getPoints() >= price) {
                        layers.get(3).setColor(new float[]{0, 1, 0, 0.5f});
                    } else {
                        layers.get(3).setColor(new float[]{1, 0, 0, 0.5f});
                    }
                }
            }
            sizeX = group.size;
            // fitToHeight groups squeeze all spots into the full height: 4 spots give sizeY 0.25 at
            // posY 0.125, 0.375, 0.625, 0.875. Otherwise cells are square and shifted by scroll.
            if (group.fitToHeight){
                sizeY = 1.0f / group.spots.size();
                posY = sizeY / 2 + sizeY * group.spots.indexOf(this);

            }else{
                // Square cells: sizeX 0.18 with getScaleX() 0.5 gives sizeY 0.36.
                sizeY = sizeX/group.paint.screens.renderer.getScaleX();
                posY = sizeY / 2 + sizeY * group.spots.indexOf(this) + group.scroll;
            }
            // Column hugs the x = 1 edge.
            posX = 1 - sizeX / 2;
            stateListener.invoke(false);
            super.updateMatrix();
        }

        @Override public final boolean containsPoint(float rx, float ry) {
            if (!Intrinsics.areEqual(selectedGroup,group)){return false;}
            return super.containsPoint(rx,ry);
        }

        public final ColorGroup group;
        public Function0<Unit> buyAction;
        public int price;
        public boolean bought;
        public final boolean canAfford(){
            // An enabled group checks points on every choice; a disabled group passes once the
            // spot is bought.
            return group.enabled?renderer.app.getPoints() >= price:(bought || renderer.app.getPoints() >= price);
        }
        public Function0<Unit> clickAction;

        @Override public final void onTouched() {
            clickAction.invoke();
        }

        public Function1<? super Boolean, Unit> stateListener;
        public SpendToastAction toastAction;

        @Override public final Function1<Boolean, Unit> getUpdateCallback() {
            return (Function1<Boolean, Unit>) stateListener;
        }

        /**
         * Scrolls only in non-fit mode, for the selected group, and only when the drag lands on
         * this spot.
         */
        @Override public final void onTouch(float dx, float dy, PointF position, long elapsedMillis) {
            if (group.fitToHeight){return;}
            if (selectedGroup != group){return;}
            if (containsPoint(position.x, position.y)){
                group.scroll += (dy);
                // The lower bound keeps the last spot from leaving the top: 8 spots of 0.25 give a
                // column of 2.0 and minScroll -1.0. It reads the first spot's height, which all
                // spots of a group share.
                float minScroll = -group.spots.size() * group.spots.get(0).sizeY + 1;
                if (group.scroll < minScroll){group.scroll = minScroll;}
                // Checked last, so a column shorter than the screen (2 spots of 0.25 give
                // minScroll 0.5) is pinned at 0.
                if (group.scroll > 0){group.scroll = 0;}
                // Every spot is re-laid out so the whole column moves together.
                for (ColorSpot spot: group.spots){
                    spot.updateMatrix();
                }
            }
        }
    }

    // Copy-on-write: the score store (LevelProgress) walks the groups on its own thread while
    // GirlRenderer still adds them, and each walk reads a complete snapshot.
    public List<ColorGroup> colorGroups = new CopyOnWriteArrayList<>();

    /**
     * Renders a hue-and-lightness picker into a bitmap and, on touch, copies the pixel under the
     * finger into the selected swatch.
     */
    public final class PaletteBitmap extends SceneNode {
        public Bitmap bitmap;
        public final ColorPalette palette;

        public PaletteBitmap(ColorPalette palette){
            super(screens.renderer);
            this.palette = palette;
            float desiredSize = Math.min(renderer.getViewWidth(), renderer.getViewHeight()) * 0.5f;
            // largest power-of-two size not above half of the smaller view side
            int renderSize = 2048;
            // Halves from 2048, skipping sizes above desiredSize and trying smaller ones if
            // allocation throws; a 1080 by 1920 view gives desiredSize 540, skips 1024 and makes
            // 512. If nothing succeeds bitmap stays null and no texture is added.
            while(renderSize > 1 && bitmap == null){
                renderSize /= 2;
                if (renderSize > desiredSize) {continue;}
                Bitmap created = null;
                if (renderSize != 0) {
                    try {
                        created = Bitmap.createBitmap(renderSize, renderSize, Bitmap.Config.ARGB_8888);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                bitmap = created;
            }

            if (bitmap!=null){
                Canvas canvas = new Canvas(bitmap);
                // Six column bands across x; each shader starts at 0 and mirrors, so odd bands run
                // from their end color to their start color, giving red, purple, blue, cyan,
                // green, yellow and back to red without seams. Integer division makes 512 / 6 = 85
                // per band.
                int section = renderSize/6;
                drawGradientStrip(0, section, true, 0xFFFF0000, 0xFFFF00FF, canvas, renderSize); //red->purple
                drawGradientStrip(section, renderSize*2/6, true, 0xFF0000FF, 0xFFFF00FF, canvas, renderSize); //blue->purple
                drawGradientStrip(renderSize*2/6, renderSize*3/6, true, 0xFF0000FF, 0xFF00FFFF, canvas, renderSize); //blue->cyan
                drawGradientStrip(renderSize*3/6, renderSize*4/6, true, 0xFF00FF00, 0xFF00FFFF, canvas, renderSize); //green->cyan
                drawGradientStrip(renderSize*4/6, renderSize*5/6, true, 0xFF00FF00, 0xFFFFFF00, canvas, renderSize); //green->yellow
                drawGradientStrip(renderSize*5/6, renderSize*6/6, true, 0xFFFF0000, 0xFFFFFF00, canvas, renderSize); //red->yellow

                section = renderSize/2;
                // The mirror also flips the lower half, so the picture fades from white at the y =
                // 0 edge to clear at the middle and back to black at the far edge.
                drawGradientStrip(0, section, false, 0xFFFFFFFF, 0x00000000, canvas, renderSize); //horizontal white->transparent
                drawGradientStrip(section, renderSize, false, 0xFF000000, 0x00000000, canvas, renderSize); //horizontal black->transparent
                addTexture(renderer.textureManager.new BitmapTexture(bitmap));
            }
            activeNodes.add(this);

            // While pressed, the cross marker is moved to the current pick.
            setUpdateCallback(new Function1<Boolean, Unit>() {
                @Override public Unit invoke(Boolean pressed) {
                    if (pressed){
                        palette.crossMarker.updateMatrix();
                    }
                    return Unit.INSTANCE;
                }
            });
        }

        /**
         * The gradient runs in strip-local coordinates, from 0 to the strip length, with MIRROR
         * tiling, so where the strip lies decides which way its colors run.
         */
        public static void drawGradientStrip(int start, int end, boolean isHorizontal, int startColor, int endColor, Canvas canvas, int renderSize) {
            ShapeDrawable drawable = new ShapeDrawable(new RectShape());
            int x1 = isHorizontal ? start : 0;
            int y1 = isHorizontal ? 0 : start;
            int x2 = isHorizontal ? end : renderSize;
            int y2 = isHorizontal ? renderSize : end;
            Shader.TileMode mirror = Shader.TileMode.MIRROR;
            Shader shader = new LinearGradient(0, 0, isHorizontal ? x2 - x1 : 0, isHorizontal ? 0 : y2 - y1,
                    new int[]{startColor, endColor}, null, mirror);
            drawable.getPaint().setShader(shader);
            drawable.getPaint().setStyle(Paint.Style.FILL);
            Paint paint= new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setShader(shader);
            canvas.drawRect(x1, y1, x2, y2, paint);
        }

        @Override
        public final void onTouched() {}

        @Override public final void collectLayers() {
            if (!Intrinsics.areEqual(selectedGroup, palette)){return;}
            super.collectLayers();
        }

        @Override public final void updateMatrix() {
            // Anchored at the 1,1 corner with the palette group's width; height is 0.45 when
            // getScaleY() exceeds 1, else 0.3.
            sizeX = this.palette.size;
            sizeY = 0.3f;
            if (screens.renderer.getScaleY()>1){
                sizeY = 0.45f;
            }
            posX = 1 - sizeX/2;
            posY = 1 - sizeY/2;

            super.updateMatrix();
        }

        /**
         * A hit also picks a color: with posX 0.825 and sizeX 0.35, a touch at rx 0.7 maps to px
         * 0.5 + (-0.125 / 0.35), about 0.143.
         */
        @Override public final boolean containsPoint(float rx, float ry) {
            if (!Intrinsics.areEqual(selectedGroup, palette)){return false;}
            boolean contains = super.containsPoint(rx, ry);
            if (contains){
                float px = .5f+(rx-posX)/sizeX;
                float py = .5f+(ry-posY)/sizeY;
                pickAt(px,py, palette.selected);
            }
            return contains;
        }
        /**
         * Does nothing when no bitmap could be allocated.
         */
        public final void pickAt(float px, float py, ColorPalette.PaletteSwatch target) {
            Bitmap bitmap = this.bitmap;
            if (bitmap != null) {
                pickFromBitmap(px, py, target, bitmap);
            }
        }
        public final void pickFromBitmap(float px, float py, ColorPalette.PaletteSwatch target, Bitmap bitmap) {
            // Coordinates are clamped to valid pixels, so px 1.0 on a 512-wide bitmap reads column
            // 511 instead of 512.
            int left = (int) (px * bitmap.getWidth());
            left = Math.max(0, left);
            left = Math.min(bitmap.getWidth()-1, left);

            int top = (int) (py * bitmap.getHeight());
            top = Math.max(0,top);
            top = Math.min(bitmap.getHeight()-1, top);
            int pixel = bitmap.getPixel(left, top);
            // With a null target nothing is written, but the marker is still laid out.
            if (target!=null) {target.setRgbFromColor(pixel);}
            if (target!=null) {target.saveColor(pixel, px, py);}
            // The stored 0..1 position is what CrossMarker uses to place itself.
            if (target!=null && target.position!=null) {target.position[0] = px;}
            if (target!=null && target.position!=null) {target.position[1] = py;}
            palette.crossMarker.updateMatrix();
        }
    }

    /**
     * Color-picker group with an empty key; its bitmap must exist before any swatch is created,
     * since a swatch without a stored color samples it in its constructor.
     */
    public final class ColorPalette extends ColorGroup {
        public PaletteBitmap bitmapSprite;
        public ArrayList<PaletteSwatch> swatches = new ArrayList<>();
        /**
         * Swatch that receives picks; the most recently constructed one until a swatch is touched.
         */
        public ColorPalette.PaletteSwatch selected;
        public CrossMarker crossMarker;

        public ColorPalette(PaintRenderer paint) {
            super(new int[1], "", paint);
            size = 0.35f;
            bitmapSprite = new PaletteBitmap(this);
            crossMarker = new CrossMarker();
        }

        /**
         * One color slot writing into the caller's rgb array; it restores its stored color and
         * position, or else samples the bitmap at pos, which also saves that color.
         */
        public final class PaletteSwatch extends SceneNode {
            public float[] rgb;
            public boolean[] active;
            /**
             * The constructor reads prefs under this key before a caller could change it, so the key
             * comes from the swatch's place: "dressColor" for the first, then "dressColor1", ...
             */
            public String colorKey = swatches.isEmpty() ? "dressColor" : "dressColor" + swatches.size();
            public float[] position;

            public PaletteSwatch(TextureManager.Texture texture, float[] target, float[] pos) {
                super(screens.renderer);
                this.rgb = target;
                this.active = new boolean[]{true};
                attach();
                if (texture !=null) {
                    addTextureLayer(texture, true);
                }
                swatches.add(this);
                // Becoming selected here means the last swatch created is the initial pick target.
                selected = this;

                Integer color = renderer.app.getStorage().getIntOrNull(colorKey);
                if (color!=null){
                    setRgbFromColor(color);
                    position = new float[]{
                            screens.renderer.app.getStorage().getFloat(colorKey + "_x"),
                            screens.renderer.app.getStorage().getFloat(colorKey + "_y")
                    };
                }else {
                    position = pos;
                    // If the bitmap is null the pick is skipped, leaving rgb as passed in and
                    // nothing stored.
                    bitmapSprite.pickAt(pos[0], pos[1], this);
                }
            }

            @Override public final void onTouched() {
                // Inactive swatches neither take touches nor draw.
                if (!active[0]){return;}
                selected = this;
                crossMarker.updateMatrix();
            }

            @Override public final void collectLayers() {
                if (!Intrinsics.areEqual(selectedGroup, ColorPalette.this)){return;}
                // A single swatch gets no row, as there is nothing to switch between.
                if (swatches.size()<=1){return;}
                if (active[0]) {
                    super.collectLayers();
                }
            }

            @Override public final void updateMatrix() {
                // Swatches split the bitmap width and run right to left just past its lower-y
                // edge: 2 swatches under a 0.35 bitmap are 0.175 wide, the first centered at
                // 0.9125.
                sizeX = bitmapSprite.sizeX / swatches.size();
                sizeY = screens.renderer.getScaleY() * sizeX;
                posX = 1 - sizeX/2 - sizeX * swatches.indexOf(this);
                posY = bitmapSprite.posY-bitmapSprite.sizeY/2 - sizeY/2;

                layers.get(0).setColor(selected == this ? ColorPalette.this.paint.greenColor
                        : renderer.overlayColor);
                super.updateMatrix();
            }

            @Override public final boolean containsPoint(float rx, float ry) {
                if (!Intrinsics.areEqual(selectedGroup, ColorPalette.this)){return false;}
                return super.containsPoint(rx, ry);
            }

            public final void setRgbFromColor(int color) {
                // Converts to 0..1 channels and drops alpha: 0xFF8000 gives 1.0, about 0.502 and
                // 0.
                rgb[0] = Color.red(color)/255f;
                rgb[1] = Color.green(color)/255f;
                rgb[2] = Color.blue(color)/255f;
            }
            /**
             * Stores the color and its 0..1 position under three keys the constructor reads back.
             */
            public final void saveColor(int color, float x,float y){
                renderer.app.getStorage().putValue(colorKey,color);
                renderer.app.getStorage().putValue(colorKey+"_x",x);
                renderer.app.getStorage().putValue(colorKey+"_y",y);
                screens.renderer.app.getAnalytics().print("Paint",colorKey+" color="+color+" x="+x+"  y="+y);
            }
        }

        /**
         * Marks the selected swatch's picked point on the bitmap.
         */
        public final class CrossMarker extends SceneNode {
            public CrossMarker() {
                super(screens.renderer);
                addTextureLayer(TextureManager.getResourceTexture(this.renderer.textureManager, R.drawable.krestik,
                        0, 0, 62), true);
            }

            @Override public final void collectLayers() {
                if (!Intrinsics.areEqual(selectedGroup, ColorPalette.this)){return;}
                super.collectLayers();
            }

            @Override public final void updateMatrix() {
                float width =bitmapSprite.sizeX;
                // Inverse of the touch mapping in containsPoint: position 0.143 on a bitmap
                // spanning 0.65 to 1.0 gives posX 0.7. With no position it sits at the bitmap's
                // low corner.
                posX = bitmapSprite.posX - bitmapSprite.sizeX / 2
                        + (selected!=null && selected.position!=null?selected.position[0]:0) * width;
                posY = bitmapSprite.posY - bitmapSprite.sizeY / 2
                        + (selected!=null && selected.position!=null?selected.position[1]:0) *bitmapSprite.sizeY;
                // The marker is 15% of the bitmap in each direction.
                sizeX = width * 0.15f;
                sizeY = bitmapSprite.sizeY * 0.15f;

                super.updateMatrix();
            }
        }
    }

    @Override
    public final void onHide() {
        // Closing the screen hands control back to the menu state.
        screens.activeState = screens.getMenu();
    }

    @Override
    public final void onDraw() {
        screens.renderer.app.getAnalytics().print("TMP", "nextFragment= Paint");
    }
}
