package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import adclient.AdRequestParcel;
import adclient.AdSizeParcel;
import mediation.adapter.client.MediationAdapterListener;

/** Stand-in for the Google Mobile Ads MediationBannerAdapter, not the real SDK. */
public interface MediationBannerAdapter {
    void requestBannerAd(Context context, MediationAdapterListener listener, Bundle serverParameters, AdSizeParcel adSize, AdRequestParcel request, Bundle mediationExtras);

    View getBannerView();
}
