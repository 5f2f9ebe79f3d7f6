/*
 * Defers one of two static calls behind Runnable: kind 0 passes target and ad to j3_2.a as a j3_2
 * and an Interstitial, and every other kind passes them to o0.c as a BannerCallback and a Banner.
 */
package app.ads.tasks;

import com.chartboost.sdk.ads.Ad;
import com.chartboost.sdk.ads.Banner;
import com.chartboost.sdk.ads.Interstitial;
import com.chartboost.sdk.callbacks.BannerCallback;
import com.chartboost.sdk.impl.j3_2;
import com.chartboost.sdk.impl.o0;

public final class BannerTask implements Runnable {
    public BannerTask(Object target, Ad ad, int kind) {
        this.kind = kind;
        this.target = target;
        this.ad = ad;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                j3_2.a((j3_2) this.target, (Interstitial) this.ad);
                return;
            default:
                o0.c((BannerCallback) this.target, (Banner) this.ad);
                return;
        }
    }

    public final Object target;
    public final Ad ad;
    public final int kind;
}
