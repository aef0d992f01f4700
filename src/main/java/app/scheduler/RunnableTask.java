/*
 * Task that wraps a Runnable together with its submission time and handle, running the block and
 * then releasing the handle.
 */
package app.scheduler;

import text.StringBuilders;

public final class RunnableTask extends DispatchTask {

    public final Runnable block;

    public RunnableTask(Runnable block, long submissionTime, TaskHandle taskContext) {
        super(submissionTime, taskContext);
        this.block = block;
    }

    @Override
    public final void run() {
        // The finally releases the handle even when the block throws; the exception still
        // propagates to the caller.
        try {
            this.block.run();
        } finally {
            this.handle.release();
        }
    }

    @Override
    public final String toString() {
        // Produces text such as Task[Foo@<identity hash in hex>, 500, <handle>].
        StringBuilder sb = StringBuilders.of("Task[");
        sb.append(this.block.getClass().getSimpleName())
                .append('@')
                .append(Integer.toHexString(System.identityHashCode(this.block)))
                .append(", ")
                .append(this.submissionTime)
                .append(", ")
                .append(this.handle)
                .append(']');
        return sb.toString();
    }
}
