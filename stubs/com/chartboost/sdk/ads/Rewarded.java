package com.chartboost.sdk.ads;

/** Stand-in for the Chartboost SDK Rewarded, not the real SDK. */
public class Rewarded implements Ad {
}
