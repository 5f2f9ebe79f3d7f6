/*
 * Holds two operands and a kind code so that one static notification call can be queued as a
 * Runnable and made later. run casts the operands according to kind: 0 for an interstitial, 1 for
 * a banner, 2 for a rewarded ad, and any other value treats second as a StartError for z4.a.
 */
package app.ads.tasks;

import com.chartboost.sdk.ads.Banner;
import com.chartboost.sdk.ads.Interstitial;
import com.chartboost.sdk.ads.Rewarded;
import com.chartboost.sdk.callbacks.BannerCallback;
import com.chartboost.sdk.callbacks.InterstitialCallback;
import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.callbacks.StartCallback;
import com.chartboost.sdk.events.StartError;
import com.chartboost.sdk.impl.j3_2;
import com.chartboost.sdk.impl.o0;
import com.chartboost.sdk.impl.v4;
import com.chartboost.sdk.impl.z4;

public final class CallbackTask implements Runnable {

    public CallbackTask(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // The casts are checked only here, so the constructor accepts any pair; a mismatch raises
        // ClassCastException when run executes.
        switch (this.kind) {
            case 0:
                j3_2.a((InterstitialCallback) this.first, (Interstitial) this.second);
                return;
            case 1:
                o0.d((BannerCallback) this.first, (Banner) this.second);
                return;
            case 2:
                v4.b((RewardedCallback) this.first, (Rewarded) this.second);
                return;
            default:
                z4.a((StartCallback) this.first, (StartError) this.second);
                return;
        }
    }

    public final Object first;
    public final Object second;
    public final int kind;
}
