package com.chartboost.sdk.events;

import com.chartboost.sdk.ads.Ad;

/** Stand-in for the Chartboost SDK CacheEvent, not the real SDK. */
public class CacheEvent {
    public final Ad ad;

    public CacheEvent(Ad ad) {
        this.ad = ad;
    }
}
