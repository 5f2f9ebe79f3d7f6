/*
 * Wraps one Volley request queue so coroutines can fetch strings, raw bytes and POST replies as
 * suspend calls, each attempt capped by suspendCoroutineWithTimeout. Every request method tries
 * the https URL first and, when that attempt resumes with null or times out, repeats it over http.
 * FileHelper walks fileServers in order to download a file and reads app-private text files.
 * GameRatesDownloader starts a rates load on the app's single-thread scope, cancelling any
 * unfinished earlier load held in ratesJob, and parses the reply into the menu scene's records.
 */
package app.render

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader
import java.util.ArrayList
import java.util.HashMap
import kotlin.coroutines.resume

class NetServices (@JvmField val app: GameApplication) {
    /**
     * Built once from the application context; every request method in this class enqueues on this
     * same queue.
     */
    val requestQueue = Volley.newRequestQueue(app)

    /**
     * Last rates load started by GameRatesDownloader; a new downloader cancels it first if it has
     * not completed.
     */
    var ratesJob: Deferred<*>? = null
    @JvmField
    var javaServers = ArrayList<String>()
    /**
     * Hosts tried in list order by downloadFile; with an empty list no request is made and
     * downloadFile returns null, unless it returns an existing file first.
     */
    var fileServers = ArrayList<String>()

    var fileHelper = FileHelper()

    // Tries HTTPS first and falls back to plain HTTP when that attempt yields nothing.
    suspend fun httpsGetFileRequest(host: String, url: String, file: File, timeout: Long): File? = suspendCoroutineWithTimeout<File?>(timeout / 2) { continuation ->
        val bytesRequest = ByteArrayRequest(
            url = "https://$host/$url",
            listener = { response: ByteArray? ->
                app.analytics.logMessage("Network_Log", "file $url  -have data")
                app.singleThreadScope.launch(block = FileSaveLoggingJob(file, response, continuation, this@NetServices, url, null) as suspend CoroutineScope.() -> Unit)
            },
            errorListener = { it: VolleyError ->
                it.printStackTrace()
                app.analytics.logMessage("Network_Log", "file $url  -dawnload ERROR")
                continuation.resume(null)
            }
        )
        // Only enqueues; the continuation is resumed later, by the save job launched on success or
        // by the error listener with null. A null or a timeout falls through the ?: to the http
        // attempt. Example: timeout 10000 gives each scheme at most 5000 ms.
        requestQueue.add(bytesRequest)
    } ?: suspendCoroutineWithTimeout<File?>(timeout / 2) { continuation ->
        val bytesRequest = ByteArrayRequest(
            url = "http://$host/$url",
            listener = { response: ByteArray? ->
                app.analytics.logMessage("Network_Log", "file $url  -have data")
                app.singleThreadScope.launch(block = FileSaveSilentJob(file, response, continuation, this@NetServices, url, null) as suspend CoroutineScope.() -> Unit)
            },
            errorListener = { it: VolleyError ->
                it.printStackTrace()
                app.analytics.logMessage("Network_Log", "file $url  -dawnload ERROR")
                continuation.resume(null)
            }
        )
        // Same download over plain http with the other half of the timeout; null here is the
        // method's result, which makes downloadFile try its next host.
        requestQueue.add(bytesRequest)
    }

    /**
     * Splits the timeout evenly between schemes: timeout 8000 allows up to 4000 ms over https,
     * then up to 4000 ms over http. Only null triggers the fallback, so an empty but successful
     * body is returned as is.
     */
    suspend fun httpsGetRequest(host: String, url: String, timeout: Long): String? = suspendCoroutineWithTimeout<String?>(timeout / 2) { continuation ->
        val stringRequest = StringRequest(
            Request.Method.GET,
            "https://$host/$url",
            Response.Listener<String> {
                println("Network_Log answer Get $it")
                continuation.resume(it)
            },
            Response.ErrorListener {
                println("Network_Log error Get $url")
                it.printStackTrace()
                continuation.resume(null)
            }
        )
        requestQueue.add(stringRequest)
    } ?: suspendCoroutineWithTimeout<String?>(timeout / 2) { continuation ->
        val stringRequest = StringRequest(
            Request.Method.GET,
            "http://$host/$url",
            Response.Listener<String> {
                println("Network_Log answer Get $it")
                continuation.resume(it)
            },
            Response.ErrorListener {
                println("Network_Log error Get $url")
                it.printStackTrace()
                continuation.resume(null)
            }
        )
        requestQueue.add(stringRequest)
    }

    /**
     * Unlike the GET methods, each scheme gets a fixed 5000 ms, so a failing call can take about
     * 10 s whatever the caller wants.
     */
    suspend fun httpsPostRequest(host: String, url: String, body: String): String? = suspendCoroutineWithTimeout<String?>(5000) { continuation ->
        val stringRequest = object : StringRequest(
            Request.Method.POST,
            "https://$host/$url",
            Response.Listener<String> {
                println("Network_Log answer Get $it")
                continuation.resume(it)
            },
            Response.ErrorListener {
                println("Network_Log error Get")
                it.printStackTrace()
                continuation.resume(null)
            },
        ) {
            // Sends the string as UTF-8 bytes in place of StringRequest's form-parameter body; the
            // content type is not overridden.
            override fun getBody(): ByteArray = body.toByteArray()
        }
        requestQueue.add(stringRequest)
    } ?: suspendCoroutineWithTimeout<String?>(5000) { continuation ->
        val stringRequest = object : StringRequest(
            Request.Method.POST,
            "http://$host/$url",
            Response.Listener<String> {
                println("Network_Log answer Post $it")
                continuation.resume(it)
            },
            Response.ErrorListener {
                println("Network_Log error Post")
                it.printStackTrace()
                continuation.resume(null)
            },
        ) {
            override fun getBody(): ByteArray = body.toByteArray()
        }
        requestQueue.add(stringRequest)
    }

