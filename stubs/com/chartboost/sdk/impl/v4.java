package com.chartboost.sdk.impl;

import com.chartboost.sdk.ads.Rewarded;
import com.chartboost.sdk.callbacks.RewardedCallback;

/** Stand-in for a Chartboost SDK internal (rewarded callback dispatch), not the real SDK. The stand-in's steps do nothing: no code of the app reaches them. */
public class v4 extends a_2 {
    public static void a(RewardedCallback callback, Rewarded ad) {
    }

    public static void b(RewardedCallback callback, Rewarded ad) {
    }

    public static void c(RewardedCallback callback, Rewarded ad) {
    }

    public static void a(v4 target, Rewarded ad) {
    }
}
