package o6

import kotlinx.coroutines.internal.r_2

/**
 * Each marker is created once here, so every user shares the same instance.
 */
internal object Sentinels {
    @JvmField
    val nullMarker = r_2("NULL")
    @JvmField
    val uninitializedMarker = r_2("UNINITIALIZED")
    @JvmField
    val doneMarker = r_2("DONE")

}
