package ads.admob

import app.render.AdsControl
import kotlinx.coroutines.launch

class FullScreenAdCallback(val adsControl: AdsControl, val adMobAds: AdMobAds) : a.d() {

    override fun f() {
        // Called when fullscreen content is dismissed.
        adsControl.app.analytics.print(adMobAds.logTag, "Ad was dismissed.")
        // Queue the next load once this ad is dismissed, because isTestMode clears interstitialAd
        // as soon as the ad is shown.
        adsControl.app.appScope.launch(adsControl.app.launchContext) { adsControl.startLoad() }
    }

    override fun h(adError: s0.a_2) {
        // Called when fullscreen content failed to show.
        adsControl.app.analytics.print(adMobAds.logTag, "Ad failed to show.")
    }

    override fun j() {
        // Called when fullscreen content is shown.
        adsControl.app.analytics.print(adMobAds.logTag, "Ad showed fullscreen content.")
    }
}
