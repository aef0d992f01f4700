/*
 * Empty abstract generic base that SegmentArray uses as its segment bound.
 */
package o6

internal abstract class SegmentBase<F> {

}
