/*
 * Dispatcher and Executor whose dispatch and execute both forward to one static,
 * parallelism-limited dispatcher that the static initializer creates from CpuDispatcher.INSTANCE;
 * close always throws IllegalStateException.
 */
package app.scheduler;

import java.util.concurrent.Executor;

import context.EmptyExecutionContext;
import context.ExecutionContext;
import coroutines.ExecutorTaskDispatcher;
import internal.LimitedTaskDispatcher;
import internal.SystemProps;
import ranges.Ranges;

public final class IoDispatcher extends ExecutorTaskDispatcher implements Executor {
    public final static LimitedTaskDispatcher limitedDispatcher;

    @Override
    public final void dispatch(ExecutionContext context, Runnable block) {
        limitedDispatcher.dispatch(context, block);
    }

    @Override
    public final void close() {
        throw new IllegalStateException("Cannot be invoked on Dispatchers.IO");
    }

    @Override
    public final void execute(Runnable command) {
        // Executor callers supply no context, so EmptyExecutionContext is passed to dispatch.
        this.dispatch(EmptyExecutionContext.INSTANCE, command);
    }

    @Override
    public final String toString() {
        return "Dispatchers.IO";
    }

    static {
        new IoDispatcher();
        // SystemProps.intProperty reads the parallelism cap from the named system property, with a
        // default that Ranges.atLeast derives from 64 and the processor count.
        limitedDispatcher = CpuDispatcher.INSTANCE.limitParallelism(
                SystemProps.intProperty("kotlinx.coroutines.io.parallelism", Ranges.atLeast(64, SystemProps.availableProcessors()), 0, 0, 12)
        );
    }
}
