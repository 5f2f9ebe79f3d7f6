/*
 * Performs one-time startup. It sets app.defInSampleSize from the screen size and free memory, and
 * fills in default settings when preferences are empty. It then caps the graphics quality level,
 * queues tasks on app.threads, and launches the resume hook and loadAll on app.ioScope.
 */
package app.render

import android.app.ActivityManager
import android.content.Context
import app.scene.DispatchRunnable
import kotlinx.coroutines.launch
import kotlin.math.min

fun lateInitCoroutine(app: GameApplication) {
	app.renderer.getWorldRenderer()
	var timeMillis = System.nanoTime()

	val metrics = app.resources.displayMetrics
	val defaultTextResolution = min(metrics.widthPixels, metrics.heightPixels)
	// double the screen factor while the shorter side times the factor stays below 512
	while ((1024 / 2.0f) / app.inSampleBySize / defaultTextResolution > 1 && app.inSampleBySize < 16) {
		app.inSampleBySize *= 2
	}
	val memoryInfo = ActivityManager.MemoryInfo().also {
		val activityManager =
			app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
		activityManager.getMemoryInfo(it)
	}
	val memMB = memoryInfo.availMem / 1048576L

	// double the memory factor while the available megabytes times the factor stay below 100
	if (memMB > 0) {
		while (100.0f / app.inSampleByMemory / memMB > 1 && app.inSampleByMemory < 4) {
			app.inSampleByMemory *= 2
		}
	}
	// The larger of the two factors is used, capped at 4, so factors of 16 and 2 give 4.
	app.defInSampleSize = 4.coerceAtMost(app.inSampleBySize.coerceAtLeast(app.inSampleByMemory))

	if (app.storage.preferences.all.isEmpty()) {
		app.setDefaultSettings()
	}
	val graphicsLimit = app.graphicsLimit
	val graphicsSettings = app.graphicsSettings
	graphicsSettings.qualityLevel = min(graphicsSettings.levelCount - 1, graphicsLimit)

	timeMillis = (System.nanoTime() - timeMillis) / 1000000
	println("myApplicationLateInitTask $timeMillis ms")
	app.threads.submit(
		ControlTask(
			1,
			app
		)
	)
	// The flag is read before it is written, so BackgroundTask is queued only on the first launch.
	val isFirstLoad = app.storage.getBoolean("notFirstLoad") == null
	app.storage.putValue("notFirstLoad", true)
	if (isFirstLoad) {
		app.threads.submit(
			BackgroundTask(
				0,
				app
			)
		)
	}
	println("MyApplication loadAll createOptionalTasks")
	app.onSetup()
	app.threads.submit(
		DispatchRunnable(
			3,
			app
		)
	)
	app.ioScope.launch {
		resumeHookCoroutine(app)
	}
	app.ioScope.launch(app.errorHandler) {
		loadAllCoroutine(app)
	}
}
