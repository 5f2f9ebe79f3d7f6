package com.google.ads.mediation.admob;

/** Stand-in for the Google Mobile Ads AdMobAdapter (the key of its network extras), not the real SDK. */
public final class AdMobAdapter {
}
