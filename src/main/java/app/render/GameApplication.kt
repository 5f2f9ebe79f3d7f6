/*
 * Builds the game's services (renderer, analytics, sounds, storage, ads, input and others) in
 * background coroutines on an IO thread pool and exposes each through a property that blocks with
 * runBlocking until that object exists. onCreate starts most of the builders, and loadAll suspends
 * until the core ones are done. loadAll then polls the thread pool's pending jobs every 100 ms,
 * feeding progress to the loading scene, sets loaded and switches to the menu; onGameReady waits
 * on that flag. Subclasses supply the touch controller and may override the factory and hook
 * methods. Wallpaper setting steps through several intents, storing the step reached.
 */
package app.render

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.os.StrictMode
import enums.LevelPhase
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.ads.tasks.ToastTask
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

abstract class GameApplication : Application() {
    @JvmField
    var debugMode = false
    // The "set as wallpaper" step reached, kept under "WallpaperMethod", so a later launch starts from it.
    private var wallpaperAttempt: Int
        get() = storage.getInt("WallpaperMethod")
        set(value) = storage.putValue("WallpaperMethod", value)
    @JvmField
    var activity: BaseGameActivity? = null
    @JvmField
    var controlType: InputMode? = null
    @JvmField
    var defaultInputMode = InputMode.swipes
    @JvmField
    protected var level: BaseLevel? = null
    /** The music setting, once getMusic has built it. */
    var musicPlayer: MusicVolume? = null
        private set

    @JvmField
    var loaded = false
    /**
     * Declared before the scopes below because field initializers run in order, so each scope's
     * context gets a non-null handler.
     */
    @JvmField
    val errorHandler = CoroutineErrorHandler()
    /**
     * Pool size is max(16, cores * 4): 2 cores give 16 threads, 8 cores give 32. SupervisorJob
     * keeps one failed child from cancelling its siblings.
     */
    @JvmField
    val ioScope = CoroutineScope(
        Executors.newFixedThreadPool(Math.max(16, Runtime.getRuntime().availableProcessors() * 4))
            .asCoroutineDispatcher() + SupervisorJob() + errorHandler
    )
    /**
     * One thread, so tasks launched here run one at a time in submission order.
     */
    val singleThreadScope = CoroutineScope(
        Executors.newSingleThreadExecutor().asCoroutineDispatcher() + SupervisorJob() + errorHandler
    )
    val mainScope = CoroutineScope(Dispatchers.Main + SupervisorJob() + errorHandler)
    /**
     * The three sample values start at 1 and are reported to analytics by logDisplayConfig.
     */
    var inSampleByMemory = 1
    var inSampleBySize = 1
    var defInSampleSize = 1
    var preloadEnabled = true
    val controlTypes = HashMap<String, InputMode>()
    /**
     * 30000 ms, that is 30 seconds.
     */
    @JvmField
    var adIntervalMs = 30000
    /**
     * Guards the check-and-rebuild in levelState.
     */
    private val lock = Any()

    /**
     * LAZY means the builder runs only after start() or the first await(); it runs once, and every
     * later await returns the same instance or rethrows the same failure.
     */
    val _analyticsCreator: Deferred<MyAnalytics> = ioScope.async(start = CoroutineStart.LAZY) {
        MyAnalytics(this@GameApplication)
    }
    val _threadsCreator: Deferred<TextureThreadPool> = ioScope.async(start = CoroutineStart.LAZY) {
        TextureThreadPool(this@GameApplication)
    }
    val _soundCreator: Deferred<SoundPoolManager> = ioScope.async(start = CoroutineStart.LAZY) {
        SoundPoolManager(this@GameApplication)
    }
    val _musicCreator: Deferred<MusicVolume> = ioScope.async(start = CoroutineStart.LAZY) {
        MusicVolume(this@GameApplication)
    }
    val _bitmapCacheCreator: Deferred<BitmapCache> = ioScope.async(start = CoroutineStart.LAZY) {
        BitmapCache(this@GameApplication)
    }
    val _netServicesCreator: Deferred<NetServices> = ioScope.async(start = CoroutineStart.LAZY) {
        NetServices(this@GameApplication)
    }
    var _storageCreator: Deferred<SettingsStore> = ioScope.async(start = CoroutineStart.LAZY) {
        SettingsStore(this@GameApplication)
    }
    /**
     * Started first in onCreate, once the application is attached: the renderer loads resources.
     */
    val _rendererCreator: Deferred<GameRenderer> = ioScope.async(start = CoroutineStart.LAZY) {
        createRenderer()
    }
    val _adSettingsCreator: Deferred<AdSettings> = ioScope.async(start = CoroutineStart.LAZY) {
        AdSettings(this@GameApplication)
    }
    val _adsControlCreator: Deferred<AdsControl> = ioScope.async(start = CoroutineStart.LAZY) {
        AdsControl(this@GameApplication)
    }
    val _touchControlCreator: Deferred<TouchController> = ioScope.async(start = CoroutineStart.LAZY) {
        createTouchInput()
    }
    val _gameScoreCreator: Deferred<LevelProgress> = ioScope.async(start = CoroutineStart.LAZY) {
        createGameScore()
    }
    val _levelTrackerCreator: Deferred<LevelTracker> = ioScope.async(start = CoroutineStart.LAZY) {
        LevelTracker(this@GameApplication)
    }
    /**
     * Taken at construction; loadAll reports the time from here to the end of loading.
     */
    private val startNanos: Long = System.nanoTime()

