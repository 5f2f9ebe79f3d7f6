package app.render

import ads.admob.AdMobAds
import android.graphics.Bitmap
import app.chartboost.ads.ChartBoostInterstitialAd
import app.ads.tasks.PromoImageTask
import kotlinx.coroutines.launch

class AdsControl(@JvmField val app: GameApplication) {
    @JvmField
    val logTag = "AD_Control"
    @JvmField
    var adPriorities: ArrayList<Int> = ArrayList()
    @JvmField
    var adsByPriority: HashMap<Int, AdsNetworkBase> = HashMap<Int, AdsNetworkBase>()
    @JvmField
    var lastShowTime =0L

    @JvmField
    var currentSlot: AdSlot = AdSlot()
    inner  class AdSlot() {
        @JvmField val owner = this@AdsControl
        @JvmField
        var appToPromote: String? = null
        @JvmField
        var imageLoadedFor: String? = null
        @JvmField
        var image: Bitmap? = null
        @JvmField
        var imageSize = 0
        var imageUrls = ArrayList<String>()
        // The init block runs after this initializer, so the handler is built with this slot
        // before the slot becomes currentSlot.
        @JvmField
        var imageLoader: PromoImageTask = PromoImageTask(this@AdSlot,this@AdsControl, 2)
        init {
            // every new slot becomes the current one
            currentSlot =  this
        }
    }
    fun isAdReady(): Boolean {
        // Within adIntervalMs of lastShowTime no network is asked at all and the answer is false.
        if (System.currentTimeMillis() - lastShowTime < app.adIntervalMs) return false
        var haveAds = false
        // Every network is checked without stopping early; one ready network is enough for true.
        for (i in adPriorities.indices) {
            val network = adsByPriority[adPriorities[i]]
            if (network?.canShowAd() == true) {
                haveAds = true
            }
        }
        return haveAds
    }

    // goes through the networks by priority until one has an ad ready or loads one
    suspend fun startLoad() {
        app.analytics.print("ADS", "startLoad ads")
        try {
            for (adPriority in adPriorities) {
                val network = adsByPriority[adPriority]
                app.analytics.print("ADS", "adPriority = $adPriority  ads=${network?.networkName}")
                // Each network is initialised only once; later loads reuse that start-up.
                if (network?.initJob == null && network != null) network.initJob = network.initAsync()
                network?.initJob?.await()
                // The walk stops at the first network that can show or load an ad; lower
                // priorities are not touched.
                if (network?.canShowAd() == true) return
                if (network?.loadAd() == true) return
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    init {
        // The game's networks, each registered in adsByPriority under its own priority (0 and 3, the
        // defaults below) before the settings name their ad unit.
        AdMobAds(this)
        ChartBoostInterstitialAd(this)
        // The default server is known once AdsControl is built, which loadAll awaits before the
        // menu's first records request.
        app.netServices.javaServers.add("game-server.example")
        app.netServices.fileServers.add("game-server.example")
        app.ioScope.launch(app.errorHandler) {
            // Settings are built only after onGameReady returns.
            app.onGameReady()
            val adSettings = AdSettings(app)
            // reset priorities to the defaults, then reload the settings
            adSettings.app.analytics.print(adSettings.tag, "set defoults ADPriority")
            // Priority order becomes 0 then 3 before the stored settings are applied.
            adSettings.app.adsControl.adPriorities.clear()
            adSettings.app.adsControl.adPriorities.add(0)
            adSettings.app.adsControl.adPriorities.add(3)
            adSettings.app.loadAdSettings(adSettings.fileName, CoroutineStarter(adSettings), true)
        }

    }
}
