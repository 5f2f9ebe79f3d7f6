package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads LoadAdError, not the real SDK. */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
