/*
 * Builds meshes from float arrays and from a raw model, then checks vertex counts and buffer
 * contents. range makes ascending float arrays. read copies a FloatBuffer's leading values and
 * resets its position both before and after the copy.
 */
package app.render;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Context;

import asd.kids_games.zigzag_many_levels.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.objenesis.ObjenesisStd;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** How meshes are built from float arrays and from raw models. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MeshBuildTest {
    @Test
    public void indexedMeshRowsAreVerticesForTrianglesAndPointSprites() {
        float[] points = range(18, 0);
        float[] uvs = range(18, 100);
        VertexMesh triangles = new VertexMesh(new IndexedMesh(points, uvs));
        // 18 floats at 3 per vertex give 6 vertices, and the uv array comes back unchanged from
        // normalBuffer.
        assertEquals(6, triangles.vertexCount);
        assertArrayEquals(points, read(triangles.getVertexBuffer(), 18), 0f);
        assertArrayEquals(uvs, read(triangles.normalBuffer, 18), 0f);

        float[] sparks = range(600, 0);
        PointMesh cloud = new PointMesh(new IndexedMesh(sparks, range(600, 0)));
        // 600 floats at 3 per vertex give 200 point sprites.
        assertEquals(200, cloud.vertexCount);
        assertArrayEquals(sparks, read(cloud.getVertexBuffer(), 600), 0f);
    }

    @Test
    public void aModelsPositionsScaleWithItsPreScale() {
        Context context = RuntimeEnvironment.getApplication();
        // Objenesis creates the renderer without running its constructor.
        GameRenderer renderer = new ObjenesisStd().newInstance(GameRenderer.class);
        float[][] positions = new float[2][];
        for (int scale = 1; scale <= 2; scale++) {
            Model3D dolphin = new Model3D(renderer);
            // The dolphin is loaded at pre-scale 1 and then 2, so every position from the second
            // load should be exactly twice the first.
            dolphin.preScale = scale;
            // the dolphin's load: fixed scale, so the header's scale is left aside
            Model3D.ModelLoader.loadMeshes(R.raw.dolfin_, dolphin, true, context);
            VertexMesh mesh = ((VboBuffer) dolphin.meshes.get(0)).source;
            positions[scale - 1] = read(mesh.getVertexBuffer(), mesh.vertexCount * 3);
        }
        // A nonzero first coordinate keeps the doubling check from passing on all zeros.
        assertNotEquals(0f, positions[0][0], 0f);
        for (int i = 0; i < positions[0].length; i++) assertEquals(2 * positions[0][i], positions[1][i], 1e-6f);
    }

    private static float[] range(int size, int start) {
        float[] values = new float[size];
        for (int i = 0; i < size; i++) values[i] = start + i;
        return values;
    }

    private static float[] read(java.nio.FloatBuffer buffer, int size) {
        float[] values = new float[size];
        // Rewinding before and after the copy leaves the buffer positioned as it was for any later
        // reader.
        buffer.position(0);
        buffer.get(values);
        buffer.position(0);
        return values;
    }
}
