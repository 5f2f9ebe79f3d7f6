package mediation.adapter.client;

import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/** Stand-in for a Google Mobile Ads internal (the callback of an ad loader), not the real SDK. */
public final class j4 {
    public final InterstitialAdLoadCallback callback;
    public final i4 loader;

    public j4(InterstitialAdLoadCallback callback, i4 loader) {
        this.callback = callback;
        this.loader = loader;
    }
}
