package com.chartboost.sdk.impl;

import com.chartboost.sdk.callbacks.StartCallback;
import com.chartboost.sdk.events.StartError;

/** Stand-in for a Chartboost SDK internal (start callback dispatch), not the real SDK. The stand-in's steps do nothing: no code of the app reaches them. */
public class z4 {
    public static void a(StartCallback callback, StartError error) {
    }
}
