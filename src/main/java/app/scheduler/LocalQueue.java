/*
 * Per-worker queue made of a single last-scheduled slot plus a 128-slot ring buffer, with its
 * shared state held in atomics so several threads can use it. addToQueue stores a task or hands it
 * back when the buffer is full, poll claims buffered tasks by compare-and-set, drain empties the
 * slot and the buffer into a TaskConsumer, and tryPurge moves another queue's aged slot task here.
 * Tasks whose mode is 1 are counted separately.
 */
package app.scheduler;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import coroutines.DebugFlags;

public final class LocalQueue {
    public static final AtomicReferenceFieldUpdater lastScheduledUpdater = AtomicReferenceFieldUpdater.newUpdater(LocalQueue.class, Object.class, "judian");
    public static final AtomicIntegerFieldUpdater producerIndexUpdater = AtomicIntegerFieldUpdater.newUpdater(LocalQueue.class, "cihai");
    public static final AtomicIntegerFieldUpdater consumerIndexUpdater = AtomicIntegerFieldUpdater.newUpdater(LocalQueue.class, "a");
    public static final AtomicIntegerFieldUpdater blockingTasksUpdater = AtomicIntegerFieldUpdater.newUpdater(LocalQueue.class, "b");

    /**
     * Indices are masked with 127, so index 130 maps to slot 2; at most 127 tasks are ever
     * buffered.
     */
    public final AtomicReferenceArray<DispatchTask> buffer = new AtomicReferenceArray<>(128);
    // 以下字段名由上面的更新器按名称查找，不可更改
    // 最后规划的任务
    public volatile Object judian = null;
    // 生产者索引
    public volatile int cihai = 0;
    // 消费者索引
    public volatile int a = 0;
    // 阻塞任务数
    public volatile int b = 0;

    /**
     * Returns null if the task was stored, otherwise the task that did not fit. With tailDispatch
     * the task is buffered directly; without it, the task takes the slot and the task it displaces
     * is buffered instead.
     */
    public final DispatchTask addToQueue(DispatchTask task, boolean tailDispatch) {
        if (tailDispatch) {
            if (task.handle.getMode() == 1) {
                blockingTasksUpdater.incrementAndGet(this);
            }
            // The buffered count is producer index minus consumer index; for example, cihai 200
            // and a 73 give 127, which is full.
            if (cihai - a == 127) {
                return task;
            }
            int tail = cihai & 127;
            // A poller may have claimed this slot's index without yet clearing the slot, so the
            // producer waits for null instead of overwriting a task.
            while (buffer.get(tail) != null) {
                Thread.yield();
            }
            buffer.lazySet(tail, task);
            producerIndexUpdater.incrementAndGet(this);
            return null;
        }

        Object previous = lastScheduledUpdater.getAndSet(this, task);
        if (previous == null) return null;
        task = (DispatchTask) previous;
        if (task.handle.getMode() == 1) {
            blockingTasksUpdater.incrementAndGet(this);
        }

        if (cihai - a == 127) {
            return task;
        }

        int tail = cihai & 127;
        while (buffer.get(tail) != null) {
            Thread.yield();
        }
        buffer.lazySet(tail, task);
        producerIndexUpdater.incrementAndGet(this);
        return null;
    }

    public final DispatchTask poll() {
        while (true) {
            int consumer = this.a;
            int produce = this.cihai;
            int diff = consumer - produce;
            if (diff == 0) {
                return null;
            }
            int tail = consumer & 127;
            // Pollers race on the consumer index; a poller that loses rereads both indices and
            // retries.
            if (consumerIndexUpdater.compareAndSet(this, consumer, consumer + 1)) {
                DispatchTask task = buffer.getAndSet(tail, null);
                if (task == null) {
                    continue;
                }

                if (task.handle.getMode() == 1) {
                    int tasks = blockingTasksUpdater.decrementAndGet(this);
                    if (DebugFlags.assertionsEnabled) {
                        if (tasks < 0) {
                            throw new AssertionError();
                        }
                    }
                }
                return task;
            }
        }
    }

    public final void drain(TaskConsumer consumer) {
        // 先取出最后规划的任务交给consumer，
        // 再通过poll()不停地把队列中的任务排干，直到队列为空
        Object scheduled = LocalQueue.lastScheduledUpdater.getAndSet(this, null);
        if (scheduled != null) {
            consumer.addLast((DispatchTask) scheduled);
        }
        while (true) {
            DispatchTask task = poll();
            if (task == null) {
                break;
            }
            consumer.addLast(task);
        }
    }

    /**
     * The task held in the slot counts as one: cihai 10 and a 7, plus a held task, give 4.
     */
    public final int getBufferSize() {
        if (this.judian != null) {
            return this.cihai - this.a + 1;
        }
        return this.cihai - this.a;
    }

    /**
     * Moves the last-scheduled task of queue into this queue once it has waited purgeTimeoutNanos
     * since submission. Returns -2 if nothing is eligible (an empty slot, or tailDispatch with a
     * mode other than 1), the nanoseconds left to wait if the task is too recent, and -1 after a
     * move.
     */
    public final long tryPurge(LocalQueue queue, boolean tailDispatch) {
        DispatchTask task;
        do {
            task = (DispatchTask) queue.judian;
            if (task == null) {
                return -2L;
            }
            if (tailDispatch && task.handle.getMode() != 1) {
                return -2L;
            }

            SchedulerConfig.clock.getClass();
            long now = System.nanoTime();
            long minus = now - task.submissionTime;
            if (minus < SchedulerConfig.purgeTimeoutNanos) {
                return SchedulerConfig.purgeTimeoutNanos - minus;
            }
        } while (!lastScheduledUpdater.compareAndSet(queue, task, null));
        addToQueue(task, false);
        return -1L;
    }
}
