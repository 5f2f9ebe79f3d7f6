/*
 * Exercises the paint (dress-up) screen, which the screen manager holds as its overlay
 * PaintRenderer. Choices are bought with points, their saved keys are checked, and a second app
 * instance is built on the same storage to read them back. The class runs in native graphics mode
 * so that bitmap pixels hold real colours. start builds the app, draws frames until the menu
 * shows, and stores level results worth 200 points. choose switches groups when needed and then
 * taps a spot. Taps are drags that go straight to the touch listener's onTouch, followed by an
 * executor wait and 100 ms of frames.
 */
package app.render;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.girl.GirlRenderer;
import app.girl.LayerUpdater;
import app.scene.MainApplication;
import app.scene.SceneRenderer;
import asd.kids_games.zigzag_many_levels.GameActivity;
import asd.kids_games.zigzag_many_levels.StartApp;
import gameserver.GameServer;

/** Job 17: the paint (dress-up) screen opened from the menu; choices bought with points, saved and read back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintScreenTest {
    private GameServer server;
    private MainApplication app;
    private GLSurfaceView.Renderer renderer;
    private ScreenManager screens;
    private View frame;
    private TouchController touches;
    private PaintRenderer paint;

    @Before
    public void start() throws Exception {
        server = StartApp.startServer();
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        app = (MainApplication) activity.getApplication();
        renderer = StartApp.rendererOf(activity);
        renderer.onSurfaceCreated(StartApp.GL, null);
        renderer.onSurfaceChanged(StartApp.GL, StartApp.WIDTH, StartApp.HEIGHT);
        screens = app.getRenderer().getScreens();
        long end = System.currentTimeMillis() + 30000;
        // Unlike frameUntil in the other tests, this loop ends quietly when time runs out; later
        // lookups then fail instead.
        while (screens.shownState != screens.getMenu() && System.currentTimeMillis() < end) {
            StartApp.drawFrames(renderer, 50);
        }
        // The touch listener is found by searching the view tree, not by assuming it sits on the
        // GL view's parent.
        frame = touchView(activity.getWindow().getDecorView());
        touches = (TouchController) shadowOf(frame).getOnTouchListener();
        paint = (PaintRenderer) screens.overlay;
        // 200 stars won: level results are what the points are counted from
        app.getStorage().putValue("level_0", 120);
        app.getStorage().putValue("level_1", 80);
        app.getGameScore().collectUnlockedBonuses();
        assertEquals(200, app.getPoints());
    }

    @After
    public void stop() {
        StartApp.stopServer(server);
    }

    @Test
    public void choicesAreBoughtWithPointsSavedAndReadBackOnANewStart() throws Exception {
        for (RenderScene.SceneNode node : screens.getMenu().touchNodes) {
            // Taps each MenuButton on the menu; the assertion below expects the paint screen to be
            // showing afterwards.
            if (node instanceof MenuScene.MenuButton) tap(node.posX, node.posY);
        }
        assertSame(paint, screens.shownState);

        choose(group("SkirtId"), 2);
        // Skirt spot 2 costs 100 of the 200 points.
        assertEquals(100, app.getPoints());
        choose(group("TopId"), 3);
        shadowOf(Looper.getMainLooper()).idle();
        // The Toast is posted to the main looper, so the looper is idled before the text is read.
        // With 100 points left, "50 more" means top 3 costs 150.
        assertEquals("Collect 50 more stars to get this", ShadowToast.getTextOfLatestToast());
        // A refused purchase leaves the top selection at 0.
        assertEquals(0, group("TopId").selection[0]);
        choose(group("TopId"), 1);
        choose(group("TextureId"), 1);
        // Top 1 and texture 1 together take 50 more points, leaving 50.
        assertEquals(50, app.getPoints());
        // The palette is the colour group whose key is the empty string.
        PaintRenderer.ColorPalette palette = (PaintRenderer.ColorPalette) group("");
        tap(buttonOf(palette).posX, buttonOf(palette).posY);
        PaintRenderer.PaletteBitmap bitmap = palette.bitmapSprite;
        // The tap goes up and to the right of the palette bitmap's centre. That point matches the
        // pixel at three quarters of the width and a quarter of the height, which is the pixel
        // read on the next line.
        tap(bitmap.posX + bitmap.sizeX / 4, bitmap.posY - bitmap.sizeY / 4);
        int color = bitmap.bitmap.getPixel(bitmap.bitmap.getWidth() * 3 / 4, bitmap.bitmap.getHeight() / 4);
        assertTrue(Color.red(color) + Color.green(color) + Color.blue(color) > 0);
        GirlRenderer girl = girlOf(app);
        // The girl's dress colour holds the picked pixel's red, green and blue scaled to 0..1.
        assertArrayEquals(new float[] {Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f},
                Arrays.copyOf(girl.dressColor, 3), 0.001f);

        SharedPreferences prefs = app.getSharedPreferences("settingsMessage", Context.MODE_PRIVATE);
        // Saves reach the "settingsMessage" preferences in the background, so the test polls for
        // up to 10 seconds. It waits for three values: the texture choice, the spent record for
        // top 1, and the colour stored as its int in string form.
        long end = System.currentTimeMillis() + 10000;
        while (!"1".equals(prefs.getString("TextureId", null)) || !prefs.contains("TopId spended 1")
                || !String.valueOf(color).equals(prefs.getString("dressColor", null))) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        MainApplication again = newStart(app);
        PaintRenderer paintAgain = (PaintRenderer) again.getRenderer().getScreens().overlay;
        GirlRenderer girlAgain = girlOf(again);
        // The new instance restores each selection, the colour and the remaining points from
        // storage alone.
        assertEquals(2, girlAgain.skirtSelection[0]);
        assertEquals(1, girlAgain.topSelection[0]);
        assertEquals(1, girlAgain.dressTextureSelection[0]);
        assertArrayEquals(Arrays.copyOf(girl.dressColor, 3), Arrays.copyOf(girlAgain.dressColor, 3), 0.001f);
        assertEquals(50, again.getPoints());
        // Skirt spot 2 is still marked bought, so it will not be charged again.
        assertTrue(paintAgain.colorGroups.get(0).spots.get(2).bought);
    }

    @Test
    public void aBoughtSkirtIsChargedOnceAndKept_texturesOnlyNeedThePoints_theColumnScrolls() throws Exception {
        // The paint screen is opened directly through activeState instead of through the menu.
        screens.activeState = paint;
        StartApp.drawFrames(renderer, 100);
        PaintRenderer.ColorGroup skirts = group("SkirtId");
        choose(skirts, 2);
        // A bought spot shows okTexture on its fourth layer.
        assertSame(paint.okTexture, skirts.spots.get(2).layers.get(3).texture);
        PaintRenderer.ColorGroup textures = group("TextureId");
        choose(textures, 2);
        choose(textures, 3);
        // After choosing texture 3, the selection stays at 2. The points stay at 100 and no spent
        // record is written for textures.
        assertEquals(2, textures.selection[0]);
        assertEquals(100, app.getPoints());
        assertNull(app.getStorage().getString("TextureId spended 2"));

        // with fewer stars than it cost, the bought skirt stays usable and is not charged again
        app.getStorage().putValue("level_1", 0);
        app.getGameScore().collectUnlockedBonuses();
        assertEquals(20, app.getPoints());
        choose(skirts, 0);
        choose(skirts, 2);
        assertEquals(2, skirts.selection[0]);
        assertEquals(20, app.getPoints());
        // Spot 1, which was never bought, shows its fourth layer in red at half alpha.
        assertArrayEquals(new float[] {1, 0, 0, 0.5f}, skirts.spots.get(1).layers.get(3).color, 0f);

        // twelve square cells do not fit the height: a drag moves the column, no further than its ends
        PaintRenderer.ColorSpot first = skirts.spots.get(0);
        PaintRenderer.ColorSpot last = skirts.spots.get(11);
        // Dragging from 0.95 up to 0.05 scrolls the column as far as it goes: the last spot's
        // lower edge stops at the bottom of the screen, at 1.
        drag(first.posX, 0.95f, 0.05f);
        assertEquals(1f, last.posY + last.sizeY / 2, 0.0001f);
        // Dragging back down stops when the first spot's upper edge reaches 0.
        drag(first.posX, 0.05f, 0.95f);
        assertEquals(0f, first.posY - first.sizeY / 2, 0.0001f);
    }

    @Test
    public void previewsShowTheirOwnPieceOnTheCurrentChoicesInGray_swatchesKeepTheirOwnColours() {
        GirlRenderer girl = girlOf(app);
        GirlRenderer.DressLayers topPreview = previewOf(group("TopId").spots.get(3));
        // The current skirt is changed before refreshing, so the top preview has to pick up skirt
        // 5.
        girl.skirtSelection[0] = 5;
        topPreview.refresh();
        assertTrue(topPreview.layers.containsAll(girl.topLayers.get(3)));
        assertTrue(topPreview.layers.containsAll(girl.skirtLayers.get(5)));
        Node hands = ((List<Node>) girl.bodyLayers.get(5)).get(0);
        // While a preview is drawn, the hair and the hands share the girl's grayColor object.
        assertSame(girl.grayColor, girl.hairLayer.color);
        assertSame(girl.grayColor, hands.color);
        // Refreshing the girl's own layers puts back the hair and skin colour objects.
        girl.dressLayers.refresh();
        assertSame(girl.hairColor, girl.hairLayer.color);
        assertSame(girl.skinColor, hands.color);

        PaintRenderer.ColorPalette palette = (PaintRenderer.ColorPalette) group("");
        Integer firstColor = app.getStorage().getIntOrNull("dressColor");
        // Building a swatch at 0.9, 0.9 of the palette stores that bitmap pixel under the swatch's
        // colorKey. The first swatch keeps its earlier value.
        PaintRenderer.ColorPalette.PaletteSwatch second = palette.new PaletteSwatch(null, new float[4], new float[] {0.9f, 0.9f});
        Bitmap bitmap = palette.bitmapSprite.bitmap;
        int picked = bitmap.getPixel(bitmap.getWidth() * 9 / 10, bitmap.getHeight() * 9 / 10);
        assertEquals(Integer.valueOf(picked), app.getStorage().getIntOrNull(second.colorKey));
        assertEquals(firstColor, app.getStorage().getIntOrNull(palette.swatches.get(0).colorKey));
        assertTrue(picked != firstColor);
    }

    private static GirlRenderer.DressLayers previewOf(PaintRenderer.ColorSpot spot) {
        // The preview is reached through spot layer 2's RenderTexture, whose readyCheck is the
        // LayerUpdater holding the DressLayers.
        return ((LayerUpdater) ((TextureManager.RenderTexture) spot.layers.get(2).texture).readyCheck).layers;
    }

    private PaintRenderer.ColorGroup group(String key) {
        for (PaintRenderer.ColorGroup group : paint.colorGroups) if (group.key.equals(key)) return group;
        throw new AssertionError(key);
    }

    private PaintRenderer.PaletteButton buttonOf(PaintRenderer.ColorGroup group) {
        for (RenderScene.SceneNode node : paint.touchNodes) {
            if (node instanceof PaintRenderer.PaletteButton && ((PaintRenderer.PaletteButton) node).group == group) {
                return (PaintRenderer.PaletteButton) node;
            }
        }
        throw new AssertionError(group.key);
    }

    /** Taps the group's button (when it is not the shown one), then the spot. */
    private void choose(PaintRenderer.ColorGroup group, int index) throws Exception {
        // The group's button is tapped only when another group is selected.
        if (paint.selectedGroup != group) tap(buttonOf(group).posX, buttonOf(group).posY);
        PaintRenderer.ColorSpot spot = group.spots.get(index);
        tap(spot.posX, spot.posY);
    }

    private static GirlRenderer girlOf(GameApplication app) {
        return ((SceneRenderer) app.getRenderer().getWorldRenderer()).getPlayerRenderer();
    }

    /** A new instance of the app on the same storage, started as Android starts it, with its scene built. */
    private static MainApplication newStart(GameApplication before) {
        // The new instance is attached to the old one's base context through the protected
        // attachBaseContext, called by reflection. That gives it the same preferences; onCreate
        // then runs as Android would run it.
        MainApplication again = new MainApplication();
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, again, "attachBaseContext",
                ClassParameter.from(Context.class, before.getBaseContext()));
        again.onCreate();
        // Asking for the world renderer makes the scene, and so the girl renderer, get built.
        again.getRenderer().getWorldRenderer();
        return again;
    }

    /**
     * Depth-first search that returns the first view with a touch listener, or null if no view has
     * one.
     */
    private static View touchView(View view) {
        if (shadowOf(view).getOnTouchListener() != null) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = touchView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private void send(int action, long time, float x, float y) {
        // Calls onTouch directly, skipping view dispatch. Each event uses its own time as both its
        // down time and its event time.
        touches.onTouch(frame, MotionEvent.obtain(time, time, action, x * StartApp.WIDTH, y * StartApp.HEIGHT, 0));
    }

    /** A drag up or down at x, from one height to another (screen fractions; a tap stays at one height), then frames. */
    private void drag(float x, float fromY, float toY) throws Exception {
        long time = SystemClock.uptimeMillis();
        send(MotionEvent.ACTION_DOWN, time, x, fromY);
        // Ten moves, 16 ms apart, in equal steps. For example, going from 0.95 to 0.05 moves 0.09
        // of the height per step.
        for (int i = 1; i <= 10; i++) send(MotionEvent.ACTION_MOVE, time + 16L * i, x, fromY + (toY - fromY) * i / 10);
        send(MotionEvent.ACTION_UP, time + 200, x, toY);
        // Blocks on an empty task on the touch executor before drawing frames.
        touches.executor.submit(() -> { }).get();
        StartApp.drawFrames(renderer, 100);
    }

    private void tap(float x, float y) throws Exception {
        // A tap is a drag that starts and ends at the same height, so all its moves stay on the
        // spot.
        drag(x, y, y);
    }
}
