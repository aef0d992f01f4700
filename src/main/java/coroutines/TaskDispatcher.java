package coroutines;

import context.ExecutionContext;
import internal.LimitedTaskDispatcher;

/**
 * Runs blocks somewhere: on a pool, a thread or in place.
 */
public abstract class TaskDispatcher {

    public abstract void dispatch(ExecutionContext context, Runnable block);

    /**
     * A view of this dispatcher that runs at most parallelism blocks at a time.
     */
    public LimitedTaskDispatcher limitParallelism(int parallelism) {
        // Each call returns a new wrapper around this dispatcher, which itself stays as it is.
        return new LimitedTaskDispatcher(this, parallelism);
    }
}
