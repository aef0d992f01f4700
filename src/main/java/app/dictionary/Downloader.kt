package app.dictionary

import g5.f_2.judian
import net.jalvovia.g0_2
import net.jalvovia.i0_2
import java.io.File

class Downloader {

    @JvmField
    val client: g0_2 = g0_2()

    /**
     * DownloadCallback assigns listener to Downloader.Listener, so it must implement that
     * interface.
     */
    fun download(url: String, destDir: String?, listener: judian) {
        val request = i0_2.search_2().search(url).e()
        client.a(request).h(DownloadCallback(listener, destDir))
    }

    companion object {
        @JvmField
        var instance: Downloader? = null
    }

    object Provider {
        fun get(): Downloader {
            // Creates the shared instance on the first call; later calls reuse it.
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
