/*
 * Turns log messages and errors into serialized events, queues them in a thread-safe queue and
 * posts them in the background to the Java servers. Each log call enqueues its event and then
 * calls flushEvents. flushEvents starts a sender coroutine on ioScope only when no earlier one is
 * still running. The sender drains the queue host by host, returning a failed event to the tail
 * and moving on to the next host.
 */
package app.render

import android.os.Build
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MyAnalytics(val app: GameApplication) : Logger() {
    val pendingEvents = ConcurrentLinkedQueue<String>()
    var sendJob: Job? = null

    override fun logError(message: String?, e: Throwable) {
        e.printStackTrace()
        val serializer = EventSerializer()
        // The detail is an array of arrays: the class name, then the exception message and the
        // caller's message when each is non-null, then up to five stack frames, e.g.
        // [["X"],["boom"],["f1"],["f2"]].
        val event = AnalyticsEvent(
            errorType,
            packageName,
            sdkVersion,
            versionName,
            System.currentTimeMillis().toString(),
            e.javaClass.name,
            "[[\"${e.javaClass.name}\"]," +
                    (e.message?.let { "[\"$it\"]," } ?: "") +
                    (message?.let { "[\"$it\"]," } ?: "") +
                    e.stackTrace.take(5).joinToString("\"],[\"", "[\"", "\"]") + "]",
        )
        pendingEvents.add(serializer.serialize(event))
        flushEvents()
    }

    override fun logMessage(tag: String, msg: String) {
        val serializer = EventSerializer()
        val event = AnalyticsEvent(
            eventType,
            packageName,
            sdkVersion,
            versionName,
            System.currentTimeMillis().toString(),
            tag,
            msg
        )
        val json = serializer.serialize(event)
        println(json)
        pendingEvents.add(json)
        flushEvents()
    }

    fun flushEvents() {
        // Checking for an unfinished job keeps a single drain loop running; an event queued
        // meanwhile is sent by that loop if it polls again.
        if (sendJob == null || sendJob!!.isCompleted) {
            sendJob = app.ioScope.launch {
                sendPending()
            }
        }
    }

    // sends queued events to each mirror; a failed event is queued again and the next mirror is tried
    private suspend fun sendPending() {
        // toList iterates over a copy, so the server list may change while sending. Any answer
        // other than "ok" ends that host's loop with the event back in the queue.
        for (host in app.netServices.javaServers.toList()) {
            var next = pendingEvents.poll()
            while (next != null) {
                val result = app.netServices.httpsPostRequest(host, "analytics/", next)
                if (result == "ok") {
                    next = pendingEvents.poll()
                } else {
                    pendingEvents.add(next)
                    break
                }
            }
        }
    }

    val eventType = "event"
    val packageName: String = app.packageName
    val sdkVersion = Build.VERSION.SDK_INT.toString()
    val errorType = "error"
    /**
     * Read once, during construction, for the app's own package.
     */
    val versionName: String =
        app.packageManager.getPackageInfo(packageName, 0).versionName!!
}
