/*
 * Checks two scheduling behaviours. A task given to IoDispatcher must run on a thread named with
 * the DefaultDispatcher-worker- prefix. A view of CpuDispatcher limited to parallelism 2 must
 * never have more than two of ten tasks running at once.
 */
package app.scheduler;

import static org.junit.Assert.assertTrue;

import context.EmptyExecutionContext;
import internal.LimitedTaskDispatcher;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class IoDispatcherTest {

    @Test
    public void ioTasksRunOnSchedulerWorkers() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        // A one-element array lets the lambda hand the name back; the latch await orders that
        // write before the test reads it.
        final String[] thread = new String[1];
        new IoDispatcher().execute(() -> {
            thread[0] = Thread.currentThread().getName();
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(thread[0].startsWith("DefaultDispatcher-worker-"));
    }

    @Test
    public void limitedDispatcherNeverRunsMoreThanItsParallelism() throws Exception {
        LimitedTaskDispatcher two = CpuDispatcher.INSTANCE.limitParallelism(2);
        final AtomicInteger running = new AtomicInteger();
        final AtomicInteger most = new AtomicInteger();
        final CountDownLatch done = new CountDownLatch(10);
        for (int i = 0; i < 10; i++) {
            two.dispatch(EmptyExecutionContext.INSTANCE, () -> {
                // Records the highest number of tasks seen running together, and the 20 ms sleep
                // keeps tasks overlapping so that exceeding the limit would show.
                most.accumulateAndGet(running.incrementAndGet(), Math::max);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException ignored) {
                }
                running.decrementAndGet();
                done.countDown();
            });
        }
        // Ten tasks at 20 ms each, at most two at a time, need about 100 ms, well inside the 10 s
        // wait.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(most.get() <= 2);
    }
}
