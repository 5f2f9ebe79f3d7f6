/*
 * Plays levels through the app as the player would: Start on the menu, gestures sent through the
 * activity's game frame, and frames drawn by hand. startApp builds the activity as the other
 * screen tests do, then marks the tested sounds as loaded in the shadow SoundPool and clears what
 * startup played. pressStart taps Start and waits for the play scene. play draws frames and calls
 * steer after each one, and steer swipes to follow the track's columns and to jump gaps. The
 * pickup and clamping tests call Level.onFrame and createGameScore directly instead.
 */
package app.scene;

import static asd.kids_games.zigzag_many_levels.StartApp.GL;
import static asd.kids_games.zigzag_many_levels.StartApp.HEIGHT;
import static asd.kids_games.zigzag_many_levels.StartApp.WIDTH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

import app.render.InputMode;
import app.render.LevelProgress;
import app.render.MenuScene;
import app.render.PaintRenderer;
import app.render.PauseMenuState;
import app.render.RenderScene;
import app.render.ScreenManager;
import app.render.TouchController;
import asd.kids_games.zigzag_many_levels.GameActivity;
import asd.kids_games.zigzag_many_levels.R;
import asd.kids_games.zigzag_many_levels.StartApp;
import gameserver.GameServer;

/** Playing a level through the app as it joins itself: the menu's Start, touches through the activity, frames. */
@RunWith(RobolectricTestRunner.class)
public class PlayLevelTest {
    private GameServer server;
    private ActivityController<GameActivity> controller;
    private MainApplication app;
    private GLSurfaceView.Renderer renderer;
    private ScreenManager screens;
    private ViewGroup gameFrame;
    private TouchController touchInput;
    private ShadowSoundPool sounds;
    private long downTime;
    private long eventTime;

    @Before
    public void startApp() throws Exception {
        server = StartApp.startServer();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity activity = controller.get();
        app = (MainApplication) activity.getApplication();
        renderer = StartApp.rendererOf(activity);
        renderer.onSurfaceCreated(GL, null);
        renderer.onSurfaceChanged(GL, WIDTH, HEIGHT);
        screens = app.getRenderer().getScreens();
        frameUntil(() -> screens.shownState == screens.getMenu());
        gameFrame = (ViewGroup) StartApp.findGlView(activity.getWindow().getDecorView()).getParent();
        touchInput = (TouchController) shadowOf(gameFrame).getOnTouchListener();
        eventTime = android.os.SystemClock.uptimeMillis();
        sounds = shadowOf(app.getSounds().soundPool);
        // Marks each sound the tests check as loaded. Startup plays are then cleared, so
        // wasResourcePlayed reports only what a test caused.
        for (int sound : new int[] {R.raw.bonus, R.raw.bul, R.raw.win, R.raw.step0, R.raw.step1, R.raw.step2}) {
            sounds.notifyResourceLoaded(sound, true);
        }
        sounds.clearPlayed();
    }

    @After
    public void stopServer() {
        StartApp.stopServer(server);
    }

    @Test
    public void startPlaysTheChosenLevelSteeredBySwipesToAWin() throws Exception {
        // With no choice made yet, the listener is a SteeringInput, so steering is by swipes.
        assertTrue(touchInput instanceof SteeringInput);
        Level level = pressStart();
        assertEquals(0, level.number);
        // Up to 5000 frames; play stops early once the level leaves state 2.
        play(level, 5000);
        // The test expects state 5 for a won level.
        assertEquals("won at row " + level.owner.getY(), 5, level.state);
        assertTrue(level.stars > 0);
        assertEquals(level.stars, ((PlayScene) screens.play).getCounter().value);
        assertEquals(level.stars, app.getStorage().getInt("level_0"));
        assertEquals(level.bonusCount, app.getStorage().getInt("bonusesCount_0"));
        assertEquals(level.stars, app.getGameScore().totalStars);
        // Winning level 0 unlocks level 1.
        assertEquals(1, app.getLevelTracker().unlockedLevel);
        // The next level id is saved in the background, so frames are drawn until the preference
        // holds "1".
        frameUntil(() -> "1".equals(String.valueOf(
                app.getSharedPreferences("settingsMessage", 0).getAll().get("levelId"))));
        assertTrue(sounds.wasResourcePlayed(R.raw.bonus));
        assertTrue(sounds.wasResourcePlayed(R.raw.step0));
        frameUntil(() -> sounds.wasResourcePlayed(R.raw.win));

        frameUntil(() -> screens.shownState == screens.afterLevel);
        // From the after-level screen, the app goes to either the feedback screen or the menu.
        frameUntil(() -> screens.shownState == screens.askFeedback || screens.shownState == screens.getMenu());
        assertEquals("the next level is chosen", 1, app.getCurrentLevel());
        assertTrue(((MenuScene) screens.getMenu()).getPopup().getVisible());
    }

