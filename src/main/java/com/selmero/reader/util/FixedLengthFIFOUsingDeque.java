package com.selmero.reader.util;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * First-in-first-out queue of at most capacity elements; enqueueing into a full queue drops the
 * oldest.
 */
public class FixedLengthFIFOUsingDeque<E> {
    /**
     * Every access is synchronized on this object, so toList returns a consistent copy while other
     * threads enqueue.
     */
    private final ArrayDeque<E> deque = new ArrayDeque<>();
    private final int capacity;

    public FixedLengthFIFOUsingDeque(int capacity) {
        this.capacity = capacity;
    }

    public synchronized void enqueue(E element) {
        // With a positive capacity the size never exceeds it, because the oldest element is
        // dropped before adding.
        if (deque.size() >= capacity) {
            deque.pollFirst();
        }
        deque.addLast(element);
    }

    /**
     * Snapshot, oldest first.
     */
    public synchronized List<E> toList() {
        return new ArrayList<>(deque);
    }
}
