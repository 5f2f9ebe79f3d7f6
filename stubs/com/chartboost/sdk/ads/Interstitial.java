package com.chartboost.sdk.ads;

import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.callbacks.InterstitialCallback;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.ShowEvent;

/** Stand-in for the Chartboost SDK Interstitial, not the real SDK: caching always succeeds, and
 * showing a cached ad reports it shown and then dismissed. Callbacks run on the main thread.
 */
public class Interstitial implements Ad {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    public final String location;
    private final InterstitialCallback callback;
    private volatile boolean cached;

    public Interstitial(String location, InterstitialCallback callback) {
        this.location = location;
        this.callback = callback;
    }

    public void cache() {
        MAIN.post(() -> {
            cached = true;
            callback.onAdLoaded(new CacheEvent(this), null);
        });
    }

    public boolean isCached() {
        return cached;
    }

    public void show() {
        if (!cached) {
            return;
        }
        cached = false;
        MAIN.post(() -> {
            callback.onAdRequestedToShow(new ShowEvent(this));
            callback.onAdShown(new ShowEvent(this), null);
            callback.onImpressionRecorded(new ImpressionEvent(this));
            callback.onAdDismiss(new DismissEvent(this));
        });
    }
}
