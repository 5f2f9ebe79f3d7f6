/*
 * Wraps Chartboost interstitials as one ad network run by AdsControl. initAsync records consent
 * and starts the SDK, returning a Deferred that yields true only if start-up reports no error.
 * loadAd needs a started SDK, builds a fresh Interstitial and suspends until it caches or the
 * timeout passes. showAd shows only an ad that canShowAd reports as cached. A dismissal or a
 * failed show launches adsControl.startLoad on ioScope, so each shown ad is followed by a new
 * load.
 */
package app.chartboost.ads

import app.render.AdsControl
import app.render.AdsNetworkBase
import app.render.print
import com.chartboost.sdk.Chartboost
import com.chartboost.sdk.ads.Interstitial
import com.chartboost.sdk.callbacks.InterstitialCallback
import com.chartboost.sdk.events.CacheError
import com.chartboost.sdk.events.CacheEvent
import com.chartboost.sdk.events.ClickError
import com.chartboost.sdk.events.ClickEvent
import com.chartboost.sdk.events.DismissEvent
import com.chartboost.sdk.events.ImpressionEvent
import com.chartboost.sdk.events.ShowError
import com.chartboost.sdk.events.ShowEvent
import com.chartboost.sdk.privacy.model.CCPA
import com.chartboost.sdk.privacy.model.COPPA
import com.chartboost.sdk.privacy.model.GDPR
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class ChartBoostInterstitialAd (adsControl: AdsControl) : AdsNetworkBase(adsControl, 3, "CHARTBOOST") {

    /**
     * Null until the first loadAd, and replaced by a new instance on every later call.
     */
    var interstitial: Interstitial? = null
    var appId: String  = "YOUR_CHARTBOOST_APP_ID"
    var appSignature: String = "YOUR_CHARTBOOST_APP_SIGNATURE"
    var logTag = "ChartBoostAds"

    override fun initAsync() = adsControl.app.ioScope.async {
        // Completes once the SDK reports the end of its start-up
        suspendCoroutine<Boolean> { cont ->
            try {
                adsControl.app.analytics.print(logTag, "$networkName -  set GDPR and CCPA")
                // Consent is added before startWithAppId, so it is in place when the SDK starts.
                Chartboost.addDataUseConsent(adsControl.app, GDPR(GDPR.GDPR_CONSENT.NON_BEHAVIORAL))
                Chartboost.addDataUseConsent(adsControl.app, CCPA(CCPA.CCPA_CONSENT.OPT_OUT_SALE))
                Chartboost.addDataUseConsent(adsControl.app, COPPA(true))
                adsControl.app.analytics.print(logTag, "$networkName -  start initialize().")
                Chartboost.startWithAppId(adsControl.app, appId, appSignature
                ) { error ->
                    error?.exception?.printStackTrace()
                    // The coroutine yields true only when the start callback passes a null error.
                    cont.resume(error==null)
                }
                adsControl.app.analytics.print(logTag, "$networkName end initialize()")
            } catch (e: Exception) {
                adsControl.app.analytics.logError(null, e)
                adsControl.app.analytics.print(logTag, "$networkName - initialize Error")
                // Both Exception and Error become a false result instead of failing the Deferred.
                cont.resume(false)
            } catch (e: Error) {
                adsControl.app.analytics.logError(null, e)
                adsControl.app.analytics.print(logTag, "$networkName - initialize Error")
                cont.resume(false)
            }
        }
    }
    override suspend fun loadAd(): Boolean {
        // Without a started SDK, loadAd returns false at once and creates no Interstitial.
        if(!Chartboost.isSdkStarted()){
            adsControl.app.analytics.logMessage(logTag, "$networkName -  !Chartboost.isSdkStarted()")
            return false
        }
        adsControl.app.analytics.print(logTag, "$networkName -  start load() ")
        // null when the ad is not cached within the timeout
        val loadResult = withTimeoutOrNull(10000L) {
            suspendCancellableCoroutine<Boolean> { cont ->
                interstitial = Interstitial("location", object : InterstitialCallback {
                    override fun onAdDismiss(event: DismissEvent) {
                        // The dismiss time is stored in the ad session before the reload is
                        // launched.
                        adsControl.app.renderer.adSession().lastDismissTime = adsControl.app.renderer.adSession().currentTime()
                        adsControl.app.ioScope.launch(adsControl.app.errorHandler) {
                            adsControl.startLoad()
                        }
                    }

                    override fun onAdClicked(event: ClickEvent, error: ClickError?) {
                    }

                    // A non-null CacheError resumes with false rather than waiting for the
                    // timeout.
                    override fun onAdLoaded(event: CacheEvent, error: CacheError?) {
                        cont.resume(error == null)
                    }

                    override fun onAdRequestedToShow(event: ShowEvent) {
                    }

                    override fun onAdShown(event: ShowEvent, error: ShowError?) {
                        // A failed show is followed by no dismissal, so the next ad is loaded here.
                        if (error != null) adsControl.app.ioScope.launch(adsControl.app.errorHandler) { adsControl.startLoad() }
                    }

                    override fun onImpressionRecorded(event: ImpressionEvent) {
                    }
                })
                interstitial?.cache()
            }
        }
        adsControl.app.analytics.print(logTag, "$networkName -  load result = $loadResult ")
        // A timeout gives null, which fails the comparison, so the result is false.
        return loadResult == true
    }

    override fun showAd(): Boolean {
        if(canShowAd()) {
            // True means only that show was requested; a show failure arrives later in onAdShown.
            interstitial?.show()
            return true
        }
        else {
            adsControl.app.analytics.print(logTag, "$networkName - not ready! cant show")
            return false
        }
    }

    override fun canShowAd(): Boolean {
        // False when no ad has been loaded yet, because the null check fails.
        return interstitial?.isCached()==true
    }
}