    @Test
    public void fallingOffEndsTheLevelAndReachesTheAfterLevelScreen() throws Exception {
        Level level = pressStart();
        Level.Girl girl = (Level.Girl) level.owner;
        // With no steering, the level leaves state 2 and, as the next assertion checks, ends in
        // state 4.
        frameUntil(() -> level.state != 2);
        assertEquals("game over", 4, level.state);
        frameUntil(() -> girl.getZ() < 0);
        assertTrue(sounds.wasResourcePlayed(R.raw.bul));
        frameUntil(() -> screens.shownState == screens.afterLevel);
        // By the time the after-level screen shows, alpha has passed firstLimit.
        assertTrue(level.alpha > level.firstLimit);
        frameUntil(() -> screens.shownState != screens.afterLevel);
        assertTrue(screens.shownState == screens.askFeedback || screens.shownState == screens.getMenu());
        assertEquals(0, app.getCurrentLevel());
        assertEquals(0, app.getLevelTracker().unlockedLevel);
        // A lost level saves no result and unlocks nothing.
        assertNull(app.getStorage().getString("level_0"));
    }

    @Test
    public void pauseStopsTheRunnerAndTheResumeButtonPlaysOnOnce() throws Exception {
        Level level = pressStart();
        Level.Girl girl = (Level.Girl) level.owner;
        play(level, 12);
        // Pausing the activity sets the level to state 3.
        controller.pause();
        assertEquals(3, level.state);
        controller.resume();
        frameUntil(() -> screens.shownState == screens.pause);
        float y = girl.getY();
        // 300 ms of frames while paused leave her exactly where she was.
        drawFrames(300);
        assertEquals(y, girl.getY(), 0f);

        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Standard output is captured so the test can count how often the resume button's click is
        // reported.
        System.setOut(new PrintStream(log, true));
        try {
            RenderScene.SceneNode resume = ((PauseMenuState) screens.pause).playButton;
            tap(resume.posX, resume.posY);
        } finally {
            System.setOut(out);
        }
        // Split with limit -1 keeps trailing empty pieces, so the number of pieces minus one is
        // the number of matches. For example, "x StartButton click" splits into 2 pieces, which
        // means 1 click.
        assertEquals(log.toString(), 1, log.toString().split("StartButton click", -1).length - 1);
        assertEquals(2, level.state);
        frameUntil(() -> screens.shownState == screens.play);
        play(level, 10);
        assertTrue(girl.getY() > y);
    }

    @Test
    public void theControlTypeDecidesWhichGesturesSteer() throws Exception {
        Level level = pressStart();
        Level.Girl girl = (Level.Girl) level.owner;
        boolean facing = girl.getFacingRight();
        // A 200-pixel horizontal swipe away from the way she faces.
        swipe(facing ? -200 : 200, 0);
        assertNotEquals("a swipe turns her", facing, girl.getFacingRight());
        tap(0.5f, 0.7f);
        // Under swipes, a tap leaves her still turned away from her first facing.
        assertNotEquals("a tap does not under swipes", facing, girl.getFacingRight());
        // A negative dy swipes up the screen; the test expects state id 4, a jump.
        swipe(0, -300);
        assertEquals("an upward swipe jumps", 4, girl.getStateId());

        // The control type is switched directly; the next taps are read as taptap.
        app.controlType = InputMode.taptap;
        boolean turned = girl.getFacingRight();
        tap(0.5f, 0.7f);
        assertEquals("under taps a tap turns her round", !turned, girl.getFacingRight());
        tap(0.5f, 0.7f);
        assertEquals(turned, girl.getFacingRight());
    }

