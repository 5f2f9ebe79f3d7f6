/*
 * Robolectric tests that build GameActivity, give its renderer a surface by hand and draw frames
 * until the loading screen gives way to the menu. Each test starts a local game server before the
 * activity and closes it afterwards. The tests change screens by putting a Recorder into the
 * screen manager's activeState, drawing frames, and comparing the hooks the frame loop called, in
 * order, with an expected list.
 */
package asd.kids_games.zigzag_many_levels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.render.GameApplication;
import app.render.LoadingScene;
import app.render.RenderScene;
import app.render.ScreenManager;
import gameserver.GameServer;

/** Jobs 1-3: the app starts to its menu, the activity moves the level state, the frame loop switches screens. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private GameServer server;
    private ActivityController<GameActivity> controller;
    private GLSurfaceView.Renderer renderer;
    private GameApplication app;

    @Before
    public void start() throws Exception {
        // The server is started before the activity is built, so requests the app sends during
        // setup go to it.
        server = StartApp.startServer();
        app = (GameApplication) RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        // Robolectric gives a GL view no surface, so the renderer is taken from the view and gets
        // onSurfaceCreated and onSurfaceChanged here, before any frame is drawn.
        renderer = StartApp.rendererOf(controller.get());
        renderer.onSurfaceCreated(StartApp.GL, null);
        renderer.onSurfaceChanged(StartApp.GL, StartApp.WIDTH, StartApp.HEIGHT);
    }

    @After
    public void stop() {
        StartApp.stopServer(server);
    }

    private ScreenManager screens() {
        return app.getRenderer().getScreens();
    }

    /**
     * Draws in 50 ms batches for up to 20 seconds and returns without failing on timeout; the
     * callers' asserts catch a menu that never appears.
     */
    private void drawUntilMenu() {
        long end = System.currentTimeMillis() + 20000;
        while (screens().shownState != screens().getMenu() && System.currentTimeMillis() < end) {
            StartApp.drawFrames(renderer, 50);
        }
    }

    @Test
    public void loadingScreenShowsProgressThenTheMenu() {
        // Read before any frame is drawn, because shownState moves on to the menu as loading
        // finishes.
        RenderScene initial = screens().initialState;
        assertTrue(initial instanceof LoadingScene);
        // The default server is known once the ads control is built, before the menu's first records request.
        app.getAdsControl();
        assertTrue(app.getNetServices().javaServers.contains("game-server.example"));
        drawUntilMenu();
        assertTrue(app.loaded);
        assertSame(screens().getMenu(), screens().shownState);
        // The loading scene keeps its last progress text after it is left, for example "Loading
        // 100%".
        assertTrue(((LoadingScene) initial).loadingSprite.text.matches("Loading \\d+%"));
    }

    @Test
    public void pauseMovesAPlayingLevelToPausedAndBackReachesTheScreensOnHide() {
        drawUntilMenu();
        Recorder screen = new Recorder(screens());
        screens().activeState = screen;
        StartApp.drawFrames(renderer, 50);
        controller.get().onBackPressed();
        // On a newly active screen the frame loop calls updateAll, then onReset, then onDraw; the
        // back press then adds onHide.
        assertEquals(List.of("updateAll", "onReset", "onDraw", "onHide"), screen.calls);

        // A playing level (state 2) must turn into paused (state 3) when the activity pauses.
        app.getLevelState().setState(2);
        controller.pause();
        assertEquals(3, app.getLevelState().getState());
    }

    @Test
    public void switchingTheActiveScreenCallsTheHooksOfTheScreensLeftAndEntered() {
        drawUntilMenu();
        Recorder left = new Recorder(screens());
        Recorder entered = new Recorder(screens());
        screens().activeState = left;
        StartApp.drawFrames(renderer, 50);
        // Cleared so only the calls made after the switch are compared.
        left.calls.clear();
        screens().activeState = entered;
        StartApp.drawFrames(renderer, 50);
        // The screen that was left gets onShow and nothing else.
        assertEquals(List.of("onShow"), left.calls);
        assertEquals(List.of("updateAll", "onReset", "onDraw"), entered.calls);
        assertSame(entered, screens().shownState);
    }

    /** A screen that records which of its hooks the app calls. */
    static final class Recorder extends RenderScene {
        /**
         * Hook names in the order the app called them.
         */
        final List<String> calls = new ArrayList<>();

        Recorder(ScreenManager screens) {
            super(screens);
        }

        @Override public void onShow() { calls.add("onShow"); }
        @Override public void onReset() { calls.add("onReset"); }
        @Override public void onHide() { calls.add("onHide"); }
        @Override public void onDraw() { calls.add("onDraw"); }
        @Override public void updateAll() { calls.add("updateAll"); }
    }
}
