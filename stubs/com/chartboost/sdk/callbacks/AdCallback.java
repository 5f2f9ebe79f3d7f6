package com.chartboost.sdk.callbacks;

/** Stand-in for the Chartboost SDK AdCallback, not the real SDK. */
public interface AdCallback {
}
