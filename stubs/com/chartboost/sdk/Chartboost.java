package com.chartboost.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.callbacks.StartCallback;
import com.chartboost.sdk.privacy.model.DataUseConsent;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Chartboost SDK Chartboost class, not the real SDK: start-up contacts nothing
 * and succeeds, reported on the main thread.
 */
public final class Chartboost {
    private static final List<DataUseConsent> consents = new ArrayList<>();
    private static volatile boolean started;

    public static void addDataUseConsent(Context context, DataUseConsent consent) {
        synchronized (consents) {
            consents.add(consent);
        }
    }

    public static void startWithAppId(Context context, String appId, String appSignature, StartCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            started = true;
            callback.onStartCompleted(null);
        });
    }

    public static boolean isSdkStarted() {
        return started;
    }
}
