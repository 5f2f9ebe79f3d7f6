package app.render

import com.android.volley.VolleyError
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader
import java.util.ArrayList
import java.util.HashMap
import kotlin.coroutines.resume

class NetServices (val myApplication: GameApplication) {
    val requestQueue = n0.k_2.a(myApplication)

    var ratesJob: Deferred<*>? = null
    var mirrors = ArrayList<String>()
    var hosts = ArrayList<String>()

    var fileHelper = FileHelper()

    // Tries HTTPS first and falls back to plain HTTP when that attempt yields nothing.
    suspend fun httpsGetFileRequest(name: String, url: String, file: File, timeout: Long): File? = suspendCoroutineWithTimeout<File?>(timeout / 2) { suspendContinuation ->
        val bytesRequest = ByteArrayRequest(
            url = "https://$name/$url",
            listener = { response: ByteArray? ->
                myApplication.analytics.logEvent("Network_Log", "file $url  -have data")
                myApplication.singleThreadScope.launch(block = FileSaveLoggingJob(file, response, suspendContinuation, this@NetServices, url))
            },
            errorListener = { it: VolleyError ->
                it.printStackTrace()
                myApplication.analytics.logEvent("Network_Log", "file $url  -dawnload ERROR")
                suspendContinuation.resume(null)
            }
        )
        requestQueue.a(bytesRequest)
    } ?: suspendCoroutineWithTimeout<File?>(timeout / 2) { suspendContinuation ->
        val bytesRequest = ByteArrayRequest(
            url = "http://$name/$url",
            listener = { response: ByteArray? ->
                myApplication.analytics.logEvent("Network_Log", "file $url  -have data")
                myApplication.singleThreadScope.launch(block = FileSaveSilentJob(file, response, suspendContinuation, this@NetServices, url))
            },
            errorListener = { it: VolleyError ->
                it.printStackTrace()
                myApplication.analytics.logEvent("Network_Log", "file $url  -dawnload ERROR")
                suspendContinuation.resume(null)
            }
        )
        requestQueue.a(bytesRequest)
    }

    suspend fun httpsGetRequest(name: String, url: String, timeout: Long): String? = suspendCoroutineWithTimeout<String?>(timeout / 2) { suspendContinuation ->
        val stringRequest = n0.i_2(
            // 1 => post
            0,
            "https://$name/$url",
            m0.m_2.b_2<String> {
                println("Network_Log answer Get $it")
                suspendContinuation.resume(it)
            },
            m0.m_2.a_2 {
                println("Network_Log error Get $url")
                it.printStackTrace()
                suspendContinuation.resume(null)
            }
        )
        requestQueue.a(stringRequest)
    } ?: suspendCoroutineWithTimeout<String?>(timeout / 2) { suspendContinuation ->
        val stringRequest = n0.i_2(
            // 1 => post
            0,
            "http://$name/$url",
            m0.m_2.b_2<String> {
                println("Network_Log answer Get $it")
                suspendContinuation.resume(it)
            },
            m0.m_2.a_2 {
                println("Network_Log error Get $url")
                it.printStackTrace()
                suspendContinuation.resume(null)
            }
        )
        requestQueue.a(stringRequest)
    }

    suspend fun httpsPostRequest(name: String, url: String, body: String): String? = suspendCoroutineWithTimeout<String?>(5000) { suspendContinuation ->
        val stringRequest = object : n0.i_2(
            // 1 => post
            1,
            "https://$name/$url",
            m0.m_2.b_2<String> {
                println("Network_Log answer Get $it")
                suspendContinuation.resume(it)
            },
            m0.m_2.a_2 {
                println("Network_Log error Get")
                it.printStackTrace()
                suspendContinuation.resume(null)
            },
        ) {
            override fun e(): ByteArray = body.toByteArray()
        }
        requestQueue.a(stringRequest)
    } ?: suspendCoroutineWithTimeout<String?>(5000) { suspendContinuation ->
        val stringRequest = object : n0.i_2(
            // 1 => post
            1,
            "http://$name/$url",
            m0.m_2.b_2<String> {
                println("Network_Log answer Post $it")
                suspendContinuation.resume(it)
            },
            m0.m_2.a_2 {
                println("Network_Log error Post")
                it.printStackTrace()
                suspendContinuation.resume(null)
            },
        ) {
            override fun e(): ByteArray = body.toByteArray()
        }
        requestQueue.a(stringRequest)
    }

    inner class GameRatesDownloader{
        init {
            val job = GameRatesLoader(this@NetServices, this)

            if (ratesJob != null && !ratesJob!!.s()) {
                ratesJob?.u(null)
            }
            try {
                ratesJob = myApplication.singleThreadScope.async {
                    job.call()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        // After the marker, records come as '|'-terminated triples: number, name, number.
        fun parseRates(response: String){
            if (response.contains("|?!|!|!?|")) {
                var content = response.substring(response.indexOf("|") + 1)

                val records = ArrayList<ImageSpec>(11)

                while (content.contains("|")) {
                    val record = content.substring(0, content.indexOf("|"))
                    content = content.substring(content.indexOf("|") + 1)

                    if (!content.contains("|"))
                        break

                    val name = content.substring(0, content.indexOf("|"))
                    content = content.substring(content.indexOf("|") + 1)

                    if (!content.contains("|"))
                        break

                    val n = content.substring(0, content.indexOf("|"))
                    content = content.substring(content.indexOf("|") + 1)

                    try {
                        records.add(ImageSpec(name, Integer.parseInt(record), Integer.parseInt(n)))
                    } catch (e: Exception) {
                        break
                    }
                }

                if (Thread.currentThread().isInterrupted) return

                if (myApplication.renderer.e().a() is MenuScene) {
                    (myApplication.renderer.e().a() as MenuScene).records = records
                }
            }
        }
    }

    class ByteArrayRequest(
        url: String,
        private val listener: m0.m_2.b_2<ByteArray>,
        errorListener: m0.m_2.a_2?
    ) : m0.j_2<ByteArray>(0, url, errorListener) {
        private val headers: HashMap<String, String>? = null

        init {
            i = false
        }

        override fun g(): MutableMap<String, String>? {
            return headers
        }

        override fun b(response: ByteArray?) {
            listener.a(response)
        }

        override fun l(response: m0.i_2): m0.m_2<ByteArray> {
            return m0.m_2(
                response.a,
                n0.d.a(response)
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
                            application.analytics.logEvent("Network_Log", "$fileName read success. ")
                        }
                    }
                }
            } catch (e: FileNotFoundException) {
                return lines
            }

            return lines
        }

        suspend fun downloadFile(name: String, filename: String, replace: Boolean, timeout: Long): File? {
            val file = File(filename)
            if (!replace && file.exists()){
                myApplication.analytics.logEvent("Network_Log", "file $filename  -already downloaded")
                return file
            }
            for (i in hosts) {
                val url = httpsGetFileRequest(i, name, file, timeout)
                if (url != null) {
                    return url
                }
            }
            return null
        }
    }
}
