/*
 * Holds the one shared Default dispatcher, built with the larger of 2 and the processor count and
 * 60 seconds written in nanoseconds.
 */
package app.scheduler;

/**
 * The shared dispatchers.
 */
public final class Dispatchers {
    public static final DefaultDispatcher Default = new DefaultDispatcher(
            Math.max(2, Runtime.getRuntime().availableProcessors()), 2097150, 60L * 1000 * 1000 * 1000);
}
