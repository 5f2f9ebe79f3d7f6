package com.chartboost.sdk.events;

import com.chartboost.sdk.ads.Ad;

/** Stand-in for the Chartboost SDK DismissEvent, not the real SDK. */
public class DismissEvent {
    public final Ad ad;

    public DismissEvent(Ad ad) {
        this.ad = ad;
    }
}
