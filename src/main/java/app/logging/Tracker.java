/*
 * Declares an object that reports whether it is active and a long elapsed value.
 */
package app.logging;

public interface Tracker {
    boolean isActive();

    long getElapsed();
}
