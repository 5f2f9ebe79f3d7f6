package com.chartboost.sdk.callbacks;

/** Stand-in for the Chartboost SDK RewardedCallback, not the real SDK. */
public interface RewardedCallback extends AdCallback {
}
