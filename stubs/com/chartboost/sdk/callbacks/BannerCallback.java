package com.chartboost.sdk.callbacks;

/** Stand-in for the Chartboost SDK BannerCallback, not the real SDK. */
public interface BannerCallback extends AdCallback {
}
