/*
 * Connects the Google Mobile Ads SDK to the app's ad control as an interstitial network. initAsync
 * starts the SDK and, when it reports completion, installs a child-directed, G-rated request
 * configuration. loadAd requests an interstitial for the first entry of adUnitIds, with restricted
 * data processing flagged, waits at most ten seconds, and stores the result in interstitialAd.
 * showAd presents that stored ad on the current activity and clears it. The FullScreenAdCallback
 * attached to every loaded ad then asks AdsControl to start the next load.
 */
package ads.admob

import android.os.Bundle
import android.os.RemoteException
import app.render.AdsControl
import app.render.AdsNetworkBase
import app.render.print
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import n1.n_2
import mediation.adapter.client.i4
import mediation.adapter.client.j4
import mediation.adapter.client.o4
import mediation.adapter.client.q_2
import mediation.adapter.client.t4
import mediation.adapter.client.w_2

class AdMobAds(adsControl: AdsControl) : AdsNetworkBase(adsControl, 0, "ADMOB") {

    /**
     * Holds the loaded ad, and is non-null only between a successful load and the next show. A
     * load that fails or times out also sets it back to null.
     */
    var interstitialAd: InterstitialAd? = null

    private val adUnitId: String? = null

    /**
     * Marks every request as child-directed and under the age of consent, with content capped at
     * rating G; toMutableList gives the configuration its own copy of the test device hashes.
     */
    private val requestConfiguration = RequestConfiguration(
        RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE,
        RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE,
        RequestConfiguration.MAX_AD_CONTENT_RATING_G,
        TEST_DEVICE_HASHES.toMutableList()
    )

    /**
     * FullScreenAdCallback reads this tag as well, so its messages share this class's log tag.
     */
    var logTag: String = "AdMobAds"

    /**
     * Both callbacks are built once and reused; fullScreenContentCallback is attached to each ad
     * that loadAd receives.
     */
    private val loadCallback = LoadCallback(adsControl, this)
    private val fullScreenContentCallback = FullScreenAdCallback(adsControl, this)

    init {
        // loadAd takes only the first entry of adUnitIds, so the order of additions decides which
        // unit is requested.
        adUnitIds.add("YOUR_ADMOB_AD_UNIT_ID")
    }

    /**
     * The Deferred completes once initialization has either reported completion or thrown; the
     * Boolean result is only logged, not returned.
     */
    override fun initAsync() = adsControl.app.mainScope.async {

        // Resumes true from the completion listener, or false when initialize throws an Exception
        // or Error.
        val result = suspendCoroutine<Boolean> { cont ->
            try {
                adsControl.app.analytics.print(logTag, "$networkName - start init()")
                MobileAds.initialize(adsControl.app, object : OnInitializationCompleteListener {

                    override fun onInitializationComplete(initializationStatus: InitializationStatus) {
                        adsControl.app.analytics.print(logTag, "$networkName -  complete init()")

                        // Hand the request configuration to the running SDK
                        val manager = x0.y1_2.b()
                        n_2.a("Null passed to setRequestConfiguration.", requestConfiguration != null)
                        // Under the lock on manager.e the stored configuration is replaced, and it
                        // is sent on to the service only when a service exists and field a or b
                        // differs from the previous configuration. A RemoteException there is
                        // ignored.
                        synchronized(manager.e) {
                            val previous = manager.g
                            manager.g = requestConfiguration
                            val service = manager.f
                            if (service != null && (previous.a != requestConfiguration.a || previous.b != requestConfiguration.b)) {
                                try {
                                    service.Q(x0.m2_2(requestConfiguration))
                                } catch (e: RemoteException) {
                                }
                            }
                        }

                        cont.resume(true)
                    }
                })
            } catch (e: Exception) {
                adsControl.app.analytics.logError(null, e)
                adsControl.app.analytics.print(logTag, "$networkName -  init Error")
                cont.resume(false)
            } catch (e: Error) {
                adsControl.app.analytics.logError(null, e)
                adsControl.app.analytics.print(logTag, "$networkName -  init Error")
                cont.resume(false)
            }
        }

        adsControl.app.analytics.print(logTag, "$networkName -  complete init() result = $result")
    }

