package app.scheduler;

/**
 * Shared scheduler settings: the task modes (0 non-blocking, 1 blocking), the clock and how long a
 * task must wait before another worker may take it.
 */
public final class SchedulerConfig {
    public static final TaskHandle DEFAULT_HANDLE = new TaskHandleImpl(0);
    /**
     * Both handles use mode 0, so the default handle counts as non-blocking.
     */
    public static final TaskHandle NON_BLOCKING = new TaskHandleImpl(0);

    public interface Clock {
        long nanoTime();
    }

    public static final Clock clock = System::nanoTime;

    /**
     * 100000 ns is 100 µs.
     */
    public static final long purgeTimeoutNanos = 100000L;
}
