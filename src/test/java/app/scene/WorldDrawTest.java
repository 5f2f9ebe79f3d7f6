/*
 * Plays level 1 through the real activity under Robolectric, then checks what the world renderer
 * holds and what it draws. Before each test a game server starts, the activity is built, and its
 * GL surface is created and sized by hand. The test then clears the recorded draws. A GLES20
 * shadow records, for each glDrawArrays, the program that glUseProgram last set, and drawsBy
 * filters these records by a shader's first program id to count one layer's draws. Helpers find a
 * row layer by class, count the window's track rows and poll a texture until it has a GL id.
 */
package app.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.opengl.GLES20;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import app.render.BatchRenderer;
import app.render.GameApplication;
import app.render.MenuScene;
import app.render.Node;
import app.render.ParticleSpawner;
import app.render.RenderScene;
import app.render.ScreenManager;
import app.render.ShaderProgram;
import app.render.TextureManager;
import app.render.VboBuffer;
import asd.kids_games.zigzag_many_levels.GameActivity;
import asd.kids_games.zigzag_many_levels.R;
import asd.kids_games.zigzag_many_levels.StartApp;
import gameserver.GameServer;

/** Job 11 with 26: level 1 drawn frame by frame through the app, and the rules the world's drawing rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WorldDrawTest.RecordingGLES20.class)
public class WorldDrawTest {
    /**
     * Started in start and stopped in stop, so each test runs against its own server.
     */
    private GameServer server;
    private GameApplication app;
    /**
     * The activity's GL renderer. The tests call its surface and frame callbacks themselves, so
     * every frame runs on the test thread when the test asks for it.
     */
    private GLSurfaceView.Renderer renderer;

    @Before
    public void start() throws Exception {
        server = StartApp.startServer();
        app = (GameApplication) RuntimeEnvironment.getApplication();
        renderer = StartApp.rendererOf(Robolectric.buildActivity(GameActivity.class).setup().get());
        // The surface is created before it is given a size, the order in which a GL thread calls
        // these callbacks.
        renderer.onSurfaceCreated(StartApp.GL, null);
        renderer.onSurfaceChanged(StartApp.GL, StartApp.WIDTH, StartApp.HEIGHT);
        // Anything drawn during setup is dropped, so the draw counts the tests make start from an
        // empty list.
        RecordingGLES20.draws.clear();
    }

    @After
    public void stop() {
        StartApp.stopServer(server);
    }

    @Test
    public void level1IsDrawnWithRowsAheadOfTheRunnerPickupsAtTheirRowsAndTheGirl() {
        Level level = playLevel1();
        SceneRenderer scene = scene();
        // The runner's row, which the window's far bound and the pickup range below are measured
        // from.
        float runnerY = level.owner.getY();
        // the window ends 20 rows past the eye (at the lowest quality), which is 5 behind the runner
        assertTrue(scene.getLastVisibleIndex() >= (int) (runnerY + 15));

        Level1Spawner roads = layer(scene, Level1Spawner.class);
        SceneRenderer.LevelAssets assets = roads.getLevelAssets();
        for (int row = scene.getFirstVisibleIndex(); row <= scene.getLastVisibleIndex(); row++) {
            Integer column = level.getColumns().get(row);
            Node road = roads.getOpaqueLines().get(row);
            // A row gets no road node if it has no column, if it is row 0, or if it is at or past
            // the level's length, even when a column is set.
            if (column == null || row <= 0 || row >= level.getLength()) {
                assertNull(road);
                continue;
            }
            assertTrue(road.model == assets.getLegoRoadModel0() || road.model == assets.getLegoRoadModel1());
            assertTrue(road.model.isLoaded && !road.model.meshes.isEmpty());
            assertSame(assets.getLegoRoadTexture(), road.texture);
            // Elements 12 and 13 of a column-major model matrix are the x and y translation, so
            // the road sits at x = column and y = row.
            assertEquals(column, road.modelMatrix[12], 1e-4f);
            assertEquals(row, road.modelMatrix[13], 1e-4f);
        }
        // Each row was matched above. This count also shows the layer holds no node outside the
        // window's track rows.
        assertEquals(trackRows(level, scene), roads.getOpaqueLines().size());
        // every tenth row has a dolphin beside the track, its model at full size
        DolphinSpawner dolphins = layer(scene, DolphinSpawner.class);
        assertTrue(dolphins.getOpaqueLines().size() >= 2);
        // A nonzero first vertex coordinate shows the dolphin mesh was not scaled down to nothing.
        assertNotEquals(0f, ((VboBuffer) dolphins.getModel().meshes.get(0)).source.getVertexBuffer().get(0), 0f);

        SceneRenderer.BonusAssets.BonusSprites pickups = layer(scene, SceneRenderer.BonusAssets.BonusSprites.class);
        int pickupsAhead = 0;
        for (int i = 0; i < level.getPickups().size(); i++) {
            int row = level.getPickups().keyAt(i);
            Level.Pickup pickup = level.getPickups().valueAt(i);
            // Only pickups more than one row ahead of the runner and inside the window are
            // checked.
            if (row <= runnerY + 1 || row > scene.getLastVisibleIndex()) continue;
            // A coin maps to coin_texture_v1, a shield to magnit_texture, and any other pickup to
            // krilo0.
            int texture = pickup instanceof Level.CoinPickup ? R.drawable.coin_texture_v1
                    : pickup instanceof Level.ShieldPickup ? R.drawable.magnit_texture : R.drawable.krilo0;
            Node node = pickups.getOpaqueLines().get(row);
            assertEquals("pickup at row " + row, texture, ((TextureManager.ResourceTexture) node.texture).getResourceId());
            assertTrue(node.model.isLoaded);
            assertEquals(pickup.getX(), node.modelMatrix[12], 1e-4f);
            assertEquals(pickup.getY(), node.modelMatrix[13], 1e-4f);
            pickupsAhead++;
        }
        // At least one pickup must fall in that range, or the loop above has checked nothing.
        assertTrue(pickupsAhead > 0);

        // one frame: every road row and every pickup is issued a draw, and the girl's layers too
        RecordingGLES20.draws.clear();
        renderer.onDrawFrame(StartApp.GL);
        int pickupNodes = pickups.getOpaqueLines().size();
        // Each road node gives exactly one glDrawArrays under the road layer's own program.
        assertEquals(roads.getOpaqueLines().size(), drawsBy(roads.getProgram()).size());
        // Pickups are drawn with the scene's lighting program, one draw for each pickup node.
        assertEquals(pickupNodes, drawsBy(scene.state.getLighting()).size());
        assertFalse(drawsBy(scene.getPlayerRenderer().lighting).isEmpty());
    }

    @Test
    public void theRowWindowRunsFromBehindTheCameraToADepthSetByQuality() {
        Level level = playLevel1();
        SceneRenderer scene = scene();
        Level1Spawner roads = layer(scene, Level1Spawner.class);
        // from 6 rows behind the eye to 20 ahead at the lowest quality and 55 at the highest
        app.getRenderer().getFrameRateMeter().speed = 1f;
        renderer.onDrawFrame(StartApp.GL);
        float eyeY = scene.viewProjection.view.eye.getY();
        // Each bound is checked within one row because the eye's y is fractional and the indices
        // are ints. For example, with the eye at 30.4 and the first index at 24, the difference is
        // 6.4.
        assertEquals(6f, eyeY - scene.getFirstVisibleIndex(), 1f);
        assertEquals(55f, scene.getLastVisibleIndex() - eyeY, 1f);
        assertEquals(trackRows(level, scene), roads.getOpaqueLines().size());

        app.getRenderer().getFrameRateMeter().speed = 0f;
        renderer.onDrawFrame(StartApp.GL);
        assertEquals(20f, scene.getLastVisibleIndex() - scene.viewProjection.view.eye.getY(), 1f);
        assertEquals(trackRows(level, scene), roads.getOpaqueLines().size());
        // Every row left after the shallower frame lies inside the new window, so rows kept from
        // the 55-deep frame were dropped.
        for (int i = 0; i < roads.getOpaqueLines().size(); i++) {
            int row = roads.getOpaqueLines().keyAt(i);
            assertTrue(row >= scene.getFirstVisibleIndex() && row <= scene.getLastVisibleIndex());
        }
    }

    @Test
    public void sparksOfACollectedPickupRepeatedGirlMeshesAndEveryRippleAreDrawn() throws Exception {
        Level level = playLevel1();
        SceneRenderer scene = scene();
        Level.Pickup pickup = level.getPickups().valueAt(0);
        ParticleSpawner.SpawnRule sparks = scene.getSparks();
        // Collecting the pickup directly spawns its sparks without the runner having to reach it.
        pickup.collect();
        // The newest particle is the last one in the list.
        Node spark = sparks.particles.get(sparks.particles.size() - 1);
        assertArrayEquals(new float[] {pickup.getX(), pickup.getY(), pickup.getZ() + 0.2f},
                (float[]) spark.getAttribute(Node.Attribute.PositionFloat3), 1e-4f);
        assertNotNull(awaitId(spark.texture));
        RecordingGLES20.draws.clear();
        renderer.onDrawFrame(StartApp.GL);
        // The point-sprite program must have issued a GL_POINTS draw of 200 points.
        assertTrue(drawsBy(scene.state.getPointSprites()).stream().anyMatch(d -> d[1] == GLES20.GL_POINTS && d[2] == 200));
        // After one frame the spark's weight is 0.02 below its starting size.
        assertEquals(ParticleSpawner.SpawnRule.START_SIZE - 0.02f, spark.weight, 1e-6f);
        // Twenty more frames end the spark's life, so it is removed from the list.
        for (int i = 0; i < 20; i++) renderer.onDrawFrame(StartApp.GL);
        assertFalse(sparks.particles.contains(spark));

        // two nodes of one mesh in a row: the second is drawn as well
        Node layer = null;
        for (Node node : scene.getPlayerRenderer().dressLayers.layers) {
            // Keeps the last dress layer that has a mesh and an uploaded texture.
            if (!node.model.meshes.isEmpty() && node.texture != null && node.texture.getTextureId() != null) layer = node;
        }
        // Two nodes that share a model, texture and matrix are drawn back to back. The second draw
        // must report true rather than be skipped as a repeat.
        Node first = new Node(layer.model, 0, layer.texture, layer.modelMatrix);
        Node second = new Node(layer.model, 0, layer.texture, layer.modelMatrix);
        assertTrue(scene.getPlayerRenderer().lighting.draw(first, scene.viewProjection));
        assertTrue(scene.getPlayerRenderer().lighting.draw(second, scene.viewProjection));

        // at the top quality step the water ripples around all three trail points
        assertEquals(3, scene.state.getFullTrailProgram().dropLocations.length);
        assertEquals(1, scene.state.getShortTrailProgram().dropLocations.length);
        // Quality step 2 with its stable-frame count reset, so the next frames run at that step.
        app.getGraphicsSettings().qualityLevel = 2;
        app.getGraphicsSettings().stableFrames = 0;
        // A trail point at the runner's position gives the ripples something to draw around.
        scene.pushTrailPoint(level.owner.getX(), level.owner.getY(), 1f);
        RecordingGLES20.draws.clear();
        for (int i = 0; i < 5; i++) renderer.onDrawFrame(StartApp.GL);
        // Index 2 of the trail programs matches the quality step set above.
        assertSame(scene.state.getFullTrailProgram(), scene.state.getTrailPrograms().get(2));
        assertFalse(drawsBy(scene.state.getFullTrailProgram()).isEmpty());
    }

    @Test
    public void resourceTexturesDecodeAtTheirSampleFactorAndUploadWithoutRecyclingCallersBitmaps() throws Exception {
        TextureManager textures = app.getRenderer().textureManager;
        // Sample factor 2 gives a decoded width of 32, half of the drawable's width.
        TextureManager.Texture half = textures.getResourceTexture(R.drawable.iskra, GLES20.GL_LINEAR, GLES20.GL_LINEAR, 2,
                GLES20.GL_REPEAT, GLES20.GL_REPEAT);
        assertNotNull(awaitId(half));
        assertEquals(32, half.getWidth());
        // the texture's own decoded bitmap is recycled once uploaded; a bitmap the caller hands in is kept
        assertTrue(((TextureManager.LazyTexture) half).getPendingBitmap().get().isRecycled());
        Bitmap own = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // The caller's bitmap goes through the same upload path as a decoded one.
        assertNotNull(textures.new BitmapTexture(own).getTextureId());
        assertFalse(own.isRecycled());
        // by default the app's sample factor (1 to 4), not a size in pixels
        TextureManager.ResourceTexture byDefault =
                (TextureManager.ResourceTexture) TextureManager.getResourceTexture(textures, R.drawable.water2);
        assertTrue(byDefault.getMaxSize() >= 1 && byDefault.getMaxSize() <= 4);
        assertNotNull(awaitId(byDefault));
        // The width is 64 divided by the factor. For example, factor 2 gives 32 and factor 4 gives
        // 16.
        assertEquals(64 / byDefault.getMaxSize(), byDefault.getWidth());

        // a text with and without its shadow are two textures
        assertNotSame(textures.getTextTexture("7", 64, -1, true), textures.getTextTexture("7", 64, -1, false));

        // a masked texture holds its sources once, however many users share it, and gives them back with its last user
        TextureManager.MaskedTexture masked = (TextureManager.MaskedTexture) textures.getMaskTexture(R.drawable.gold, R.drawable.kitten_mask);
        // The reference count the main source holds after the first request for this pair.
        int sourceRefs = masked.getMainTexture().getRefCount();
        // A second request for the same pair returns the cached texture and leaves the source
        // count unchanged.
        assertSame(masked, textures.getMaskTexture(R.drawable.gold, R.drawable.kitten_mask));
        assertEquals(sourceRefs, masked.getMainTexture().getRefCount());
        awaitId(masked.getMainTexture());
        awaitId(masked.getMaskTexture());
        // Asking for the id builds the composite from the two uploaded sources.
        masked.getTextureId();
        masked.release();
        // After one release the composite still exists, because a user remains.
        assertNotNull(masked.getCompositeTexture());
        masked.release();
        // The last release gives back one reference on the source.
        assertEquals(sourceRefs - 1, masked.getMainTexture().getRefCount());
    }

    @Test
    public void aRowWithoutAProgramAndARotationWithoutANodeDrawNothingAndGoOn() {
        SceneRenderer scene = scene();
        // A row layer with no program whose createLine adds nothing.
        BatchRenderer.RowLayer bare = new BatchRenderer.RowLayer(scene) {
            @Override
            public void createLine(int rowIndex) {
            }
        };
        // A node with a null texture and a zero matrix. drawLines must pass over it without
        // throwing.
        bare.addLine(0, new Node(app.getRenderer().planeMesh, 0, null, new float[16]));
        scene.drawLines();

        boolean[] called = {false};
        // With no node to rotate, invoke still returns TRUE and runs its callback.
        assertEquals(Boolean.TRUE, new RotateMatrixAction((MainRenderer) app.getRenderer(), () -> called[0] = true).invoke());
        assertTrue(called[0]);
    }

    /** Draws to the menu and presses its Start with level 1 (index 0) chosen, then draws a second of play. */
    private Level playLevel1() {
        ScreenManager screens = app.getRenderer().getScreens();
        // The menu has up to 20 seconds to appear, and frames are drawn 50 at a time until it
        // does.
        long end = System.currentTimeMillis() + 20000;
        while (screens.shownState != screens.getMenu() && System.currentTimeMillis() < end) {
            StartApp.drawFrames(renderer, 50);
        }
        app.getLevelTracker().currentLevel = 0;
        for (RenderScene.SceneNode node : screens.getMenu().touchNodes) {
            // Every Start button among the menu's touch nodes is pressed.
            if (node instanceof MenuScene.StartButton) node.onTouched();
        }
        // A thousand frames let the level load and reach phase 1.
        StartApp.drawFrames(renderer, 1000);
        Level level = (Level) app.getLevelState();
        assertEquals(0, level.number);
        assertEquals(1, level.getPhase());
        return level;
    }

    private SceneRenderer scene() {
        // The world renderer is assumed to be a SceneRenderer, and the cast fails otherwise.
        return (SceneRenderer) app.getRenderer().getWorldRenderer();
    }

    private static <T> T layer(SceneRenderer scene, Class<T> type) {
        // Returns the first batch of the type. If there is none, the error names the missing
        // class.
        for (BatchRenderer.RowLayer layer : scene.getModelBatches()) if (type.isInstance(layer)) return type.cast(layer);
        throw new AssertionError(type.getName());
    }

    /** The rows of the window that have track, which are the rows the road layer should hold. */
    private static int trackRows(Level level, SceneRenderer scene) {
        int rows = 0;
        // Starts at row 1 at the least and stops before the level's length. For example, a window
        // of -5 to 20 on a level of length 12 counts rows 1 to 11 that have a column.
        for (int row = Math.max(1, scene.getFirstVisibleIndex()); row <= scene.getLastVisibleIndex() && row < level.getLength(); row++) {
            if (level.getColumns().get(row) != null) rows++;
        }
        return rows;
    }

    private static List<int[]> drawsBy(ShaderProgram program) {
        List<int[]> found = new ArrayList<>();
        // A draw is matched by the program's first id only.
        for (int[] draw : RecordingGLES20.draws) if (draw[0] == program.programIds[0]) found.add(draw);
        return found;
    }

    private static Integer awaitId(TextureManager.Texture texture) throws InterruptedException {
        Integer id = texture.getTextureId();
        // Polls up to 100 times, 50 ms apart, so for about 5 seconds. It returns null if no id has
        // appeared by then.
        for (int i = 0; id == null && i < 100; i++) {
            Thread.sleep(50);
            id = texture.getTextureId();
        }
        return id;
    }

    /** Robolectric's GL, recording which program each glDrawArrays ran with: {program, mode, count}. */
    @Implements(GLES20.class)
    public static class RecordingGLES20 extends ShadowGLES20 {
        /**
         * Static, so the shadow's static methods and the tests share it. Tests clear it before the
         * frames they count.
         */
        static final List<int[]> draws = new java.util.concurrent.CopyOnWriteArrayList<>();
        /**
         * The last program set. Every later draw is recorded under it until glUseProgram changes
         * it.
         */
        private static int program;

        @Implementation
        protected static void glUseProgram(int id) {
            program = id;
        }

        @Implementation
        protected static void glDrawArrays(int mode, int first, int count) {
            draws.add(new int[] {program, mode, count});
        }
    }
}
