/*
 * Holds three named Symbol markers, NULL, UNINITIALIZED and DONE, exposed as static fields through
 * JvmField.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package o6

import kotlinx.coroutines.internal.Symbol

internal object Sentinels {
    @JvmField
    val nullMarker = Symbol("NULL")
    @JvmField
    val uninitializedMarker = Symbol("UNINITIALIZED")
    @JvmField
    val doneMarker = Symbol("DONE")

}