    @Test
    public void eachPickupDoesWhatItSaysAndPlaysItsSound() {
        Level level;
        Level.Pickup coin, shield, near, boost;
        // Tries level numbers from 0 upward until one has a shield, a boost, a coin before the
        // shield and a coin within the 8 rows after it. The loop has no other exit.
        for (int kind = 0; ; kind++) {
            level = new Level(kind, app);
            shield = find(level, Level.ShieldPickup.class, 0, level.getLength());
            boost = find(level, Level.BoostPickup.class, 0, level.getLength());
            if (shield == null || boost == null) continue;
            coin = find(level, Level.CoinPickup.class, 0, shield.getRow());
            near = find(level, Level.CoinPickup.class, shield.getRow() + 1, shield.getRow() + 9);
            if (coin != null && near != null) break;
        }
        // The level is driven without screens, so it is set to state 2 by hand before onFrame
        // runs.
        level.state = 2;
        Level.Girl girl = (Level.Girl) level.owner;

        // runOnto places her at the pickup's x, 0.02 rows short of it, and runs one frame.
        runOnto(level, coin);
        assertEquals(1, level.stars);
        assertNull("taken from the track", level.getPickups().get(coin.getRow()));
        assertTrue(sounds.wasResourcePlayed(R.raw.bonus));

        sounds.clearPlayed();
        runOnto(level, shield);
        assertEquals(10f, girl.getShieldTimer(), 0.01f);
        assertTrue(sounds.wasResourcePlayed(R.raw.bonus));
        float before = near.getY();
        level.onFrame(30);
        // After a frame with the shield active, the coin just past the shield has moved to a lower
        // y.
        assertTrue("the magnet pulls coins in", near.getY() < before);

        sounds.clearPlayed();
        runOnto(level, boost);
        assertEquals(10f, girl.getBoostTimer(), 0.01f);
        assertTrue(sounds.wasResourcePlayed(R.raw.bonus));
        level.onFrame(30);
        assertEquals("boosted", 3, girl.getStateId());
        // She is turned away from the track while boosted. After 30 frames the level is still in
        // state 2.
        girl.setFacingRight(!girl.getFacingRight());
        for (int i = 0; i < 30; i++) level.onFrame(30);
        assertEquals("off the track yet still running", 2, level.state);
    }

    @Test
    public void savedValuesAreClampedOnceAndBoughtSpotsCountOnce() {
        // Waits for the startup flag to be saved, then removes it from the cache and the
        // preferences, so the next createGameScore clamps the values again.
        frameUntil(() -> app.getSharedPreferences("settingsMessage", 0).contains("reCalculated"));
        int limit = new Level(3, app).bonusCount;
        app.getStorage().cache.remove("reCalculated");
        app.getStorage().preferences.edit().remove("reCalculated").commit();
        // Stored results above the level's bonusCount are what the clamp should cut back.
        app.getStorage().putValue("level_3", limit + 5);
        app.getStorage().putValue("bonusesCount_3", limit + 5);
        app.getStorage().putValue("level_4", 2);
        PaintRenderer paint = (PaintRenderer) screens.overlay;
        PaintRenderer.ColorGroup group = paint.colorGroups.get(0);
        // Spot 1 of the first colour group is marked bought while its group is disabled; the score
        // still has to list it, and only once.
        group.enabled = false;
        group.spots.get(1).bought = true;

        LevelProgress score = app.createGameScore();
        assertEquals(limit, app.getStorage().getInt("level_3"));
        assertEquals(limit, app.getStorage().getInt("bonusesCount_3"));
        assertEquals(2, app.getStorage().getInt("level_4"));
        // The total is the clamped level_3 plus level_4, which is limit + 2.
        assertEquals(limit + 2, score.totalStars);
        assertTrue(score.unlockedBonuses.contains(group.spots.get(1)));
        assertEquals("each bought spot once", new HashSet<>(score.unlockedBonuses).size(), score.unlockedBonuses.size());

        // The flag is now saved, so the second createGameScore leaves the new value as it is:
        // limit + 5 + 2.
        app.getStorage().putValue("level_3", limit + 5);
        assertEquals("only once", limit + 7, app.createGameScore().totalStars);
    }

    // ---- the player's side: the Start button, gestures, frames

