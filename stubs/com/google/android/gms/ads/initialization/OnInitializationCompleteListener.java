package com.google.android.gms.ads.initialization;

/** Stand-in for the Google Mobile Ads OnInitializationCompleteListener, not the real SDK. */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
