/*
 * Checks that applyStorageNotLow with true makes the built JobInfo require storage not low, and
 * that createAdaptiveIcon turns a bitmap into an adaptive-bitmap Icon.
 */
package telemetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobInfo;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BitmapJobUtilsTest {

    @Test
    public void jobNeedsStorageAndIconIsAdaptive() {
        // JobInfo.Builder.build throws when no constraint is set, so building below also depends
        // on applyStorageNotLow having set one.
        JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(RuntimeEnvironment.getApplication(), "Job"));
        BitmapJobUtils.applyStorageNotLow(builder, true);
        assertTrue(builder.build().isRequireStorageNotLow());
        Icon icon = BitmapJobUtils.createAdaptiveIcon(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertEquals(Icon.TYPE_ADAPTIVE_BITMAP, icon.getType());
    }
}
