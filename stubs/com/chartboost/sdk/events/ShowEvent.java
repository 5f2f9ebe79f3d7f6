package com.chartboost.sdk.events;

import com.chartboost.sdk.ads.Ad;

/** Stand-in for the Chartboost SDK ShowEvent, not the real SDK. */
public class ShowEvent {
    public final Ad ad;

    public ShowEvent(Ad ad) {
        this.ad = ad;
    }
}
