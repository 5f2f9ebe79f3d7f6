package e1;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/** Stand-in for a Google Mobile Ads internal (an interstitial load run on an executor), not the real SDK. */
public final class c_2 implements Runnable {
    private final Context context;
    private final String adUnitId;
    private final AdRequest request;
    private final InterstitialAdLoadCallback callback;

    public c_2(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        InterstitialAd.load(context, adUnitId, request, callback);
    }
}
