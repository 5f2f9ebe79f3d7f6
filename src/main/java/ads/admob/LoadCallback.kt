/*
 * Logs each AdMob interstitial load result, failure or success, through the app's analytics print,
 * tagged with the AdMob instance's log tag and network name.
 */
package ads.admob

import app.render.AdsControl
import app.render.print
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class LoadCallback(val adsControl: AdsControl, val adMobAds: AdMobAds) : InterstitialAdLoadCallback() {

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        // The failure line embeds the LoadAdError's string form, so it carries whatever details
        // that error reports.
        adsControl.app.analytics.print(adMobAds.logTag, "${adMobAds.networkName} -  onAdFailedToLoad $loadAdError")
    }

    override fun onAdLoaded(ad: InterstitialAd) {
        adsControl.app.analytics.print(adMobAds.logTag, "${adMobAds.networkName} -  onAdLoaded")
    }
}
