package app.scheduler;

import context.ExecutionContext;
import coroutines.TaskDispatcher;

/**
 * A dispatcher with no threads of its own: the block runs at once on the caller's thread.
 */
public class BaseDispatcher extends TaskDispatcher {
    @Override
    public void dispatch(ExecutionContext context, Runnable block) {
        // No thread switch: the block finishes before dispatch returns.
        block.run();
    }
}