    /**
     * Returns true only when an ad arrives within ten seconds; any failure other than cancellation
     * is logged and gives false.
     */
    override suspend fun loadAd(): Boolean {
        try {

            // Disable data selling
            adsControl.app.storage.preferences.edit().putInt("gad_rdp", 1).apply()

            // Disable data selling for this one request
            val extras = Bundle()
            extras.putInt("rdp", 1)

            val adRequest = AdRequest(AdRequest.Builder().apply {
                addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            })

            adUnitId?.let { unitId ->
                adsControl.app.mainScope.launch(Dispatchers.Main) {
                    // Load an ad for the fixed ad unit, reported to loadCallback
                    val context = adsControl.app
                    n_2.h(context, "Context cannot be null.")
                    n_2.h(unitId, "AdUnitId cannot be null.")
                    n_2.h(adRequest, "AdRequest cannot be null.")
                    n_2.h(loadCallback, "LoadCallback cannot be null.")
                    n_2.c("#008 Must be called on the main UI thread.")
                    q_2.a(context)
                    if (w_2.i.c()) {
                        if (x0.m_2.d.c.a(q_2.j)) {
                            o4.b.execute(e1.c_2(context, unitId, adRequest, loadCallback))
                            return@launch
                        }
                    }
                    t4.b("Loading on UI thread")
                    val adLoader = i4(context, unitId)
                    val requestData = adRequest.a
                    try {
                        adLoader.a?.o1(x0.a3_2.a(adLoader.b, requestData), j4(loadCallback, adLoader))
                    } catch (e: RemoteException) {
                        t4.e(e)
                    }
                }
            }

            val unitId = adUnitIds.firstOrNull()
            // Without an ad unit id no request is made.
            if (unitId == null) return false

            // If neither load callback fires within 10000 ms, the block is cancelled and
            // interstitialAd becomes null, which replaces any ad held before.
            interstitialAd = withTimeoutOrNull(10000L) {


                // Suspends until onAdFailedToLoad resumes with null or onAdLoaded resumes with the
                // ad.
                suspendCancellableCoroutine<InterstitialAd?> { callback ->

                    adsControl.app.singleThreadScope.launch(Dispatchers.Main) {
                        adsControl.app.analytics.print(logTag, "$networkName -  start load(). ")

                        InterstitialAd.load(adsControl.app, unitId, adRequest,
                            object : InterstitialAdLoadCallback() {
                                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                    adsControl.app.analytics.print(
                                        logTag,
                                        "$networkName -  onInterstitialAdFailedToLoad $loadAdError"
                                    )
                                    // A null resume makes the timeout block yield null, so loadAd
                                    // returns false.
                                    callback.resume(null)
                                }

                                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                                    adsControl.app.analytics.print(
                                        logTag,
                                        "$networkName -  onInterstitialAdLoaded. "
                                    )
                                    // Attaching the callback here is what makes a dismissal or
                                    // failed show of this ad trigger the next load.
                                    interstitialAd.setFullScreenContentCallback(fullScreenContentCallback)
                                    callback.resume(interstitialAd)
                                }
                            })

                    }

                }
            }


            adsControl.app.analytics.print(logTag, "$networkName -  interstitialAd=$interstitialAd ")

            return interstitialAd != null
        } catch (e: CancellationException) {
            // A cancelled caller stays cancelled.
            throw e
        } catch (t: Throwable) {
            // Logs and prints the error, then falls through to the final return false.
            adsControl.app.analytics.print(logTag, "$networkName - load Error")
            t.printStackTrace()
        }
        return false
    }

    /**
     * This shows the held ad on the current activity and drops it. It returns true only when it was
     * shown: with no activity the ad is kept and the answer is false.
     */
    override fun showAd() = interstitialAd?.let {
        // Logs the network name, not the ad's load state.
        println("ad isLoaded =$networkName")

        adsControl.app.activity?.let { activity ->
            interstitialAd?.show(activity)
            // Clearing the ad makes canShowAd false until the reload queued by
            // FullScreenAdCallback stores a new one.
            interstitialAd = null
        }
        // The answer depends only on whether an activity exists. With no ad held, the outer let
        // yields null and the comparison with true gives false.
        adsControl.app.activity != null
    } == true

    /**
     * True from a successful load until showAd finds an activity, or until a later load fails or
     * times out.
     */
    override fun canShowAd() = interstitialAd != null
}
