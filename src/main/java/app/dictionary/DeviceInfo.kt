/*
 * Builds a semicolon-separated device description from the OS name and version, the manufacturer
 * and the model. It picks the OS name through a reflective brand check and, on that branch, reads
 * the version from a system property by reflection.
 */
package app.dictionary

import android.os.Build
import android.text.TextUtils

/**
 * Device Info Tool set
 */
object DeviceInfo {
    /**
     * The result has four fields. For example, release 13, maker X and model Y give
     * "Android;13;X;Y". On the Harmony branch the version comes from getSystemProperty and may be
     * empty.
     */
    fun deviceInfo(): String {
        val sb = StringBuilder()
        sb.append(
            if (isHarmonyOs()) "HarmonyOS;" + getSystemProperty("hw_sc.build.platform.version") else "Android;" + Build.VERSION.RELEASE
        ).append(';')
            .append(Build.MANUFACTURER).append(';')
            .append(Build.MODEL)
        return sb.toString()
    }

    fun isHarmonyOs(): Boolean {
        try {
            val buildExClass = Class.forName("com.huawei.system.BuildEx")
            // getOsBrand is invoked with the class itself as receiver. Any Throwable in the lookup
            // or the call falls through to false.
            val osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass)
            return "Harmony".equals(osBrand.toString(), true)
        } catch (e: Throwable) {
        }
        return false
    }

    // Reads a system property through the hidden SystemProperties class; any failure yields ""
    private fun getSystemProperty(propName: String): String {
        return try {
            val systemProperties = Class.forName("android.os.SystemProperties")
            val value = systemProperties.getDeclaredMethod("get", String::class.java)
                .invoke(systemProperties, propName) as String
            if (TextUtils.isEmpty(value)) "" else value
        } catch (e: Throwable) {
            ""
        }
    }

}
