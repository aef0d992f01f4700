package internal;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A first-in first-out queue that many threads may use at once.
 */
public class ConcurrentTaskQueue<T> {
    public final ConcurrentLinkedQueue<T> items = new ConcurrentLinkedQueue<>();

    /**
     * Always returns true, since the queue is unbounded. A null item throws NullPointerException.
     */
    public boolean addLast(T item) {
        return items.add(item);
    }

    /**
     * null when the queue is empty.
     */
    public T removeFirstOrNull() {
        return items.poll();
    }
}
