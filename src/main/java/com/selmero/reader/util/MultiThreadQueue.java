package com.selmero.reader.util;

import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Bounded queue built by copy-on-write: each change copies the deque and swaps it in with
 * compareAndSet, so readers never see a half-changed deque.
 */
public class MultiThreadQueue<E> {
    private AtomicReference<ArrayDeque<E>> queueRef;
    private AtomicInteger size;
    private int capacity;
 
    public MultiThreadQueue(int capacity) {
        this.capacity = capacity;
        queueRef = new AtomicReference<>(new ArrayDeque<E>());
        size = new AtomicInteger(0);
    }
 
    /** Adds the element, dropping the oldest one first when the queue is full. */
    public void add(E element) {
        // The drop and the add are made on one copy and swapped in together, so two threads
        // adding at once each drop at most one element and never lose their own.
        while (true) {
            ArrayDeque<E> queue = queueRef.get();
            ArrayDeque<E> newQueue = new ArrayDeque<>(queue);
            boolean dropped = newQueue.size() >= capacity && newQueue.poll() != null;
            newQueue.add(element);

            if (queueRef.compareAndSet(queue, newQueue)) {
                if (!dropped) size.incrementAndGet();
                return;
            }
        }
    }

    public ArrayDeque<E> getQueueRef() {
        return new ArrayDeque<>(queueRef.get());
    }
 
    /**
     * Returns false once size reaches capacity; unlike add, it never drops an element to make
     * room.
     */
    public boolean offer(E element) {
        while (true) {
            ArrayDeque<E> queue = queueRef.get();
 
            // size is changed after the swap, so another thread can briefly see a count that lags
            // the deque by one.
            if (size.get() >= capacity) {
                return false;
            }
 
            ArrayDeque<E> newQueue = new ArrayDeque<>(queue);
            newQueue.add(element);
 
            if (queueRef.compareAndSet(queue, newQueue)) {
                size.incrementAndGet();
                return true;
            }
        }
    }
 
    public E poll() {
        while (true) {
            ArrayDeque<E> queue = queueRef.get();
            if (queue.isEmpty()) {
                return null;
            }
 
            // Polls a copy, not the shared deque, so a failed compareAndSet leaves nothing changed
            // and the loop just retries.
            ArrayDeque<E> newQueue = new ArrayDeque<>(queue);
            E result = newQueue.poll();
 
            if (queueRef.compareAndSet(queue, newQueue)) {
                size.decrementAndGet();
                return result;
            }
        }
    }
 
    public int size() {
        return size.get();
    }
}
