/*
 * Empty final class with no members; it cannot be subclassed.
 */
package w;

public final class Marker {
}
