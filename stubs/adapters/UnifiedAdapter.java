/*
 * Declares initialization, version reporting and three ad loads, each answering through its
 * callback.
 */
package adapters;

import android.content.Context;

import java.util.List;

import mediation.adapter.client.AdapterInitializationCallback;
import mediation.adapter.client.InterscrollerLoadCallback;
import mediation.adapter.client.NativeAdLoadCallback;
import mediation.adapter.client.RewardedInterstitialLoadCallback;

/** Stand-in for a Google Mobile Ads mediation internal (the mediation Adapter), not the real SDK. */
public interface UnifiedAdapter {
    void initialize(Context context, AdapterInitializationCallback callback, List<AdFormatConfig> formats);

    String getVersionInfo();

    String getSDKVersionInfo();

    void loadNativeAd(NativeAdRequestConfig config, NativeAdLoadCallback callback);

    void loadRewardedInterstitialAd(RewardedInterstitialRequestConfig config, RewardedInterstitialLoadCallback callback);

    void loadInterscrollerAd(InterscrollerRequestConfig config, InterscrollerLoadCallback callback);
}
