/*
 * Holds one static method that does nothing when called.
 */
package app.download;

public final class EmptyHelper {

    public static void empty() {
    }
}
