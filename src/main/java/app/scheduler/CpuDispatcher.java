/*
 * Dispatcher singleton that ignores the execution context and submits each block to the scheduler
 * of Dispatchers.Default with the NON_BLOCKING handle.
 */
package app.scheduler;

import context.ExecutionContext;
import coroutines.TaskDispatcher;

public final class CpuDispatcher extends TaskDispatcher {
    public static final CpuDispatcher INSTANCE = new CpuDispatcher();

    @Override
    public final void dispatch(ExecutionContext context, Runnable block) {
        Dispatchers.Default.coroutineScheduler.dispatch(block, SchedulerConfig.NON_BLOCKING, false);
    }
}
