/*
 * Per-task handle: LocalQueue counts tasks of mode 1, and RunnableTask calls release after
 * running.
 */
package app.scheduler;

public interface TaskHandle {
    void release();
    int getMode();
}
