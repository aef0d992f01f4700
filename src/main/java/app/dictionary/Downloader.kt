/*
 * Starts asynchronous HTTP GET downloads on one shared OkHttpClient and hands each response to a
 * DownloadCallback, which writes the file and notifies the Listener.
 */
package app.dictionary

import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

class Downloader {

    @JvmField
    val client: OkHttpClient = OkHttpClient()

    fun download(url: String, destDir: String?, listener: Listener) {
        val request = Request.Builder().url(url).build()
        // enqueue returns at once, and the listener is called later from OkHttp's worker thread.
        client.newCall(request).enqueue(DownloadCallback(listener, destDir))
    }

    companion object {
        @JvmField
        var instance: Downloader? = null
    }

    object Provider {
        fun get(): Downloader {
            // Creates the shared Downloader on the first call and returns that same one
            // afterwards.
            if (instance == null) {
                instance = Downloader()
            }
            return instance!!
        }
    }


    interface Listener {
        fun onSuccess(file: File)
        fun onProgress()
        fun onFailure()
    }
}
