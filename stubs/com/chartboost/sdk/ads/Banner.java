package com.chartboost.sdk.ads;

/** Stand-in for the Chartboost SDK Banner, not the real SDK. */
public class Banner implements Ad {
}
