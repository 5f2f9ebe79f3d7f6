package asd.kids_games.zigzag_many_levels;

import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import gameserver.GameServer;

/**
 * The start example (not a test of anything): `mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`.
 * Starts the game-server stand-in on the loopback address, points the app at it, lets Android create
 * MainApplication and GameActivity from the manifest, and does the GL thread's part: the activity's
 * renderer gets its surface and draws frames for some seconds while the main looper runs.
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

    /** The renderer the activity gave its GL view. */
    public static GLSurfaceView.Renderer rendererOf(GameActivity activity) throws Exception {
        GLSurfaceView view = findGlView(activity.getWindow().getDecorView());
        Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
        field.setAccessible(true);
        return (GLSurfaceView.Renderer) field.get(view);
    }

    private static GLSurfaceView findGlView(View view) {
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
