package com.google.android.gms.ads.mediation.customevent;

/** Stand-in for the Google Mobile Ads CustomEventAdapter, not the real SDK. */
public class CustomEventAdapter {
}
