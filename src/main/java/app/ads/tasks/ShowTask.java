/*
 * Defers a static call on a stored a_2 target and ad: kind 0 treats them as an o0 and a Banner for
 * o0.a, and any other kind as a v4 and a Rewarded for v4.a, so target must be the subtype that
 * kind selects.
 */
package app.ads.tasks;

import com.chartboost.sdk.ads.Ad;
import com.chartboost.sdk.ads.Banner;
import com.chartboost.sdk.ads.Rewarded;
import com.chartboost.sdk.impl.a_2;
import com.chartboost.sdk.impl.o0;
import com.chartboost.sdk.impl.v4;

public final class ShowTask implements Runnable {

    public ShowTask(a_2 target, Ad ad, int kind) {
        this.kind = kind;
        this.target = target;
        this.ad = ad;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                o0.a((o0) this.target, (Banner) this.ad);
                return;
            default:
                v4.a((v4) this.target, (Rewarded) this.ad);
                return;
        }
    }

    public final a_2 target;
    public final Ad ad;
    public final int kind;
}
