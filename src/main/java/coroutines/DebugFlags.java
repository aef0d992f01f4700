package coroutines;

/**
 * Internal self-checks run only when Java assertions are enabled for this package.
 */
public final class DebugFlags {
    /**
     * Read once when the class loads; changing the assertion setting later has no effect.
     */
    public static final boolean assertionsEnabled = DebugFlags.class.desiredAssertionStatus();
}
