package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads AdLoadCallback, not the real SDK. */
public abstract class AdLoadCallback<AdT> {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded(AdT ad) {
    }
}
