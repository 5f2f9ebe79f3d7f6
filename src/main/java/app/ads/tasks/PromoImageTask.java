/*
 * Bundles four deferred jobs behind one Runnable, chosen by kind: two callback notifications,
 * loading the promo image for an ad slot, and showing a short toast. The image job reads the
 * renderer's view size, derives a square edge length that is a power of two, loads the promoted
 * app's jpg at that size through the bitmap cache and records which app the loaded image belongs
 * to.
 */
package app.ads.tasks;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.chartboost.sdk.ads.Banner;
import com.chartboost.sdk.ads.Interstitial;
import com.chartboost.sdk.callbacks.BannerCallback;
import com.chartboost.sdk.callbacks.InterstitialCallback;
import com.chartboost.sdk.impl.j3_2;
import com.chartboost.sdk.impl.o0;

import app.render.AdsControl;
import app.render.BaseGameActivity;
import app.render.GameRenderer;
import app.render.Logger;
import kotlin.jvm.internal.Intrinsics;

public final class PromoImageTask implements Runnable {

    public PromoImageTask(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                j3_2.c((InterstitialCallback) this.first, (Interstitial) this.second);
                return;
            case 1:
                o0.b((BannerCallback) this.first, (Banner) this.second);
                return;
            case 2:
                // Kind 2: first is the slot and second its AdsControl; the null checks throw
                // before any field is read if either is missing.
                AdsControl.AdSlot slot = (AdsControl.AdSlot) this.first;
                AdsControl control = (AdsControl) this.second;
                Intrinsics.checkNotNullParameter(slot, "this$0");
                Intrinsics.checkNotNullParameter(control, "this$1");
                if (slot.appToPromote != null) {
                    GameRenderer renderer = control.app.getRenderer();
                    int minSide = Math.min(renderer.getViewWidth(), renderer.getViewHeight());
                    // Two thirds of the smaller view side, capped at 512: a 720x1280 view gives
                    // 480, which the loop below rounds to 256, and a 1080 side gives 720, capped
                    // to 512. Views under 128 on a side fall back to 512.
                    if (minSide >= 128) {
                        slot.imageSize = Math.min((minSide * 2) / 3, 512);
                    } else {
                        slot.imageSize = 512;
                    }
                    // Round down to a power of two from 8 to 512, or 1 when smaller than 8
                    int edge = 1;
                    // The powers tried are 8 to 512. For example, 300 becomes 256, 512 stays 512,
                    // and 5 becomes 1. From here on, imageSize holds the image edge length.
                    for (int i = 3; i < 10; i++) {
                        int power = (int) Math.round(Math.pow(2.0d, i));
                        if (slot.imageSize < power) {
                            break;
                        }
                        edge = power;
                    }
                    slot.imageSize = edge;
                    Logger.print(control.logTag, "start read appToPromouteFile " + slot.appToPromote + "  adImageSize=" + slot.imageSize);
                    // The old bitmap is recycled only after the replacement is loaded and only
                    // when the cache returned a different object, since recycling the same
                    // instance would leave slot.image unusable.
                    Bitmap oldImage = slot.image;
                    if (oldImage != null) {
                        slot.image = control.app.getBitmapCache().loadScaledBitmap(slot.appToPromote + ".jpg", slot.imageSize, slot.imageSize);
                        if (oldImage != slot.image) oldImage.recycle();
                    } else {
                        slot.image = control.app.getBitmapCache().loadScaledBitmap(slot.appToPromote + ".jpg", slot.imageSize, slot.imageSize);
                    }
                    // imageLoadedFor is set only when the load succeeds; otherwise it keeps its earlier
                    // value.
                    if (slot.image != null) {
                        slot.imageLoadedFor = slot.appToPromote;
                        return;
                    }
                    return;
                }
                // A null appToPromote means there is nothing to promote, so only a log line is written.
                Logger.print(control.logTag, "no app to promoute :(");
                return;
            default:
                // Any kind other than 0 to 2 shows the text in second as a short toast on the
                // activity held in first.
                BaseGameActivity activity = (BaseGameActivity) this.first;
                String text = (String) this.second;
                Intrinsics.checkNotNullParameter(activity, "$it");
                Intrinsics.checkNotNullParameter(text, "$text");
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                return;
        }
    }

    public final Object first;
    public final Object second;
    public final int kind;
}