    inner class GameRatesDownloader{
        init {
            // The loader is built before the old job is cancelled and the new one started, so it
            // exists before any job runs.
            val loader = GameRatesLoader(this@NetServices, this)

            if (ratesJob != null && !ratesJob!!.isCompleted) {
                ratesJob?.cancel(null)
            }
            // async stores exceptions from loader.call() in the Deferred, so this catch only sees
            // failures while starting the coroutine.
            try {
                ratesJob = app.singleThreadScope.async {
                    loader.call()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        // After the marker, records come as '|'-terminated triples: rank, name, score.
        fun parseRates(response: String){
            if (response.contains("|?!|!|!?|")) {
                // Everything up to and including the marker is dropped; without a marker the
                // method changes nothing.
                var content = response.substring(response.indexOf("|?!|!|!?|") + "|?!|!|!?|".length)

                // 11 is only the starting capacity; the list grows if more records arrive.
                val records = ArrayList<RatesRecord>(11)

                // Trace: content "1|Ann|300|2|Bob|" adds (Ann, rank 1, score 300), then reads rank
                // "2" and name "Bob", leaves "" with no '|', and breaks, so the incomplete triple
                // is dropped.
                while (content.contains("|")) {
                    val rank = content.substring(0, content.indexOf("|"))
                    content = content.substring(content.indexOf("|") + 1)

                    if (!content.contains("|"))
                        break

                    val name = content.substring(0, content.indexOf("|"))
                    content = content.substring(content.indexOf("|") + 1)

                    if (!content.contains("|"))
                        break

                    val score = content.substring(0, content.indexOf("|"))
                    content = content.substring(content.indexOf("|") + 1)

                    // A rank or score that is not an integer ends parsing but keeps the records
                    // already collected.
                    try {
                        records.add(RatesRecord(name, Integer.parseInt(rank), Integer.parseInt(score)))
                    } catch (e: Exception) {
                        break
                    }
                }

                // An interrupted thread skips publishing, leaving the menu's current records
                // untouched.
                if (Thread.currentThread().isInterrupted) return

                // Records, even an empty list, are applied only if the menu is the active screen
                // at this moment; otherwise they are discarded.
                if (app.renderer.screens.activeState is MenuScene) {
                    (app.renderer.screens.activeState as MenuScene).records = records
                }
            }
        }
    }

    /**
     * Hands the response body to the listener as raw bytes, with no decoding.
     */
    class ByteArrayRequest(
        url: String,
        private val listener: Response.Listener<ByteArray>,
        errorListener: Response.ErrorListener?
    ) : Request<ByteArray>(Request.Method.GET, url, errorListener) {
        /**
         * Never assigned, so getHeaders always returns null and the request adds no headers of its
         * own.
         */
        private val headers: HashMap<String, String>? = null

        init {
            setShouldCache(false)
        }

        override fun getHeaders(): MutableMap<String, String>? {
            return headers
        }

        override fun deliverResponse(response: ByteArray?) {
            listener.onResponse(response)
        }

        /**
         * A cache entry is derived from the response headers, but setShouldCache(false) in init
         * keeps Volley from storing it.
         */
        override fun parseNetworkResponse(response: NetworkResponse): Response<ByteArray> {
            return Response.success(
                response.data,
                HttpHeaderParser.parseCacheHeaders(response)
            )
        }
    }

    inner class FileHelper{

        @Throws(IOException::class)
        fun readLines(fileName: String, application: GameApplication): ArrayList<String> {
            val lines = ArrayList<String>()

            try {
                application.openFileInput(fileName).use { fileInputStream ->
                    InputStreamReader(fileInputStream).use { inputStreamReader ->
                        BufferedReader(inputStreamReader).use { reader ->
                            var line: String?
                            while (true) {
                                line = reader.readLine()
                                if (line == null) break
                                if (line.equals("", ignoreCase = true)) continue
                                if (line.isEmpty()) continue

                                lines.add(line)
                            }
                            // Logged only after the whole file has been read.
                            application.analytics.logMessage("Network_Log", "$fileName read success. ")
                        }
                    }
                }
            } catch (e: FileNotFoundException) {
                return lines
            }

            return lines
        }

        /**
         * replace false with an existing file returns it at once with no network call; replace
         * true always downloads again.
         */
        suspend fun downloadFile(remotePath: String, filename: String, replace: Boolean, timeout: Long): File? {
            val file = File(filename)
            if (!replace && file.exists()){
                app.analytics.logMessage("Network_Log", "file $filename  -already downloaded")
                return file
            }
            // The timeout applies per host: two hosts with timeout 6000 can take about 12000 ms in
            // the worst case, 3000 ms per scheme on each host. The first non-null file wins.
            for (host in fileServers) {
                val downloaded = httpsGetFileRequest(host, remotePath, file, timeout)
                if (downloaded != null) {
                    return downloaded
                }
            }
            return null
        }
    }
}

/**
 * Suspends until [block]'s continuation is resumed and returns that value, or null once [timeoutMs]
 * has passed; a resume that comes after the timeout is ignored.
 */
suspend fun <T> suspendCoroutineWithTimeout(timeoutMs: Long, block: (CancellableContinuation<T>) -> Unit): T? =
    withTimeoutOrNull(timeoutMs) { suspendCancellableCoroutine(block) }