    private Level pressStart() throws Exception {
        // Start on the menu, at the same fractions OtherScreensTest uses.
        tap(0.5f, 0.4f);
        frameUntil(() -> screens.shownState == screens.play);
        Level level = (Level) app.getLevelState();
        assertSame("the play scene has the level", level, ((PlayScene) screens.play).level);
        assertEquals(2, level.state);
        return level;
    }

    /** Frames while the level is being played, steering her along the track (a frame moves her 0.1 row at most). */
    private void play(Level level, int frames) throws Exception {
        for (int i = 0; i < frames && level.state == 2; i++) {
            frame();
            steer(level, (Level.Girl) level.owner);
        }
    }

    /** Follows the track: turns a quarter row before each corner and jumps a gap from 1.6 rows before it. */
    private void steer(Level level, Level.Girl girl) throws Exception {
        float y = girl.getY();
        // Looks a quarter row ahead at the next change of column. For example, y = 3.8 gives row
        // 5, so the columns of rows 4 and 5 are compared, and she is turned if that change points
        // away from her facing.
        int row = (int) Math.floor(y + 0.25f) + 1;
        Float from = column(level, row - 1), to = column(level, row);
        if (from != null && to != null && !from.equals(to) && (to > from) != girl.getFacingRight()) {
            swipe(to > from ? 200 : -200, 0);
        }
        // A gap is jumped 1.6 rows ahead, and only while her state id is 2. For example, y = 3.5
        // checks row 5.
        int gap = (int) Math.floor(y + 1.6f);
        if (gap < level.getLength() && level.getColumns().get(gap) == null && girl.getStateId() == 2) {
            swipe(0, -300);
        }
    }

    /**
     * For a gap row, returns the mean of the columns on either side, so a turn across a gap is
     * still seen. For example, columns 2 and 4 give 3.0. It returns null if either neighbour is
     * missing.
     */
    private static Float column(Level level, int row) {
        SparseArray<Integer> heights = level.getColumns();
        if (heights.get(row) != null) return (float) heights.get(row);
        Integer before = heights.get(row - 1), after = heights.get(row + 1);
        return before != null && after != null ? (before + after) / 2f : null;
    }

    /**
     * Returns the first pickup of the type in rows fromRow up to, but not including, toRow, or
     * null if there is none.
     */
    private static Level.Pickup find(Level level, Class<?> type, int fromRow, int toRow) {
        for (int row = fromRow; row < toRow; row++) {
            if (type.isInstance(level.getPickups().get(row))) return level.getPickups().get(row);
        }
        return null;
    }

    private static void runOnto(Level level, Level.Pickup pickup) {
        Level.Girl girl = (Level.Girl) level.owner;
        girl.setX(pickup.getX());
        girl.setY(pickup.getY() - 0.02f);
        level.onFrame(1);
    }

    private void tap(float x, float y) throws Exception {
        downTime = eventTime += 100;
        touch(MotionEvent.ACTION_DOWN, x * WIDTH, y * HEIGHT);
        touch(MotionEvent.ACTION_UP, x * WIDTH, y * HEIGHT);
    }

    private void swipe(float dx, float dy) throws Exception {
        // Each swipe starts at the screen centre and makes one move and a lift at the offset.
        downTime = eventTime += 100;
        touch(MotionEvent.ACTION_DOWN, WIDTH / 2f, HEIGHT / 2f);
        touch(MotionEvent.ACTION_MOVE, WIDTH / 2f + dx, HEIGHT / 2f + dy);
        touch(MotionEvent.ACTION_UP, WIDTH / 2f + dx, HEIGHT / 2f + dy);
    }

    /** One event through the view the activity gave its touch listener, then waits for the touch thread. */
    private void touch(int action, float x, float y) throws Exception {
        eventTime += 20;
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, x, y, 0);
        gameFrame.dispatchTouchEvent(event);
        event.recycle();
        // Waits on the touch executor. Unlike OtherScreensTest, it does not idle the main looper
        // here; frame does that.
        touchInput.executor.submit(() -> { }).get();
    }

    private void frame() {
        renderer.onDrawFrame(GL);
        // Each frame idles the main looper for 16 ms after drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    private void drawFrames(long millis) {
        StartApp.drawFrames(renderer, millis);
    }

    private void frameUntil(BooleanSupplier condition) {
        // frameUntil fails after 30 seconds.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            frame();
        }
    }
}
