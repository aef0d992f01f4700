/*
 * TaskHandle that reports the mode given to its constructor, with a release that does nothing.
 */
package app.scheduler;

public final class TaskHandleImpl implements TaskHandle {
    public final int mode;

    public TaskHandleImpl(int mode) {
        this.mode = mode;
    }

    @Override
    public final int getMode() {
        return this.mode;
    }

    @Override
    public final void release() {

    }
}
