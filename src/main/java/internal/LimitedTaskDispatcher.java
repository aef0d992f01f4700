/*
 * Caps how many blocks run at once on another dispatcher. dispatch always queues the block first,
 * then claims one of parallelism worker slots in running if one is free and starts a worker on the
 * wrapped dispatcher. A worker drains the shared queue, gives its slot back, and loops again only
 * while blocks remain and it can reclaim a slot.
 */
package internal;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import context.ExecutionContext;
import coroutines.TaskDispatcher;

/**
 * Queues blocks and hands them to the underlying dispatcher through at most parallelism
 * workers; each worker keeps taking blocks until the queue is empty.
 */
public final class LimitedTaskDispatcher extends TaskDispatcher {
    public final TaskDispatcher dispatcher;
    public final int parallelism;
    public final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();
    public final AtomicInteger running = new AtomicInteger();

    public LimitedTaskDispatcher(TaskDispatcher dispatcher, int parallelism) {
        // Zero or a negative level would let no worker start, so it is refused.
        if (parallelism < 1) {
            throw new IllegalArgumentException("Expected positive parallelism level, but got " + parallelism);
        }
        this.dispatcher = dispatcher;
        this.parallelism = parallelism;
    }

    @Override
    public void dispatch(final ExecutionContext context, Runnable block) {
        queue.add(block);
        while (true) {
            int current = running.get();
            // All slots are taken, so the block stays queued for a running worker. With
            // parallelism 2 and two workers running, a third dispatch just returns.
            if (current >= parallelism) {
                return;
            }
            if (running.compareAndSet(current, current + 1)) {
                break;
            }
        }
        dispatcher.dispatch(context, new Runnable() {
            @Override
            public void run() {
                while (true) {
                    Runnable task;
                    while ((task = queue.poll()) != null) {
                        try {
                            task.run();
                        } catch (Throwable e) {
                            Thread current = Thread.currentThread();
                            current.getUncaughtExceptionHandler().uncaughtException(current, e);
                        }
                    }
                    running.decrementAndGet();
                    // A block queued after the last poll but before the decrement needs a worker.
                    if (queue.isEmpty()) {
                        return;
                    }
                    // Another dispatch may have claimed the freed slot in the meantime. Going over
                    // the limit means that worker will drain the queue, so this one backs out.
                    if (running.incrementAndGet() > parallelism) {
                        running.decrementAndGet();
                        return;
                    }
                }
            }
        });
    }
}
