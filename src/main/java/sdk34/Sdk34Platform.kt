/*
 * Extends Sdk19Platform, keeping its addSuppressed choice, and picks the default Random source by
 * API level. It declares its own SdkVersion and check because the parent's check is private.
 * Inside this class, SdkVersion refers to the nested object declared here, which reads SDK_INT the
 * same way.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package sdk34

import kotlin.random.Random
import kotlin.random.jdk8.PlatformThreadLocalRandom
import sdk19.Sdk19Platform

open class Sdk34Platform : Sdk19Platform() {
    /**
     * Public, unlike the private check in Sdk19Platform; an unknown level returns true.
     */
    fun isAtLeastSdk(minSdk: Int): Boolean {
        return SdkVersion.sdkInt?.let { it >= minSdk } ?: true
    }

    override fun defaultPlatformRandom(): Random {
        // For example, sdkInt 33 gives false and uses the superclass default, while 34 or an
        // unknown level gives PlatformThreadLocalRandom.
        return if (isAtLeastSdk(34)) {
            PlatformThreadLocalRandom()
        } else {
            super.defaultPlatformRandom()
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
