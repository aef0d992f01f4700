/*
 * ConcurrentTaskQueue of DispatchTask; LocalQueue.drain moves tasks into it with addLast.
 */
package app.scheduler;

import internal.ConcurrentTaskQueue;

public final class TaskConsumer extends ConcurrentTaskQueue<DispatchTask> {
}
