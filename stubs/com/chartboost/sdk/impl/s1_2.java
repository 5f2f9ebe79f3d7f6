package com.chartboost.sdk.impl;

import com.chartboost.sdk.callbacks.StartCallback;

/** Stand-in for a Chartboost SDK internal (the start-up step), not the real SDK. The stand-in's steps do nothing: no code of the app reaches them. */
public class s1_2 {
    public static void a(s1_2 sdk, String appId, String appSignature, StartCallback callback) {
    }
}
