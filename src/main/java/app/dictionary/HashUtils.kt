/*
 * Helpers that produce the MD5 hex digest of a byte array and a compact UTC timestamp string.
 */
package app.dictionary

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

object HashUtils {
    @Throws(NoSuchAlgorithmException::class)
    fun md5Hex(bs: ByteArray): String? {
        val hash = MessageDigest.getInstance("MD5").run {
            update(bs)
            digest()
        }

        hash?:return null

        val hex = StringBuilder(hash.size * 2)
        for (b in hash) {
            // Masks each byte to 0..255 before hex conversion and pads single digits. For example,
            // 0x0A gives "a" and then "0a", so 16 digest bytes give 32 characters.
            var str = (b.toInt() and 0xFF).toString(16)
            if (str.length == 1) {
                str = "0$str"
            }
            hex.append(str)
        }
        return hex.toString()
    }

    // 获取当前UTC时间戳，例如20170802T121052Z
    fun utcTimestamp(): String {
        val currentTime = Calendar.getInstance(TimeZone.getTimeZone("UTC")).time
        println("currentTime  == $currentTime")
        val utcTimestamp = SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'")
        // The formatter needs its own UTC zone, because a Date carries none and the default zone
        // would shift the hours.
        utcTimestamp.timeZone = TimeZone.getTimeZone("UTC")
        return utcTimestamp.format(currentTime)
    }
}
