package app.render

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.os.StrictMode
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
    var inputMode = InputMode.swipes
    @JvmField
    protected var level: RenderNode? = null
    private var music: MusicVolume? = null

    @JvmField
    var loaded = false
    @JvmField
    val errorHandler = CoroutineErrorHandler()
    /**
     * Pool size is at least 16 threads, or four per core when that is more: 4 cores gives 16, 8
     * cores gives 32. SupervisorJob keeps one failed child from cancelling its siblings, and
     * errorHandler logs the failure.
     */
    @JvmField
    val ioScope = CoroutineScope(
        Executors.newFixedThreadPool(Math.max(16, Runtime.getRuntime().availableProcessors() * 4))
            .asCoroutineDispatcher() + SupervisorJob() + errorHandler
    )
    /**
     * One thread, so coroutines launched here run one at a time in submission order.
     */
    val defaultScope = CoroutineScope(
        Executors.newSingleThreadExecutor().asCoroutineDispatcher() + SupervisorJob() + errorHandler
    )
    val singleThreadScope: CoroutineScope
        get() = defaultScope
    val mainScope = CoroutineScope(Dispatchers.Main + SupervisorJob() + errorHandler)
    var inSampleByMemory = 1
    var inSampleBySize = 1
    var defInSampleSize = 1
    var preloadEnabled = true
    val controlTypes = HashMap<String, InputMode>()
    @JvmField
    var timeoutMs = 30000
    private val lock = Any()

    /**
     * Lazy creators start in onCreate or on the first await. Each getter below awaits inside
     * runBlocking, so a call from the main thread blocks it until the object is built.
     */
    val _myAnaliticsCreater: Deferred<MyAnalytics> = ioScope.async(start = CoroutineStart.LAZY) {
        MyAnalytics(this@GameApplication)
    }
    val _myThreadsCreater: Deferred<TextureThreadPool> = ioScope.async(start = CoroutineStart.LAZY) {
        TextureThreadPool(this@GameApplication)
    }
    val _soundCreater: Deferred<SoundPoolManager> = ioScope.async(start = CoroutineStart.LAZY) {
        SoundPoolManager(this@GameApplication)
    }
    /**
     * This one is not started in onCreate. It is built on the first getMusic() call.
     */
    val _musicCreater: Deferred<MusicVolume> = ioScope.async(start = CoroutineStart.LAZY) {
        MusicVolume(this@GameApplication)
    }
    val _bitmapMetods: Deferred<BitmapCache> = ioScope.async(start = CoroutineStart.LAZY) {
        BitmapCache(this@GameApplication)
    }
    val _netServicesCreater: Deferred<NetServices> = ioScope.async(start = CoroutineStart.LAZY) {
        NetServices(this@GameApplication)
    }
    var _storageCreater: Deferred<SettingsStore> = ioScope.async(start = CoroutineStart.LAZY) {
        SettingsStore(this@GameApplication)
    }
    /**
     * Started first in onCreate, once the application is attached: the renderer loads resources.
     */
    val _myRendererCreater: Deferred<GameRenderer> = ioScope.async(start = CoroutineStart.LAZY) {
        createMyRenderer()
    }
    val _mySettingsCreater: Deferred<AdSettings> = ioScope.async(start = CoroutineStart.LAZY) {
        AdSettings(this@GameApplication)
    }
    val _adsControlCreater: Deferred<AdsControl> = ioScope.async(start = CoroutineStart.LAZY) {
        AdsControl(this@GameApplication)
    }
    val _touchControlCreater: Deferred<TouchController> = ioScope.async(start = CoroutineStart.LAZY) {
        createTouchInput()
    }
    val _gameScore: Deferred<LevelProgress> = ioScope.async(start = CoroutineStart.LAZY) {
        createGameScore()
    }
    val _levelIndexControl: Deferred<LevelTracker> = ioScope.async(start = CoroutineStart.LAZY) {
        LevelTracker(this@GameApplication)
    }
    /**
     * Captured at field initialisation. It is the base for the "allLoaded/Sec" figure logged when
     * loading ends.
     */
    private val startNanos: Long = System.nanoTime()

    // Here we initiate any async loading.
    override fun onCreate() {
        System.out.println("MyApplication loadAll onCreate")
        debugMode = false
        _myRendererCreater.start()
        _myAnaliticsCreater.start()
        _soundCreater.start()
        _netServicesCreater.start()
        _bitmapMetods.start()
        _myThreadsCreater.start()
        _mySettingsCreater.start()
        _storageCreater.start()
        _adsControlCreater.start()
        _touchControlCreater.start()
        _gameScore.start()
        _levelIndexControl.start()
        // The creators are started first so their construction overlaps the rest of startup.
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
        ioScope.launch(errorHandler) { lateInitCoroutine(this@GameApplication) }
    }

    final override fun onTerminate() {
        // Android calls onTerminate only in emulated process environments, so this log is not
        // written on devices.
        myAnalitics.log("MyApplication onTerminate")
        super.onTerminate()
    }

    open fun onLevelTick() {
    }

    open fun onPauseHook() {
    }

    suspend fun loadAll() {
        // Both myAnalitics and textures block here until the analytics and thread-pool objects
        // exist.
        myAnalitics.log("MyApplication loadAll start control done:" + textures.count { it.isCompleted } + "/" + textures.size)
        var progress: Float
        _myAnaliticsCreater.await()
        myAnalitics.log("MyApplication loadAll await -1 availableProcessors=" + Runtime.getRuntime().availableProcessors())
        _soundCreater.await()
        myAnalitics.log("MyApplication loadAll await 0 availableProcessors=" + Runtime.getRuntime().availableProcessors())
        _netServicesCreater.await()
        _bitmapMetods.await()
        _myRendererCreater.await()
        myRenderer.interfaceJob.await()
        _myThreadsCreater.await()
        myAnalitics.log("MyApplication loadAll await 1")
        _mySettingsCreater.await()
        _storageCreater.await()
        myAnalitics.log("MyApplication loadAll await 2 ")
        _adsControlCreater.await()
        _touchControlCreater.await()
        myAnalitics.log("MyApplication loadAll await done")
        // Wait for the remaining background jobs, updating the loading screen progress meanwhile.
        val size = textures.count { it.isCompleted }
        while (true) {
            val notReady = textures.filterNot { it.isCompleted }
            if (notReady.isEmpty()) {
                break
            }
            // The wait sleeps on an ioScope thread rather than suspending, so it holds one pool
            // thread until every pending job completes.
            if (Thread.currentThread().isInterrupted) break
            try {
                Thread.sleep(100)
            } catch (e: InterruptedException) {
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            val s = myRenderer.interface3D
            val c3 = s.initialState
            // The loading sprite is updated only while the initial state is a Loading screen.
            // Otherwise the loop just waits.
            if (c3 is LoadingScene) {

                val done = textures.count { it.isCompleted }
                val  t = ("MyApplication loadAll done:" + done + "/" + textures.size)
                myAnalitics.log(t)
                progress = (textures.count { it.isCompleted } - size) / Math.max(
                    1f,
                    (textures.size.toFloat() - size)
                )
                 System.out.println("MyApplication loadAll currentProgress="+progress +"  progress="+progress)
                (s.initialState as LoadingScene).loadingSprite.setProgress(progress)
            }
        }
        // Set only after every pending job has completed.
        loaded = true
        if (preloadEnabled) {
            // Only the first registered GL thread gets the preload task. Nothing is posted when no
            // thread is registered yet.
            val threadId = myRenderer.taskQueues.keys.firstOrNull()
            if (threadId != null) {
                myRenderer.postTask(FutureTask(RenderTask2(this, threadId, 0)), threadId)
                System.out.println("preCash to thread$threadId")
            }
        }

        val s = myRenderer.interface3D
        s.activeState = s.menu
        // Nanoseconds to milliseconds, then to seconds: 2,500,000,000 ns gives 2500 ms, logged as
        // 2.5.
        myAnalitics.logMessage("allLoaded/Sec", "" + ((System.nanoTime() - startNanos) / 1000000L)/1000.0f)
        myRenderer.qualityTimer = 10000000000L
    }

    private val textures: ConcurrentLinkedQueue<Job>
        get() = myThreads.pendingTasks

    val currentLevel: Int
        get() = levelIndexControl.currentLevel

    val gameScore: LevelProgress
        get() = runBlocking { _gameScore.await() }


    open fun onDisplayReady() {
    }

    val storage: SettingsStore
        get() = runBlocking { _storageCreater.await() }

    open fun getDefaultValue(): Int {
        return 0
    }

    val levelIndexControl: LevelTracker
        get() = runBlocking { _levelIndexControl.await() }
    val sounds: SoundPoolManager
        get() = runBlocking { _soundCreater.await() }
    val bitmapMethods: BitmapCache
        get() = runBlocking { _bitmapMetods.await() }
    val levelMax: Int
        get() = levelIndexControl.levelCount
    val loginName: String
        get() {
            val name = storage.getString("login")
            // An empty string is returned when no login is stored.
            return name ?: ""
        }

    /**
     * Clamped at zero: 5 stars with 8 bonus gives 0, not -3.
     */
    val points: Int
        get() = Math.max(
            0,
            gameScore.totalStars - gameScore.bonusTotal
        )

    val adsControl: AdsControl
        get() = runBlocking { _adsControlCreater.await() }
    val myAnalitics: MyAnalytics
        get() = runBlocking { _myAnaliticsCreater.await() }
    val analytics: MyAnalytics
        get() = myAnalitics
    fun getLogger(): MyAnalytics = myAnalitics

    /** The ad screen shown over the game, if any; Back hides it. */
    var ads: RenderScene? = null

    /** Highest quality step the renderer may start with (lateInitCoroutine); no limit unless an app sets one. */
    open var graphicsLimit = Int.MAX_VALUE
    val graphicsSettings: QualityController
        get() = myRenderer.getStage() as QualityController

    fun getMusic(): MusicVolume {
        return runBlocking {
            music = _musicCreater.await()
            music!!
        }
    }
    // The settings screen's names: the music setting if it was built already, and building it.
    val musicPlayer: MusicVolume? get() = music
    fun requireMusicPlayer(): MusicVolume = getMusic()

    /** Returns once loadAll has finished; the ad settings are applied only after that (AdsControl). */
    suspend fun onGameReady() {
        while (!loaded) delay(100)
    }

    val levelState: RenderNode get() {
        synchronized(lock) {
            // The check and rebuild run under lock, so concurrent callers do not both call
            // setState for the same level. A rebuild happens when there is no state or its kind
            // differs from currentLevel.
            if (level == null || level!!.kind != currentLevel) onLevelChanged(currentLevel)
        }
        return level!!
    }

    val myRenderer: GameRenderer
        get() = runBlocking { _myRendererCreater.await() }
    val renderer: GameRenderer
        get() = myRenderer
    val myThreads: TextureThreadPool
        get() = runBlocking { _myThreadsCreater.await() }
    val threads: TextureThreadPool
        get() = myThreads
    val netServices: NetServices
        get() = runBlocking { _netServicesCreater.await() }

    open fun onResumeHook() {
        try {
            if (levelState.state == 2) levelState.setState(3)
            if (myRenderer.interface3D.fallbackState == myRenderer.interface3D.afterLevel) {
                myRenderer.interface3D.activeState = myRenderer.interface3D.menu
            }
            val stage = myRenderer.getStage()
            // Locks on the pending collection itself while clearing it, so other code that also
            // synchronizes on it sees a consistent list.
            synchronized(stage.timestamps) {
                stage.timestamps.clear()
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            myAnalitics.logError(null,t)

        }
    }

    open fun onLevelChanged(level: Int) {
    }

    open fun createGameScore():LevelProgress{
        return  LevelProgress(this)
    }
    open fun createRenderer3D(interface3D:ScreenManager):MenuScene{
        return MenuScene(interface3D)
    }
    open fun createMyRenderer():GameRenderer{
        return GameRenderer(this)
    }
    open fun createOverlay(interface3D:ScreenManager): RenderScene? {
        return null
    }
    open fun createControl(interface3D:ScreenManager): RenderScene {
        return  LevelState(interface3D)
    }

    abstract fun createTouchInput():TouchController

    open fun createAds(): BaseRenderer? {
        return null
    }

    open fun onSetup() {
    }

    open fun setDefaultSettings() {
    }

    fun openLiveWallpaper() {
        val componentName = ComponentName(packageName, packageName + ".Wallpaper")
        val intent = Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER")
        intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", componentName)
        // All wallpaper intents share request code 221. When activity is null, nothing is launched
        // and no fallback is tried.
        activity?.startActivityForResult(intent, 221)
    }

    fun setWallpaper() {
        println("Wallpaper staart $wallpaperAttempt")
        try {
            // Attempts run in order 0 to 3, then fall to a toast. A thrown error, or attempt 3,
            // advances to the next method.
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
                    myAnalitics.logMessage("wallpaper", "Unawailable")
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
        wallpaperAttempt += 1
        // The index reached is stored under "WallpaperMethod" on every step.
        storage.putValue("WallpaperMethod", wallpaperAttempt)
        setWallpaper()
    }

    fun loadAdSettings(fileName: String, runnable: Runnable? = null, z: Boolean = true) {
        val services = netServices
        val referenceHelper = services.fileHelper
        services.myApplication.ioScope.launch {
            loadFile("ad_settings/", fileName,
            services, referenceHelper, z, runnable)
        }
    }

    open fun onAfterLoad() {
    }

     inner class CoroutineErrorHandler   : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        /**
         * myAnalitics blocks until analytics is built, so an error raised before then waits here.
         */
        override fun handleException(context: CoroutineContext, throwable: Throwable) {
           throwable.printStackTrace()
            myAnalitics.logError(null,throwable)
        }
    }

    companion object {
        const val DEFAULT_STATE = 0

        @JvmStatic
        fun logDisplayConfig(app: GameApplication) {
            val language: String
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The locale list exists from API 24. Older versions read the single deprecated locale
                // field.
                language = app.resources.configuration.locales.get(0).language
            } else {
                language = app.resources.configuration.locale.language
            }
            app.myAnalitics.logMessage("Lang", language)
            app.myAnalitics.logMessage("inSampleBySize", "" + app.inSampleBySize)
            app.myAnalitics.logMessage("inSampleByMemory", "" + app.inSampleByMemory)
            app.myAnalitics.logMessage("defInSampleSize", "" + app.defInSampleSize)
        }
    }
}
