package app.scheduler;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A pool of up to maxPoolSize daemon worker threads named after the scheduler. A task that finds no
 * idle worker gets a new one; idle workers above corePoolSize end after idleWorkerKeepAliveNs.
 */
public final class CoroutineScheduler {
    public final String schedulerName;
    public final ThreadPoolExecutor executor;

    public CoroutineScheduler(int corePoolSize, int maxPoolSize, long idleWorkerKeepAliveNs, final String schedulerName) {
        this.schedulerName = schedulerName;
        final AtomicInteger count = new AtomicInteger();
        // Math.max keeps the maximum from falling below the core size, which ThreadPoolExecutor
        // rejects. A SynchronousQueue holds no tasks, so each task goes to an idle worker or a new
        // thread.
        this.executor = new ThreadPoolExecutor(corePoolSize, Math.max(corePoolSize, maxPoolSize), idleWorkerKeepAliveNs,
                TimeUnit.NANOSECONDS, new SynchronousQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // Numbering starts at 1 for each scheduler.
                Thread thread = new Thread(r, schedulerName + "-worker-" + count.incrementAndGet());
                // Daemon workers do not keep the JVM alive.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /**
     * tailDispatch only matters for work stealing between workers, which this pool leaves to its
     * shared queue.
     */
    public void dispatch(Runnable block, TaskHandle handle, boolean tailDispatch) {
        // A DispatchTask is passed on as is; anything else is wrapped with its submission time and
        // handle.
        DispatchTask task = block instanceof DispatchTask ? (DispatchTask) block
                : new RunnableTask(block, SchedulerConfig.clock.nanoTime(), handle);
        executor.execute(task);
    }
}
