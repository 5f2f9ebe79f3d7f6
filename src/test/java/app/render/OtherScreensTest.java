/*
 * Drives the settings, feedback and exit screens of a Robolectric-built GameActivity the way a
 * player would, and checks what the taps change: stored settings, the music stream volume, started
 * intents and whether the activity is finishing. startApp starts a local game server that carries
 * an exit-screen promo setting and its JPEG, builds the activity, calls the GL surface callbacks
 * by hand and draws frames until the menu shows. Taps are screen fractions that tap and touch
 * scale to pixels and send through the game frame's touch listener. After each event, touch waits
 * on that listener's executor and idles the main looper. frameUntil is the shared wait: it draws
 * frames until a condition holds, and it fails the test after 30 seconds.
 */
package app.render;

import static asd.kids_games.zigzag_many_levels.StartApp.GL;
import static asd.kids_games.zigzag_many_levels.StartApp.HEIGHT;
import static asd.kids_games.zigzag_many_levels.StartApp.WIDTH;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.scene.Level;
import asd.kids_games.zigzag_many_levels.GameActivity;
import asd.kids_games.zigzag_many_levels.StartApp;
import gameserver.GameServer;

/** Jobs 14-16: the settings, feedback and exit screens, opened and touched the way the player does. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    /**
     * Package name of the promoted app. The ad setting written in startApp and the image file name
     * both use it, so the exit screen can pair the slot with its picture.
     */
    private static final String PROMO = "com.example.promo";
    private GameServer server;
    private ActivityController<GameActivity> controller;
    private GameApplication app;
    private GLSurfaceView.Renderer renderer;
    private ScreenManager screens;
    private ViewGroup gameFrame;
    private TouchController touchInput;
    /**
     * Synthetic clock for MotionEvents. eventTime starts at uptime and only grows, so every event
     * is later than the last one. downTime holds the time of the current gesture's ACTION_DOWN.
     */
    private long downTime;
    private long eventTime = SystemClock.uptimeMillis();

    @Before
    public void startApp() throws Exception {
        // StartApp.startServer() with one more ad setting: the app the exit screen promotes, and its image
        File folder = Files.createTempDirectory("game-server").toFile();
        // Writes a plain 64x64 bitmap as PROMO.jpg into the server folder. This is the image the
        // exit promo later shows.
        try (FileOutputStream out = new FileOutputStream(new File(folder, PROMO + ".jpg"))) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The server is fully set up before buildActivity().setup() runs, so the app meets the
        // promo setting during its own startup.
        server = new GameServer(folder);
        server.writeAdSettings("[exit]" + PROMO);
        server.useAsProxy();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        app = (GameApplication) controller.get().getApplication();
        // No GL thread runs under Robolectric, so the test makes the surface callbacks itself. The
        // WIDTH and HEIGHT passed here are the sizes that tap coordinates are scaled by.
        renderer = StartApp.rendererOf(controller.get());
        renderer.onSurfaceCreated(GL, null);
        renderer.onSurfaceChanged(GL, WIDTH, HEIGHT);
        screens = app.getRenderer().getScreens();
        // The menu becomes the shown state only after frames have been drawn, so setup waits for
        // it before any test taps.
        frameUntil(() -> screens.shownState == screens.getMenu());
        // The touch listener sits on the GL view's parent. It is cast to TouchController so that
        // touch can wait on its executor.
        gameFrame = (ViewGroup) StartApp.findGlView(controller.get().getWindow().getDecorView()).getParent();
        touchInput = (TouchController) shadowOf(gameFrame).getOnTouchListener();
    }

    @After
    public void stopServer() {
        StartApp.stopServer(server);
    }

    @Test
    public void aControlTypeChosenInSettingsIsSavedAndSteersThePlay() throws Exception {
        SettingsScreen settings = openSettings();
        SettingsScreen.ControlTypeSelector selector = settings.getControlTypeSelector();
        // Every control type the app offers gets exactly one option in the selector.
        assertEquals(app.getControlTypes().size(), selector.getOptions().size());
        RenderScene.SceneNode taps = null;
        for (SettingsScreen.ControlTypeSelector.ControlTypeOption option : selector.getOptions()) {
            // If no option carries taptap, taps stays null and the tap below fails with a
            // NullPointerException.
            if (option.getControlType() == InputMode.taptap) taps = option;
        }
        tap(taps.posX, taps.posY);
        assertEquals(InputMode.taptap, app.controlType);
        // The choice is stored as the enum's name, "taptap".
        assertEquals("taptap", app.getStorage().getString("controlType"));
        // the saved type is what the late init (ControlTask 1) restores on the next start
        app.controlType = null;
        // Clearing controlType first and then running ControlTask 1 shows that the value comes
        // back from storage, not from memory.
        new ControlTask(1, app).run();
        assertEquals(InputMode.taptap, app.controlType);

        // Back on the settings screen returns to the menu.
        controller.get().onBackPressed();
        frameUntil(() -> screens.shownState == screens.getMenu());
        // 0.5, 0.4 is where the menu's Start button is tapped, as in PlayLevelTest.
        tap(0.5f, 0.4f); // Start
        frameUntil(() -> screens.shownState == screens.play);
        Level.Girl girl = (Level.Girl) ((Level) app.getLevelState()).owner;
        boolean facing = girl.getFacingRight();
        // A tap in the lower middle lands on the play field rather than on a button.
        tap(0.5f, 0.7f);
        assertNotEquals("under taps a tap turns her round", facing, girl.getFacingRight());
    }

    @Test
    public void theVolumeBarSetsTheMusicStream() throws Exception {
        SettingsScreen.VolumeSlider.VolumeBackground bar = openSettings().getVolumeSlider().getVolumeBackground();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // posX is the bar's centre, so posX + sizeX/4 is three quarters of the way along. For
        // example, with a maximum of 15 the stream is expected at (int) 11.25 = 11.
        tap(bar.posX + bar.sizeX / 4, bar.posY); // three quarters along the bar
        assertEquals((int) (0.75f * max), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // posX - sizeX is half a bar's width beyond the left end.
        tap(bar.posX - bar.sizeX, bar.posY); // left of the bar: clamped to 0
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void theWallpaperRowStartsTheWallpaperChainAndThePrivacyRowOpensItsPage() throws Exception {
        SettingsScreen settings = openSettings();
        ShadowActivity activity = shadowOf(controller.get());
        int rows = 0;
        // The loop checks each settings row; the count at the end proves both rows were found and
        // tapped.
        for (SettingsScreen.SettingsItem row : settings.getItems()) {
            if (row instanceof SettingsScreen.WallpaperButton) {
                tap(row.posX, row.posY);
                ShadowActivity.IntentForResult started = activity.getNextStartedActivityForResult();
                assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", started.intent.getAction());
                // 221 is the request code the wallpaper row starts its activity with.
                assertEquals(221, started.requestCode);
                rows++;
            }
            if (row instanceof SettingsScreen.PrivacyButton) {
                tap(row.posX, row.posY);
                Intent started = activity.getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                assertEquals("http://studio.example/privacy.html", started.getDataString());
                rows++;
            }
        }
        assertEquals("both rows are built (by the late init's onSetup)", 2, rows);
    }

    @Test
    public void theMusicLevelStartsAtItsDefaultAndCarriesOverAnOlderFloatSetting() {
        // With nothing stored, the music level is 0.1.
        assertEquals("nothing stored on a first run", 0.1f, app.getMusic().musicVolume, 0f);
        SettingsStore storage = app.getStorage();
        // The integer percent is written in the background, so frames are drawn until the
        // preferences hold it.
        frameUntil(() -> storage.preferences.contains("musicVolumeInteger"));
        assertEquals(10, storage.getInt("musicVolumeInteger"));

        // The key is removed from both the in-memory cache and the preferences, so the store holds
        // no integer value. Only then does the older float setting get read.
        storage.cache.remove("musicVolumeInteger");
        storage.preferences.edit().remove("musicVolumeInteger").commit();
        app.getSharedPreferences("settings", 0).edit().putFloat("musicVolume", 0.5f).commit();
        // A new MusicVolume finds only the float 0.5 in the older "settings" file and uses it.
        assertEquals(0.5f, new MusicVolume(app).musicVolume, 0f);
        assertEquals("kept as a percent", 50, storage.getInt("musicVolumeInteger"));
    }

    @Test
    public void theFeedbackScreenOpensTheStorePageOrTheBrowserWhenNoStoreAppAnswers() throws Exception {
        // Setting activeState asks the screen manager for the feedback screen; shownState follows
        // only after frames are drawn.
        screens.activeState = screens.askFeedback; // as the after-level screen does once
        frameUntil(() -> screens.shownState == screens.askFeedback);
        FeedbackScreen.RateButton kitten = screens.askFeedback.rateButton;
        tap(kitten.posX, kitten.posY);
        // No store activity resolves yet, so the first tap opens the web page instead. The app's
        // queue is checked, not the activity's, because the intent is started from the
        // Application.
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), browser.getDataString());
        // An intent started from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue("started from the Application", (browser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // From here on, the store's VIEW intent resolves to the store app's activity.
        installStore("market://details?id=" + app.getPackageName());
        Thread.sleep(2000); // taps within two seconds of the last one are ignored
        // Index 1 of the screen's buttons is the rate button; the assertion below checks its type.
        RenderScene.SceneNode rate = screens.askFeedback.buttons.get(1); // the green "rate" button
        assertTrue(rate instanceof FeedbackScreen.RateFeedbackButton);
        tap(rate.posX, rate.posY);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        // The intent is aimed explicitly at the store app's package, because installStore made
        // that package resolve the URI.
        assertEquals("com.android.vending", store.getComponent().getPackageName());
        // After rating, the screen hands back to the menu.
        frameUntil(() -> screens.shownState == screens.getMenu());
    }

    @Test
    public void resumeIsHighlightedAndReturnsToTheMenuAndASecondBackWithinASecondExits() throws Exception {
        ExitScene exit = openExitScreen();
        RenderScene.SceneNode resume = node(exit, ExitScene.ResumeButton.class);
        // The press is split into its down and up events so the colour can be checked while the
        // button is held.
        downTime = eventTime += 100;
        touch(MotionEvent.ACTION_DOWN, resume.posX * WIDTH, resume.posY * HEIGHT);
        assertArrayEquals("highlighted while pressed", app.getRenderer().highlightColor, resume.layers.get(0).color, 0f);
        touch(MotionEvent.ACTION_UP, resume.posX * WIDTH, resume.posY * HEIGHT);
        // When the finger lifts, the button returns to green at 0.7 alpha.
        assertArrayEquals("green again", new float[] {0f, 1f, 0f, 0.7f}, resume.layers.get(0).color, 0f);
        frameUntil(() -> screens.shownState == screens.getMenu());

        openExitScreen();
        // After more than a second has passed since Back opened the exit screen, a second Back
        // only returns to the menu.
        Thread.sleep(1100);
        controller.get().onBackPressed(); // a second later: back to the menu
        frameUntil(() -> screens.shownState == screens.getMenu());
        assertFalse(controller.get().isFinishing());
        openExitScreen();
        // This Back comes straight after the one that opened the exit screen, so the activity
        // finishes.
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void thePromoOpensThePromotedAppsStorePageAndExitFinishes() throws Exception {
        AdsControl ads = app.getAdsControl();
        // The promo image arrives from the server after startup, so frames are drawn until the ad
        // slot holds it.
        frameUntil(() -> ads.currentSlot.image != null);
        ExitScene exit = openExitScreen();
        // The promo node's first layer is a BitmapTexture wrapping the slot's own Bitmap object,
        // not a copy.
        Bitmap shown = ((TextureManager.BitmapTexture) exit.promo.layers.get(0).texture).getBitmap();
        assertSame(ads.currentSlot.image, shown);
        RenderScene.SceneNode promo = node(exit, ExitScene.AdButton.class);
        tap(promo.posX, promo.posY);
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=" + PROMO, browser.getDataString());
        assertTrue((browser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        installStore("market://details?id=" + PROMO);
        // The same two-second tap guard as in the feedback test.
        Thread.sleep(2000);
        tap(promo.posX, promo.posY);
        assertEquals("com.android.vending", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        // a new promo image shows the next time the screen opens
        ads.currentSlot.image = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        controller.get().onBackPressed();
        frameUntil(() -> screens.shownState == screens.getMenu());
        openExitScreen();
        // After reopening, the texture wraps the new bitmap instead of the one shown first.
        assertNotSame(shown, ((TextureManager.BitmapTexture) exit.promo.layers.get(0).texture).getBitmap());
        assertSame(ads.currentSlot.image, ((TextureManager.BitmapTexture) exit.promo.layers.get(0).texture).getBitmap());

        RenderScene.SceneNode exitButton = node(exit, ExitScene.ExitButton.class);
        // The exit button finishes the activity directly, without a second Back.
        tap(exitButton.posX, exitButton.posY);
        assertTrue(controller.get().isFinishing());
    }

    // ---- the player's side: menu buttons, Back, touches through the activity's listener, frames

    private SettingsScreen openSettings() throws Exception {
        // The menu's Settings button sits in the top left corner.
        tap(0.075f, 0.1f); // the menu's Settings button, top left
        frameUntil(() -> screens.shownState == screens.settings);
        return screens.settings;
    }

    private ExitScene openExitScreen() {
        // Back on the menu opens the exit screen rather than leaving the app.
        controller.get().onBackPressed(); // Back on the menu
        frameUntil(() -> screens.shownState == screens.exitScene);
        return screens.exitScene;
    }

    /**
     * Registers a ResolveInfo for a VIEW intent on exactly this URI, naming the store app's
     * package and activity. Package-manager lookups for that intent then find the store.
     */
    private void installStore(String uri) {
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), store);
    }

    /**
     * Returns the first touch node of the given class. If there is none, it fails with the class's
     * simple name.
     */
    private static RenderScene.SceneNode node(RenderScene scene, Class<?> type) {
        for (RenderScene.SceneNode node : scene.touchNodes) {
            if (type.isInstance(node)) return node;
        }
        // An AssertionError rather than a null keeps a missing button from surfacing later as a
        // NullPointerException.
        throw new AssertionError(type.getSimpleName());
    }

    private void tap(float x, float y) throws Exception {
        // Each tap starts a new gesture 100 ms after the last event. The down and up events fall
        // on the same pixel.
        downTime = eventTime += 100;
        touch(MotionEvent.ACTION_DOWN, x * WIDTH, y * HEIGHT);
        touch(MotionEvent.ACTION_UP, x * WIDTH, y * HEIGHT);
    }

    /** One event through the view the activity gave its touch listener, then waits for the touch thread. */
    private void touch(int action, float x, float y) throws Exception {
        // Every event is 20 ms later than the one before, so the timestamps within a gesture keep
        // increasing.
        eventTime += 20;
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, x, y, 0);
        gameFrame.dispatchTouchEvent(event);
        event.recycle();
        // Submits an empty task and blocks on its result. The test counts on work queued earlier
        // by the listener being finished by the time this no-op has run.
        touchInput.executor.submit(() -> { }).get();
        // Idling the main looper for one frame's time runs what the touch posted there, such as
        // starting intents.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    private void frameUntil(BooleanSupplier condition) {
        // A 30-second deadline keeps a condition that never comes true from hanging the test.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            renderer.onDrawFrame(GL);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

}
