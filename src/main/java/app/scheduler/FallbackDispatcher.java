/*
 * Singleton BaseDispatcher subclass that adds no behavior of its own.
 */
package app.scheduler;

public final class FallbackDispatcher extends BaseDispatcher {
    public static final FallbackDispatcher INSTANCE = new FallbackDispatcher();
}
