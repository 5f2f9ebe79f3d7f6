/*
 * Loads images from the app's files directory scaled to a requested size. Both the full decode and
 * each scaled copy are kept in one map under soft references, so memory pressure can reclaim them.
 * Full decodes are keyed fileName + "|" and scaled copies fileName|width|height, so one decode
 * serves several sizes. getPowersOfTwo is a separate lookup, built lazily.
 */
package app.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;

public final class BitmapCache {
    public final GameApplication app;
    public final HashMap<String, SoftReference<Bitmap>> bitmaps;

    public BitmapCache(GameApplication app) {
        this.app = app;
        this.bitmaps = new HashMap<>();
    }

    /**
     * Built on first call from 1 and 20 doublings: 21 values, from 1 up to 1048576.
     */
    public Set<Integer> powersOfTwoCache;

    public final Set<Integer> getPowersOfTwo() {
        if (this.powersOfTwoCache == null) {
            ArrayList<Integer> powers = new ArrayList<>();
            int power = 1;
            powers.add(1);
            for (int step = 0; step < 20; step++) {
                power *= 2;
                powers.add(power);
            }
            this.powersOfTwoCache = CollectionsKt.toSet(powers);
        }
        return powersOfTwoCache;
    }

    public final Bitmap loadScaledBitmap(String fileName, int width, int height) {
        // Zero width or height returns null without touching the cache. Any throwable later
        // returns whatever bitmap holds at that point, which may be null.
        if (width == 0 || height == 0) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            SoftReference<Bitmap> cachedRef = bitmaps.get(fileName + "|" + width + "|" + height);
            bitmap = cachedRef != null ? cachedRef.get() : null;
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
            SoftReference<Bitmap> originalRef = bitmaps.get(fileName + "|");
            Bitmap originalBitmap = originalRef != null ? originalRef.get() : null;
            // A recycled cached decode counts as missing, the same as one the collector reclaimed.
            if (!(originalBitmap != null && !originalBitmap.isRecycled())) {
                originalBitmap = null;
            }
            File path = new File(app.getFilesDir().toString() + "/" + fileName);
            int scaleDownSampleSize = 1;
            // Retry with a larger sample size while decoding fails
            while (originalBitmap == null) {
                // Sample sizes 1 to 16 are tried in turn. Size 2 decodes at half width and height,
                // a quarter of the memory. A null decode or an OutOfMemoryError moves on to the
                // next size, and a failure at 16 returns null with nothing cached.
                if (scaleDownSampleSize > 16) {
                    return null;
                }
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = scaleDownSampleSize;
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    Bitmap decoded;
                    FileInputStream stream = new FileInputStream(path);
                    try {
                        decoded = BitmapFactory.decodeStream(stream, null, options);
                    } catch (Throwable th) {
                        // closeFinally closes the stream on both paths and rethrows the decode
                        // error.
                        CloseableKt.closeFinally(stream, th);
                        throw th;
                    }
                    CloseableKt.closeFinally(stream, null);
                    if (decoded != null) {
                        originalBitmap = decoded;
                    } else {
                        scaleDownSampleSize++;
                    }
                } catch (OutOfMemoryError e) {
                    scaleDownSampleSize++;
                }
            }
            bitmaps.put(fileName + "|", new SoftReference<>(originalBitmap));
            bitmap = Bitmap.createScaledBitmap(originalBitmap, width, height, true);
            // The cached scaled bitmap is always mutable: an immutable result is replaced by a
            // mutable copy, and the immutable one is recycled.
            if (!bitmap.isMutable()) {
                Bitmap scaledBitmap = bitmap;
                bitmap = scaledBitmap.copy(scaledBitmap.getConfig(), true);
                scaledBitmap.recycle();
            }
            bitmaps.put(fileName + "|" + width + "|" + height, new SoftReference<>(bitmap));
            return bitmap;
        } catch (Throwable th) {
            return bitmap;
        }
    }

}
