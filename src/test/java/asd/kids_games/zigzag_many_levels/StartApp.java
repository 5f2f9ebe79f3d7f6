package asd.kids_games.zigzag_many_levels;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.objenesis.ObjenesisStd;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import app.render.GlWallpaperService;
import gameserver.GameServer;

/**
 * The start example (not a test of anything): `mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`.
 * Starts the game-server stand-in on the loopback address, points the app at it, lets Android create
 * MainApplication and GameActivity from the manifest, and does the GL thread's part: the activity's
 * renderer gets its surface and draws frames for some seconds while the main looper runs.
 * {@link #wallpaper()} starts the live wallpaper service the same way: Android creates the service, the wallpaper host's
 * calls reach its engine, and the engine's renderer draws frames.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    public static final int WIDTH = 1080;
    public static final int HEIGHT = 1920;

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        try (GameServer server = startServer()) {
            GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
            GLSurfaceView.Renderer renderer = rendererOf(activity);
            renderer.onSurfaceCreated(GL, null);
            renderer.onSurfaceChanged(GL, WIDTH, HEIGHT);
            drawFrames(renderer, 8000);
        }
    }

    /**
     * The live wallpaper: Android creates the Wallpaper service, the wallpaper host makes an engine, gives it its surface and
     * shows it; the GL thread's part is done here as for the activity (Robolectric gives a GL view no surface). A touch is
     * forwarded to the app's touch input; then the wallpaper is hidden and the service destroyed.
     */
    @Test
    public void wallpaper() throws Exception {
        ShadowLog.stream = System.out;
        try (GameServer server = startServer()) {
            ServiceController<Wallpaper> service = Robolectric.buildService(Wallpaper.class).create();
            GlWallpaperService.GlEngine engine = showEngine(service.get(), false);
            GLSurfaceView.Renderer renderer = engine.renderer;
            renderer.onSurfaceCreated(GL, null);
            renderer.onSurfaceChanged(GL, WIDTH, HEIGHT);
            drawFrames(renderer, 4000);
            touch(engine, MotionEvent.ACTION_DOWN, WIDTH / 2f);
            touch(engine, MotionEvent.ACTION_UP, WIDTH / 2f + 200);
            drawFrames(renderer, 2000);
            hideEngine(engine);
            service.destroy();
        }
    }

    /**
     * A new engine of the wallpaper service, brought up with the calls the wallpaper host makes (WallpaperService.Engine's
     * attach and surface updates): onCreate with the engine's holder, surface created and changed, shown.
     * preview: whether the host shows it as a preview (the wallpaper picker) rather than as the wallpaper.
     */
    public static GlWallpaperService.GlEngine showEngine(GlWallpaperService service, boolean preview) throws Exception {
        GlWallpaperService.GlEngine engine = (GlWallpaperService.GlEngine) service.onCreateEngine();
        // The host's side of an attached engine (WallpaperService.IWallpaperEngineWrapper), of which the engine reads only
        // whether it is a preview; Robolectric cannot run the host's attach.
        Object host = new ObjenesisStd().newInstance(
                Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
        ReflectionHelpers.setField(host, "mIsPreview", preview);
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", host);
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, WIDTH, HEIGHT);
        engine.onSurfaceRedrawNeeded(holder);
        engine.onVisibilityChanged(true);
        return engine;
    }

    /** The host's calls when the wallpaper goes away: hidden, surface destroyed, engine destroyed. */
    public static void hideEngine(GlWallpaperService.GlEngine engine) {
        engine.onVisibilityChanged(false);
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        engine.onDestroy();
    }

    /** A touch the host delivers to the engine (engines that enabled touch events get them). */
    public static void touch(GlWallpaperService.GlEngine engine, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, HEIGHT / 2f, 0);
        engine.onTouchEvent(event);
        event.recycle();
    }

    /** The stand-in server with the app's ad settings naming it, and the JVM's proxies pointed at it. */
    public static GameServer startServer() throws Exception {
        File folder = Files.createTempDirectory("game-server").toFile();
        GameServer server = new GameServer(folder);
        server.writeAdSettings();
        server.useAsProxy();
        return server;
    }

    /** The GL10 handed to the renderer: Robolectric's GLES20 calls do the work, this one does nothing. */
    public static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (proxy, method, args) -> null);

    /**
     * Closes the server. The JVM's proxies stay pointed at its closed loopback port, so requests that
     * the app's threads still send fail on this machine and never look up the hosts the code names.
     */
    public static void stopServer(GameServer server) {
        server.close();
    }

    /** The renderer the activity gave its GL view. */
    public static GLSurfaceView.Renderer rendererOf(GameActivity activity) throws Exception {
        GLSurfaceView view = findGlView(activity.getWindow().getDecorView());
        Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
        field.setAccessible(true);
        return (GLSurfaceView.Renderer) field.get(view);
    }

    /** The activity's GL view; its parent frame holds the app's touch listener. */
    public static GLSurfaceView findGlView(View view) {
        if (view instanceof GLSurfaceView) return (GLSurfaceView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                GLSurfaceView found = findGlView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Draws frames for the given time, running the main looper between them. */
    public static void drawFrames(GLSurfaceView.Renderer renderer, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            renderer.onDrawFrame(GL);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }
}
