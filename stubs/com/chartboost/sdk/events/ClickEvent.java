package com.chartboost.sdk.events;

import com.chartboost.sdk.ads.Ad;

/** Stand-in for the Chartboost SDK ClickEvent, not the real SDK. */
public class ClickEvent {
    public final Ad ad;

    public ClickEvent(Ad ad) {
        this.ad = ad;
    }
}
