package ads.admob

import app.render.AdsControl
import app.render.print
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FullScreenAdCallback(val adsControl: AdsControl, val adMobAds: AdMobAds) : FullScreenContentCallback() {

    override fun onAdDismissedFullScreenContent() {
        // Called when fullscreen content is dismissed.
        adsControl.app.analytics.print(adMobAds.logTag, "Ad was dismissed.")
        // Queue the next load once this ad is dismissed, because showAd clears interstitialAd
        // as soon as the ad is shown.
        adsControl.app.mainScope.launch(Dispatchers.Main) { adsControl.startLoad() }
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        // Called when fullscreen content failed to show.
        adsControl.app.analytics.print(adMobAds.logTag, "Ad failed to show.")
        // showAd has dropped the ad already, so load the next one as after a dismissal.
        adsControl.app.mainScope.launch(Dispatchers.Main) { adsControl.startLoad() }
    }

    override fun onAdShowedFullScreenContent() {
        // Called when fullscreen content is shown.
        adsControl.app.analytics.print(adMobAds.logTag, "Ad showed fullscreen content.")
    }
}
