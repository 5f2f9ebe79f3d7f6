/*
 * Decodes one drawable resource into a Bitmap as a Callable, using the renderer's application for
 * resources, the bitmap cache and error logging. On OutOfMemoryError it halves the decode
 * resolution and retries. A result whose width or height is not in the cache's power-of-two set is
 * logged and replaced by null.
 */
package app.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.concurrent.Callable;

public final class BitmapLoadTask implements Callable {
  public final TextureManager textureManager;
  public final int resourceId;
  public final int sampleSize;

  @Override
  public final Object call() {
    int sampleSize = this.sampleSize;
    Bitmap bitmap = null;
    BitmapCache bitmapCache = textureManager.getRenderer().app.getBitmapCache();
    // Sample sizes double from the start value while decoding runs out of memory, for example 1,
    // 2, 4 up to 64. Once they reach 128 the loop ends with null, which is also returned at once
    // for a start of 128 or more.
    while (bitmap == null && sampleSize < 128) {
      try {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        options.inScaled = false;
        bitmap = BitmapFactory.decodeResource(bitmapCache.app.getResources(), resourceId, options);
        // a resource that cannot be decoded gives null without an error; retrying would never end
        if (bitmap == null) {
          break;
        }
      } catch (OutOfMemoryError e) {
        bitmapCache.app.getAnalytics().logError("getBitmapForGLES inSampleSizeCopy=" + sampleSize, e);
        System.gc();
        sampleSize = sampleSize * 2;
      }
    }
    if (bitmap != null && (!bitmapCache.getPowersOfTwo().contains(bitmap.getWidth()) || !bitmapCache.getPowersOfTwo().contains(
        bitmap.getHeight())))
    {
      Logger analytics = bitmapCache.app.getAnalytics();
      Throwable th = new Throwable(new StringBuilder("Wrong image size:(").append(bitmap.getWidth()).append(',').append(
          bitmap.getHeight()).append(")!").toString());
      analytics.logError(null, th);
      return null;
    }
    return bitmap;
  }

  public BitmapLoadTask(TextureManager textureManager, int resourceId, int sampleSize) {
    this.textureManager = textureManager;
    this.resourceId = resourceId;
    this.sampleSize = sampleSize;
  }
}
