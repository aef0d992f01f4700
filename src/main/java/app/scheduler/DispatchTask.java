/*
 * Base for scheduled work that carries a submission time and a TaskHandle whose mode LocalQueue
 * inspects; the no-arg form uses time 0 and DEFAULT_HANDLE.
 */
package app.scheduler;

public abstract class DispatchTask implements Runnable {
    public long submissionTime;
    public TaskHandle handle;

    public DispatchTask() {
        this(0, SchedulerConfig.DEFAULT_HANDLE);
    }

    public DispatchTask(long submissionTime, TaskHandle taskMode) {
        this.submissionTime = submissionTime;
        this.handle = taskMode;
    }
}
