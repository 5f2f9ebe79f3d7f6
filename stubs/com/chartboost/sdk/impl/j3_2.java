package com.chartboost.sdk.impl;

import com.chartboost.sdk.ads.Interstitial;
import com.chartboost.sdk.callbacks.InterstitialCallback;

/** Stand-in for a Chartboost SDK internal (interstitial callback dispatch), not the real SDK. The stand-in's steps do nothing: no code of the app reaches them. */
public class j3_2 {
    public static void a(InterstitialCallback callback, Interstitial ad) {
    }

    public static void b(InterstitialCallback callback, Interstitial ad) {
    }

    public static void c(InterstitialCallback callback, Interstitial ad) {
    }

    public static void a(j3_2 target, Interstitial ad) {
    }
}
