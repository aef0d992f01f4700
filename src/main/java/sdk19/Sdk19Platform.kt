/*
 * Subclasses Kotlin's internal PlatformImplementations, which the file-level suppressions make
 * reachable, and chooses how addSuppressed works from the Android API level. SdkVersion reads
 * Build.VERSION.SDK_INT once by reflection. It gives null when the class is missing or the value
 * is not positive. An unknown level counts as new enough.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package sdk19

import kotlin.internal.PlatformImplementations

open class Sdk19Platform : PlatformImplementations() {
    private fun isAtLeastSdk(minSdk: Int): Boolean {
        // For example, sdkInt 18 with minSdk 19 gives false and falls back to super, while a null
        // sdkInt gives true.
        return SdkVersion.sdkInt?.let { it >= minSdk } ?: true
    }

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (isAtLeastSdk(19)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    object SdkVersion {
        @JvmField
        val sdkInt: Int? = try {
            val buildCls = Class.forName("android.os.Build\$VERSION")
            val sdkIntFld = buildCls.getField("SDK_INT")
            sdkIntFld.get(null) as? Int
        } catch (t: Throwable) {
            null
        }.takeIf { it != null && it > 0 }
    }
}
