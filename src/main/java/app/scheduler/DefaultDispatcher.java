/*
 * Dispatcher that owns a CoroutineScheduler built from its pool sizes, keep-alive time and a fixed
 * name, and submits every block to it with DEFAULT_HANDLE, ignoring the execution context.
 */
package app.scheduler;

import context.ExecutionContext;
import coroutines.ExecutorTaskDispatcher;

public class DefaultDispatcher extends ExecutorTaskDispatcher {
    public final int corePoolSize;
    public final int maxPoolSize;
    public final long idleWorkerKeepAliveNs;
    public final String schedulerName;
    public CoroutineScheduler coroutineScheduler;

    public DefaultDispatcher(int corePoolSize, int maxPoolSize, long idleWorkerKeepAliveNs) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.idleWorkerKeepAliveNs = idleWorkerKeepAliveNs;

        this.schedulerName = "DefaultDispatcher";
        // createScheduler reads the four fields above, so they must be assigned before this call
        // or the scheduler would receive zeros and a null name.
        this.coroutineScheduler = createScheduler();
    }

    @Override
    public final void dispatch(ExecutionContext context, Runnable block) {
        this.coroutineScheduler.dispatch(block, SchedulerConfig.DEFAULT_HANDLE, false);
    }

    public final CoroutineScheduler createScheduler() {
        return new CoroutineScheduler(this.corePoolSize, this.maxPoolSize, this.idleWorkerKeepAliveNs, this.schedulerName);
    }
}
