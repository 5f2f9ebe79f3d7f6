package com.google.android.gms.internal.ads;

import android.os.Bundle;

/** Stand-in for a Google Mobile Ads internal adapter interface (interstitial adapter info), not the real SDK. */
public interface zzcoj {
    Bundle getInterstitialAdapterInfo();
}
