package com.chartboost.sdk.ads;

/** Stand-in for the Chartboost SDK Ad, not the real SDK. */
public interface Ad {
}
