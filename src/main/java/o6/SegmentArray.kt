/*
 * Abstract holder for a nullable array of SegmentBase-bounded segments.
 */
package o6

internal abstract class SegmentArray<S : SegmentBase<*>> {
    var segments: Array<S>? = null
}
