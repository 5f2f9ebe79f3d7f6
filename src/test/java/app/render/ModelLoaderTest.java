/*
 * Loads each raw model in MODELS and checks it against its own header. The resource's first short
 * gives the mesh count. After loadMeshes the model must be marked loaded and hold that many
 * meshes, and every mesh must have vertices. Each failure message carries the resource's entry
 * name.
 */
package app.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import asd.kids_games.zigzag_many_levels.R;

import java.io.DataInputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.objenesis.ObjenesisStd;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModelLoaderTest {
    /** Every raw model the game names. */
    private static final int[] MODELS = {
            R.raw.bird3_fly_, R.raw.bird_, R.raw.cake_road, R.raw.cake_zamok, R.raw.candy, R.raw.castle2_niz,
            R.raw.castle2_up, R.raw.castle2_up_green, R.raw.castle_ice_niz, R.raw.castle_ice_up,
            R.raw.cloud_castle_niz_, R.raw.cloud_castle_verh_, R.raw.cloud_road_, R.raw.coin0, R.raw.dolfin_,
            R.raw.foots_part0_, R.raw.foots_part1_, R.raw.foots_part2_, R.raw.fruit_castle_niz,
            R.raw.fruit_castle_verh, R.raw.fruit_road0_, R.raw.fruit_road1_, R.raw.fruit_road2_, R.raw.fruit_road3_,
            R.raw.fruit_road4_, R.raw.gus_, R.raw.hair_, R.raw.hands_, R.raw.ice_road, R.raw.island_1_,
            R.raw.island_2_, R.raw.izumrud_castle, R.raw.izumrud_road, R.raw.kust_l_, R.raw.kust_r_, R.raw.lego_road0_,
            R.raw.lego_road1_, R.raw.lego_zamok, R.raw.magnit, R.raw.plane_1x1, R.raw.plane_move_texture, R.raw.road_,
            R.raw.skirt0_, R.raw.skirt10_, R.raw.skirt11_, R.raw.skirt1_, R.raw.skirt2_, R.raw.skirt3_, R.raw.skirt4_,
            R.raw.skirt5_, R.raw.skirt6_part0_, R.raw.skirt7_, R.raw.skirt8_, R.raw.skirt9_, R.raw.skirt_element0_,
            R.raw.skirt_element1_, R.raw.skirt_element2_, R.raw.skirt_element3_, R.raw.stone, R.raw.top0_,
            R.raw.top_element0_, R.raw.top_element2_, R.raw.top_element3_, R.raw.top_element4_, R.raw.top_element5_,
            R.raw.top_element6_, R.raw.top_element7_, R.raw.tufli_, R.raw.wings_
    };

    @Test
    public void everyModelYieldsTheMeshesItsHeaderCounts() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        // The loader only hands the renderer on, so one made without its constructor will do.
        GameRenderer renderer = new ObjenesisStd().newInstance(GameRenderer.class);
        for (int id : MODELS) {
            // The entry name labels every assertion, so a failure shows which model broke.
            String name = context.getResources().getResourceEntryName(id);
            int meshCount;
            // A separate stream reads only the leading short, the count the loader should match,
            // and try-with-resources closes it.
            try (DataInputStream in = new DataInputStream(context.getResources().openRawResource(id))) {
                // DataInputStream reads big-endian, so the header's first two bytes are taken high
                // byte first.
                meshCount = in.readShort();
            }
            Model3D model = new Model3D(renderer);
            // The flag is false here, while MeshBuildTest passes true for its fixed-scale load.
            Model3D.ModelLoader.loadMeshes(id, model, false, context);
            assertTrue(name, model.isLoaded);
            // A mismatch reports the model's name along with both counts.
            assertEquals(name, meshCount, model.meshes.size());
            for (Mesh mesh : model.meshes) {
                // A mesh the loader left empty would have zero vertices and fail here under the
                // model's name.
                assertTrue(name + " has an empty mesh", mesh.vertexCount > 0);
            }
        }
    }
}
