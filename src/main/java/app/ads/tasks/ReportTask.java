/*
 * Queues one of three static calls as a Runnable, chosen by kind: 0 passes a banner callback and
 * banner to o0.e, 1 passes a c0_2 and an r_2 to r_2.a, and any other value passes a rewarded
 * callback and ad to v4.c. The operands stay untyped until run casts them, so a mismatched pair
 * fails only when the task executes.
 */
package app.ads.tasks;

import com.chartboost.sdk.ads.Banner;
import com.chartboost.sdk.ads.Rewarded;
import com.chartboost.sdk.callbacks.BannerCallback;
import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.impl.c0_2;
import com.chartboost.sdk.impl.o0;
import com.chartboost.sdk.impl.v4;

public final class ReportTask implements Runnable {

    public ReportTask(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                o0.e((BannerCallback) this.first, (Banner) this.second);
                return;
            case 1:
                com.chartboost.sdk.impl.r_2.a((c0_2) this.first, (com.chartboost.sdk.impl.r_2) this.second);
                return;
            default:
                v4.c((RewardedCallback) this.first, (Rewarded) this.second);
                return;
        }
    }

    public final Object first;
    public final Object second;
    public final int kind;
}
