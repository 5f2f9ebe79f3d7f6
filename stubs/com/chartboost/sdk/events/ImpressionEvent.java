package com.chartboost.sdk.events;

import com.chartboost.sdk.ads.Ad;

/** Stand-in for the Chartboost SDK ImpressionEvent, not the real SDK. */
public class ImpressionEvent {
    public final Ad ad;

    public ImpressionEvent(Ad ad) {
        this.ad = ad;
    }
}
