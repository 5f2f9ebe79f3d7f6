/*
 * Thin static wrappers over two platform calls: requiring storage-not-low on a JobInfo builder,
 * and creating an adaptive-bitmap Icon from a bitmap.
 */
package telemetry;

import android.app.job.JobInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

public final class BitmapJobUtils {
    public BitmapJobUtils() {
    }

    public static void applyStorageNotLow(JobInfo.Builder builder, boolean storageNotLow) {
        builder.setRequiresStorageNotLow(storageNotLow);
    }

    public static Icon createAdaptiveIcon(Bitmap bitmap) {
        return Icon.createWithAdaptiveBitmap(bitmap);
    }
}
