/*
 * Runs three static helpers under Robolectric. A bitmap texture upload reports success and
 * recycles the bitmap only when asked. Float rounding rejects NaN. The index search works over a
 * sorted int array.
 */
package collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedHelpersTest {

    @Test
    public void bitmapIsUploadedAndRecycledOnlyWhenAsked() {
        Bitmap kept = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        assertTrue(SharedHelpers.uploadBitmapTexture(1, kept, 9729, 9729, false, 33071, 33071));
        assertFalse(kept.isRecycled());
        // With the fifth argument true the upload still returns true but leaves the bitmap
        // recycled, so the next call with that bitmap is expected to fail, as a null bitmap does.
        assertTrue(SharedHelpers.uploadBitmapTexture(1, kept, 9987, 9729, true, 10497, 10497));
        assertTrue(kept.isRecycled());
        assertFalse(SharedHelpers.uploadBitmapTexture(1, kept, 9729, 9729, false, 33071, 33071));
        assertFalse(SharedHelpers.uploadBitmapTexture(1, null, 9729, 9729, false, 33071, 33071));
    }

    @Test
    public void roundingAndSearch() {
        // 2.5 is expected to round up to 3.
        assertEquals(3, SharedHelpers.roundToInt(2.5f));
        // In {1, 3, 7} the key 5 is absent and belongs at index 2, so the expected -(2) - 1 = -3;
        // the present 7 gives its index 2.
        assertEquals(-3, SharedHelpers.binarySearchIndex(new int[]{1, 3, 7}, 3, 5));
        assertEquals(2, SharedHelpers.binarySearchIndex(new int[]{1, 3, 7}, 3, 7));
    }

    @Test(expected = IllegalArgumentException.class)
    public void nanCannotBeRounded() {
        SharedHelpers.roundToInt(Float.NaN);
    }
}
