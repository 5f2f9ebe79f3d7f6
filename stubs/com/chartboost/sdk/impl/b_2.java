package com.chartboost.sdk.impl;

import com.chartboost.sdk.ads.Ad;
import com.chartboost.sdk.callbacks.AdCallback;

/** Stand-in for a Chartboost SDK internal (ad callback dispatch), not the real SDK. The stand-in's steps do nothing: no code of the app reaches them. */
public class b_2 {
    public static void a(AdCallback callback, Ad ad, String event) {
    }
}
