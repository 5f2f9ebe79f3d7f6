package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

import mediation.adapter.client.NativeAdOptions;
import mediation.adapter.client.NativeAdapterState;

/** Stand-in for the Google Mobile Ads MediationNativeAdapter, not the real SDK. */
public interface MediationNativeAdapter {
    void requestNativeAd(Context context, NativeAdapterState listener, Bundle serverParameters, NativeAdOptions request, Bundle mediationExtras);
}
