package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

import adclient.AdRequestParcel;
import mediation.adapter.client.MediationAdapterListener;

/** Stand-in for the Google Mobile Ads MediationInterstitialAdapter, not the real SDK. */
public interface MediationInterstitialAdapter {
    void requestInterstitialAd(Context context, MediationAdapterListener listener, Bundle serverParameters, AdRequestParcel request, Bundle mediationExtras);

    void showInterstitial();
}
