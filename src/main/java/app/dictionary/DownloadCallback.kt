/*
 * OkHttp callback that streams a response body into a fixed-name file under destDir and reports
 * the outcome to a Downloader.Listener. onFailure covers network errors, while onResponse handles
 * the HTTP status, the copy loop and the closing of streams.
 */
package app.dictionary

import android.util.Log
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

class DownloadCallback(callback: Downloader.Listener, private val destDir: String?) : Callback {
    private val listener: Downloader.Listener = callback

    override fun onFailure(call: Call, e: IOException) {
        listener.onFailure()
    }

    /**
     * The name is fixed, so each download into the same directory overwrites the previous file.
     */
    private val fileName: String = "abc.tff"

    override fun onResponse(call: Call, response: Response) {

        var `is`: InputStream? = null
        val buf = ByteArray(2048)
        var len = 0
        var fos: FileOutputStream? = null

        if (destDir == null) {
            Log.e("destFileDir null ", "地址为空")
            return
        }

        val file = File(destDir)
        if (!file.exists()) {
            file.mkdirs()
        }
        val outFile = File(file, fileName)
        try {
            if (!response.isSuccessful) {
                response.close()
                listener.onFailure()
                return
            }
            `is` = response.body()?.byteStream()
            val total = response.body()!!.contentLength()
            fos = FileOutputStream(outFile)
            // Copies up to 2048 bytes per read and calls onProgress once per chunk, without
            // passing byte counts.
            while (`is`!!.read(buf).also { len = it } != -1) {
                fos.write(buf, 0, len)
                listener.onProgress()
            }
            fos.flush()
            listener.onSuccess(outFile)
        } catch (e: Exception) {
            listener.onFailure()
        } finally {
            // Each stream is closed in its own try block, so a failing close on one still lets the
            // other close.
            try {
                `is`?.close()
            } catch (e: IOException) {
            }
            try {
                fos?.close()
            } catch (e: IOException) {
            }
        }
    }
}
