/*
 * Wraps one deferred callback call as a Runnable: the constructor stores two untyped operands and
 * a kind code, and run casts the operands by that code and hands them to one of four static
 * methods. Because casting happens only in run, pairing the wrong operands with a kind fails with
 * a ClassCastException when the task executes, not when it is built.
 */
package app.ads.tasks;

import com.chartboost.sdk.ads.Banner;
import com.chartboost.sdk.ads.Interstitial;
import com.chartboost.sdk.ads.Rewarded;
import com.chartboost.sdk.callbacks.BannerCallback;
import com.chartboost.sdk.callbacks.InterstitialCallback;
import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.impl.j3_2;
import com.chartboost.sdk.impl.o0;
import com.chartboost.sdk.impl.u0_2;
import com.chartboost.sdk.impl.v4;
import com.chartboost.sdk.impl.x_2;

public final class AdDispatchTask implements Runnable {

    public AdDispatchTask(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // Kinds 0, 1 and 2 pick their own cases; any other value, negative ones included, falls
        // through to the rewarded call.
        switch (this.kind) {
            case 0:
                j3_2.b((InterstitialCallback) this.first, (Interstitial) this.second);
                return;
            case 1:
                o0.a((BannerCallback) this.first, (Banner) this.second);
                return;
            case 2:
                u0_2.a((x_2) this.first, (u0_2) this.second);
                return;
            default:
                v4.a((RewardedCallback) this.first, (Rewarded) this.second);
                return;
        }
    }

    public final Object first;
    public final Object second;
    public final int kind;
}