    // Here we initiate any async loading.
    override fun onCreate() {
        System.out.println("MyApplication loadAll onCreate")
        debugMode = false
        // start() only launches each builder, so they all run in parallel on ioScope and onCreate
        // does not wait. _musicCreator is not started here; getMusic starts it on first use.
        _rendererCreator.start()
        _analyticsCreator.start()
        _soundCreator.start()
        _netServicesCreator.start()
        _bitmapCacheCreator.start()
        _threadsCreator.start()
        _adSettingsCreator.start()
        _storageCreator.start()
        _adsControlCreator.start()
        _touchControlCreator.start()
        _gameScoreCreator.start()
        _levelTrackerCreator.start()
        super.onCreate()
        if (debugMode) {
            StrictMode.setThreadPolicy(
                StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads()
                    .detectDiskWrites()
                    .detectAll()
                    .penaltyLog()
                    .build()
            )
            val builder =
                StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects()
                    .penaltyLog()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) builder.detectLeakedClosableObjects()
            StrictMode.setVmPolicy(builder.build())
        }
        // Launched after every builder has been started and after super.onCreate; any failure goes
        // to errorHandler.
        ioScope.launch(errorHandler) { lateInitCoroutine(this@GameApplication) }
    }

    final override fun onTerminate() {
        analytics.log("MyApplication onTerminate")
        super.onTerminate()
    }

    open fun onLevelTick() {
    }

    open fun onPauseHook() {
    }

    /**
     * The awaits only fix the order in which this coroutine waits; the builders already run in
     * parallel. The renderer's screensJob is awaited right after the renderer because the polling
     * loop reads renderer.screens.
     */
    suspend fun loadAll() {
        // Both analytics and pendingJobs block here until the analytics and thread-pool objects
        // exist.
        analytics.log("MyApplication loadAll start control done:" + pendingJobs.count { it.isCompleted } + "/" + pendingJobs.size)
        var progress: Float
        _analyticsCreator.await()
        analytics.log("MyApplication loadAll await -1 availableProcessors=" + Runtime.getRuntime().availableProcessors())
        _soundCreator.await()
        analytics.log("MyApplication loadAll await 0 availableProcessors=" + Runtime.getRuntime().availableProcessors())
        _netServicesCreator.await()
        _bitmapCacheCreator.await()
        _rendererCreator.await()
        renderer.screensJob.await()
        _threadsCreator.await()
        analytics.log("MyApplication loadAll await 1")
        _adSettingsCreator.await()
        _storageCreator.await()
        analytics.log("MyApplication loadAll await 2 ")
        _adsControlCreator.await()
        _touchControlCreator.await()
        analytics.log("MyApplication loadAll await done")
        // Wait for the remaining background jobs, updating the loading screen progress meanwhile.
        val doneBefore = pendingJobs.count { it.isCompleted }
        while (true) {
            val notReady = pendingJobs.filterNot { it.isCompleted }
            if (notReady.isEmpty()) {
                break
            }
            // The loop also stops when the current thread's interrupt flag is set.
            if (Thread.currentThread().isInterrupted) break
            try {
                // Thread.sleep blocks the pool thread for 100 ms rather than suspending the
                // coroutine.
                Thread.sleep(100)
            } catch (e: InterruptedException) {
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            val screens = renderer.screens
            val initialState = screens.initialState
            // The loading bar is updated only while the initial screen is a LoadingScene;
            // otherwise the loop just waits.
            if (initialState is LoadingScene) {

                val done = pendingJobs.count { it.isCompleted }
                val  message = ("MyApplication loadAll done:" + done + "/" + pendingJobs.size)
                analytics.log(message)
                // Math.max keeps the divisor at least 1, so the division cannot be by zero.
                progress = (pendingJobs.count { it.isCompleted } - doneBefore) / Math.max(
                    1f,
                    (pendingJobs.size.toFloat() - doneBefore)
                )
                 System.out.println("MyApplication loadAll currentProgress="+progress +"  progress="+progress)
                (screens.initialState as LoadingScene).loadingSprite.setProgress(progress)
            }
        }
        // Set before the menu is shown; onGameReady callers resume on their next 100 ms check.
        loaded = true
        if (preloadEnabled) {
            // The cleanup task goes to the first thread id among the renderer's task queues;
            // nothing is posted when there are none.
            val threadId = renderer.taskQueues.keys.firstOrNull()
            if (threadId != null) {
                renderer.postTask(FutureTask(GlThreadCleanupTask(this, threadId, 0)), threadId)
                System.out.println("preCash to thread$threadId")
            }
        }

        val screens = renderer.screens
        screens.activeState = screens.menu
        // Nanoseconds divided by 1000000 give milliseconds, then by 1000.0 seconds: 3250000000 ns
        // is logged as 3.25.
        analytics.logMessage("allLoaded/Sec", "" + ((System.nanoTime() - startNanos) / 1000000L)/1000.0f)
        renderer.qualityTimer = 10000000000L
    }

    /**
     * Read through threads on every access, so it blocks until the thread pool object exists.
     */
    private val pendingJobs: ConcurrentLinkedQueue<Job>
        get() = threads.pendingTasks

    val currentLevel: Int
        get() = levelTracker.currentLevel

    val gameScore: LevelProgress
        get() = runBlocking { _gameScoreCreator.await() }


    open fun onDisplayReady() {
    }

    /**
     * Like the other runBlocking getters, this blocks the calling thread (the main thread
     * included) until the builder finishes, starts a lazy builder not yet started, and rethrows
     * the builder's exception if it failed.
     */
    val storage: SettingsStore
        get() = runBlocking { _storageCreator.await() }

    open fun getDefaultValue(): Int {
        return 0
    }

    val levelTracker: LevelTracker
        get() = runBlocking { _levelTrackerCreator.await() }
    val sounds: SoundPoolManager
        get() = runBlocking { _soundCreator.await() }
    val bitmapCache: BitmapCache
        get() = runBlocking { _bitmapCacheCreator.await() }
    val levelMax: Int
        get() = levelTracker.levelCount
    /**
     * Empty string when no "login" value is stored.
     */
    val loginName: String
        get() {
            val name = storage.getString("login")
            return name ?: ""
        }

    /**
     * Clamped at zero: 12 stars with a bonus total of 15 give 0, not -3.
     */
    val points: Int
        get() = Math.max(
            0,
            gameScore.totalStars - gameScore.bonusTotal
        )

    val adsControl: AdsControl
        get() = runBlocking { _adsControlCreator.await() }
    val analytics: MyAnalytics
        get() = runBlocking { _analyticsCreator.await() }

    /** The ad screen shown over the game, if any; Back hides it. */
    var ads: RenderScene? = null

    /** Highest quality step the renderer may start with (lateInitCoroutine); no limit unless an app sets one. */
    open var graphicsLimit = Int.MAX_VALUE
    /**
     * The as cast throws ClassCastException when the renderer's meter is not a QualityController.
     */
    val graphicsSettings: QualityController
        get() = renderer.getFrameRateMeter() as QualityController

    /**
     * Also keeps the result in musicPlayer; the first call is what starts _musicCreator.
     */
    fun getMusic(): MusicVolume {
        return runBlocking {
            musicPlayer = _musicCreator.await()
            musicPlayer!!
        }
    }

    /** Returns once loadAll has finished; the ad settings are applied only after that (AdsControl). */
    suspend fun onGameReady() {
        while (!loaded) delay(100)
    }

    val levelState: BaseLevel get() {
        synchronized(lock) {
            // The check and rebuild run under lock, so concurrent callers do not both call
            // setState for the same level. A rebuild happens when there is no state or its number
            // differs from currentLevel.
            if (level == null || level!!.number != currentLevel) onLevelChanged(currentLevel)
        }
        // The base onLevelChanged is empty, so an override must assign level, or this !! throws on
        // the first read.
        return level!!
    }

    val renderer: GameRenderer
        get() = runBlocking { _rendererCreator.await() }
    val threads: TextureThreadPool
        get() = runBlocking { _threadsCreator.await() }
    val netServices: NetServices
        get() = runBlocking { _netServicesCreator.await() }

    open fun onResumeHook() {
        try {
            // On resume, a level still in the game phase is moved to pauseTime, and an after-level
            // screen is replaced by the menu.
            if (levelState.state == LevelPhase.game.code) levelState.setState(LevelPhase.pauseTime.code)
            if (renderer.screens.shownState == renderer.screens.afterLevel) {
                renderer.screens.activeState = renderer.screens.menu
            }
            val meter = renderer.getFrameRateMeter()
            // The clear runs under the timestamp list's own monitor so a thread synchronizing on
            // the same list does not see it half cleared.
            synchronized(meter.timestamps) {
                meter.timestamps.clear()
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            analytics.logError(null,t)

        }
    }

    open fun onLevelChanged(level: Int) {
    }

    open fun createGameScore():LevelProgress{
        return  LevelProgress(this)
    }
    open fun createMenu(screens:ScreenManager):MenuScene{
        return MenuScene(screens)
    }
    open fun createRenderer():GameRenderer{
        return GameRenderer(this)
    }
    open fun createOverlay(screens:ScreenManager): RenderScene? {
        return null
    }
    open fun createPlayScene(screens:ScreenManager): RenderScene {
        return  LevelState(screens)
    }

    abstract fun createTouchInput():TouchController

    open fun createGameRenderer(): BaseRenderer? {
        return null
    }

    open fun onSetup() {
    }

    open fun setDefaultSettings() {
    }

    /**
     * Targets this package's ".Wallpaper" component. Request code 221 is shared by every wallpaper
     * intent here; nothing starts when activity is null.
     */
    fun openLiveWallpaper() {
        val componentName = ComponentName(packageName, packageName + ".Wallpaper")
        val intent = Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER")
        intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", componentName)
        activity?.startActivityForResult(intent, 221)
    }

    /**
     * Steps: 0 opens this app's live wallpaper directly, 1 the system live-wallpaper chooser, 2 a
     * vendor wallpaper action, 3 logs "Unawailable" and moves on, 4 and above show a toast. A
     * throw from any step, such as no activity handling the intent, moves to the next step: stored
     * step 0 with no handler retries at step 1.
     */
    fun setWallpaper() {
        println("Wallpaper staart $wallpaperAttempt")
        try {
            when (wallpaperAttempt) {
                0 -> openLiveWallpaper()
                1 -> {
                    val intent = Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER")
                    activity?.startActivityForResult(intent, 221)
                }
                2 -> {
                    val intent = Intent()
                    intent.setAction("com.bn.nook.CHANGE_WALLPAPER")
                    activity?.startActivityForResult(intent, 221)
                }
                3 -> {
                    analytics.logMessage("wallpaper", "Unawailable")
                    nextWallpaperIntent()
                }
                else -> {
                    val current = activity
                    current?.runOnUiThread(
                        ToastTask(
                            1,
                            current
                        )
                    )
                }
            }
        } catch (t: Throwable) {
            nextWallpaperIntent()
        }
    }

    fun nextWallpaperIntent() {
        println("Wallpaper wallpaperIntentFailed $wallpaperAttempt")
        // The new step is persisted before retrying, so a later launch starts from it.
        wallpaperAttempt += 1
        storage.putValue("WallpaperMethod", wallpaperAttempt)
        setWallpaper()
    }

    /**
     * Returns at once; the file is loaded from the "ad_settings/" folder in a coroutine on
     * netServices' application ioScope, and runnable is passed to loadFile.
     */
    fun loadAdSettings(fileName: String, runnable: Runnable? = null, replace: Boolean = true) {
        val services = netServices
        val fileHelper = services.fileHelper
        services.app.ioScope.launch {
            loadFile("ad_settings/", fileName,
            services, fileHelper, replace, runnable)
        }
    }

    open fun onAfterLoad() {
    }

     /**
      * Installed in ioScope, singleThreadScope and mainScope and passed again to the launch in
      * onCreate; it is an inner class so it can reach this application's analytics.
      */
     inner class CoroutineErrorHandler   : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        /**
         * analytics blocks until analytics is built, so an error raised before then waits here.
         */
        override fun handleException(context: CoroutineContext, throwable: Throwable) {
           throwable.printStackTrace()
            analytics.logError(null,throwable)
        }
    }

    companion object {
        const val DEFAULT_STATE = 0

        @JvmStatic
        fun logDisplayConfig(app: GameApplication) {
            val language: String
            // Android N added a locale list, so the first locale is used there and the single
            // legacy locale on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                language = app.resources.configuration.locales.get(0).language
            } else {
                language = app.resources.configuration.locale.language
            }
            app.analytics.logMessage("Lang", language)
            app.analytics.logMessage("inSampleBySize", "" + app.inSampleBySize)
            app.analytics.logMessage("inSampleByMemory", "" + app.inSampleByMemory)
            app.analytics.logMessage("defInSampleSize", "" + app.defInSampleSize)
        }
    }
}
