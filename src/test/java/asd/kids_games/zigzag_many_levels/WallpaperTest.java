/*
 * Tests the live wallpaper service and the "set as wallpaper" flow under Robolectric, each with
 * its own local server. Wallpaper engines are brought up through StartApp.showEngine and then get
 * their surface calls and frames by hand. The set-as-wallpaper tests make exactly one intent
 * action resolvable, build a GameActivity, then read the intent it started for result and feed a
 * result back, which either ends the flow or moves it on to the next method or to a toast.
 */
package asd.kids_games.zigzag_many_levels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.render.GameApplication;
import app.render.GlWallpaperService;
import app.render.InputMode;
import app.render.TouchController;
import gameserver.GameServer;

/** Jobs 18-19: the live wallpaper service, and "set as wallpaper" with its fallbacks. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private GameServer server;
    private GameApplication app;

    @Before
    public void start() throws Exception {
        server = StartApp.startServer();
        app = (GameApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() {
        StartApp.stopServer(server);
    }

    /**
     * Polls for up to 15 seconds, idling the main looper so posted work runs and sleeping 20 ms so
     * background threads can progress; it does not fail on timeout, so callers assert afterwards.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Each call creates a new service and engine, then draws one second of frames so the renderer
     * has counted several frames.
     */
    private GlWallpaperService.GlEngine drawingEngine() throws Exception {
        Wallpaper service = Robolectric.buildService(Wallpaper.class).create().get();
        GlWallpaperService.GlEngine engine = StartApp.showEngine(service, false);
        engine.renderer.onSurfaceCreated(StartApp.GL, null);
        engine.renderer.onSurfaceChanged(StartApp.GL, StartApp.WIDTH, StartApp.HEIGHT);
        StartApp.drawFrames(engine.renderer, 1000);
        return engine;
    }

    @Test
    public void wallpaperDrawsInGravityModeForwardsTouchesAndLogsItsFirstStartOnceNotForPreviews() throws Exception {
        // The server's host is added before any engine starts, so the analytics events sent during
        // this test can reach server.getAnalytics().
        app.getNetServices().javaServers.add(server.getHost());
        // A preview engine is shown and hidden first; the single FirstStart expected at the end
        // proves a preview does not log one.
        Wallpaper previewService = Robolectric.buildService(Wallpaper.class).create().get();
        StartApp.hideEngine(StartApp.showEngine(previewService, true));
        GlWallpaperService.GlEngine engine = drawingEngine();
        // Hiding and showing again must not log another FirstStart.
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);

        assertEquals(InputMode.gravity, app.defaultInputMode);
        assertSame(engine.renderer, app.getRenderer().currentRenderer);
        // One second of drawing is expected to give more than 5 frames.
        assertTrue(engine.renderer.isWallpaper && app.getRenderer().frameCount > 5);
        assertSame(engine.getSurfaceHolder(), engine.getSurfaceView().getHolder());

        // The host delivers touches only to an engine whose window is touchable (Engine.setTouchEventsEnabled).
        int windowFlags = ReflectionHelpers.getField(engine, "mWindowFlags");
        assertEquals(0, windowFlags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        StartApp.touch(engine, MotionEvent.ACTION_DOWN, 100);
        // The touch controller is created asynchronously and handles events on its own thread,
        // hence the wait for pointer 0 from the ACTION_DOWN.
        TouchController input = app.get_touchControlCreator().getCompleted();
        waitFor(() -> input.history.containsKey(0));
        assertTrue(input.history.containsKey(0));

        // Events go out in order, so once this one arrived every FirstStart logged before it has too.
        app.getAnalytics().logMessage("test", "lastEvent");
        waitFor(() -> server.getAnalytics().stream().anyMatch(e -> e.contains("lastEvent")));
        // Exactly one FirstStart, despite the preview engine, the drawing engine and the repeated
        // visibility change.
        assertEquals(1, server.getAnalytics().stream().filter(e -> e.contains("\"FirstStart\"")).count());
    }

    @Test
    public void hiddenWallpaperPausesAPlayingLevelOnly() throws Exception {
        GlWallpaperService.GlEngine engine = drawingEngine();
        // Hidden while playing: state 2 becomes paused state 3.
        app.getLevelState().setState(2);
        engine.onVisibilityChanged(false);
        assertEquals(3, app.getLevelState().getState());

        engine.onVisibilityChanged(true);
        // Hidden in state 1: the state is left unchanged.
        app.getLevelState().setState(1);
        engine.onVisibilityChanged(false);
        assertEquals(1, app.getLevelState().getState());
    }

    /**
     * checkActivities(true) makes Robolectric fail to start any intent that resolves to nothing,
     * so only the action registered here can start, which drives the fallback chain.
     */
    private ShadowActivity activityResolving(String action) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.wallpapers";
        info.activityInfo.name = "com.example.wallpapers.Picker";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
        shadowOf(app).checkActivities(true);
        // Intents that setWallpaper starts for result are recorded on this activity's shadow.
        return shadowOf(Robolectric.buildActivity(GameActivity.class).setup().get());
    }

    @Test
    public void setAsWallpaperStartsTheLiveWallpaperChange() {
        ShadowActivity activity = activityResolving("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
        app.setWallpaper();
        ShadowActivity.IntentForResult started = activity.getNextStartedActivityForResult();
        assertEquals(221, started.requestCode);
        // The live wallpaper intent names the app's own Wallpaper service as the component to
        // show.
        assertEquals(new ComponentName(app, Wallpaper.class),
                started.intent.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));

        // RESULT_OK ends the flow: no further intent is started and no toast is shown.
        activity.receiveResult(started.intent, Activity.RESULT_OK, null);
        assertNull(activity.getNextStartedActivityForResult());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void setAsWallpaperFallsThroughMissingAndDeclinedIntentsToTheToast() {
        // Only the chooser resolves, so the live wallpaper change intent fails and the flow
        // reaches the chooser.
        ShadowActivity activity = activityResolving("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
        app.setWallpaper();
        ShadowActivity.IntentForResult chooser = activity.getNextStartedActivityForResult();
        assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER", chooser.intent.getAction());

        // Cancelling the chooser leaves no further method, so the flow ends with the toast and
        // stores step 4.
        activity.receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertNull(activity.getNextStartedActivityForResult());
        assertEquals("Sorry. Unavailable... :(", ShadowToast.getTextOfLatestToast());
        assertEquals(4, app.getStorage().getInt("WallpaperMethod"));

        // The step reached is read back from the store: a stored 1 starts at the chooser.
        app.getStorage().putValue("WallpaperMethod", 1);
        app.setWallpaper();
        assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER",
                activity.getNextStartedActivityForResult().intent.getAction());
    }
}
