package com.chartboost.sdk.callbacks;

import com.chartboost.sdk.events.StartError;

/** Stand-in for the Chartboost SDK StartCallback, not the real SDK. */
public interface StartCallback {
    /** error is null when start-up succeeded. */
    void onStartCompleted(StartError error);
}
