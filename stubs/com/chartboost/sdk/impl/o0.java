package com.chartboost.sdk.impl;

import com.chartboost.sdk.ads.Banner;
import com.chartboost.sdk.callbacks.BannerCallback;

/** Stand-in for a Chartboost SDK internal (banner callback dispatch), not the real SDK. The stand-in's steps do nothing: no code of the app reaches them. */
public class o0 extends a_2 {
    public static void a(BannerCallback callback, Banner ad) {
    }

    public static void b(BannerCallback callback, Banner ad) {
    }

    public static void c(BannerCallback callback, Banner ad) {
    }

    public static void d(BannerCallback callback, Banner ad) {
    }

    public static void e(BannerCallback callback, Banner ad) {
    }

    public static void a(o0 target, Banner ad) {
    }
}
