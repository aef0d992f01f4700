/*
 * Size-bounded cache that measures entries with sizeOf. After each put it evicts the least
 * recently used entries until the total fits maxSize, reporting each one through entryRemoved.
 */
package com.selmero.reader.global.image;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LruCache2<T, Y> {
    public final int initialMaxSize;
    public int maxSize;
    /**
     * Access order makes get move an entry to the tail, so iteration starts at the least recently
     * used entry.
     */
    public final LinkedHashMap<T, Y> map = new LinkedHashMap<T, Y>(100, 0.75f, true);
    public int size = 0;

    public LruCache2(int size) {
        this.initialMaxSize = size;
        this.maxSize = size;
    }

    public abstract int sizeOf(Y y);

    public void entryRemoved(T t, Y y) {

    }


    public synchronized Y put(T key, Y value) {
        int valuesize = sizeOf(value);
        // A value as large as the whole budget is never stored; it goes straight to entryRemoved,
        // and any existing entry for the key stays.
        if (valuesize >= maxSize) {
            entryRemoved(key, value);
            return null;
        }

        Y previous = map.put(key, value);
        if (value != null) {
            size += sizeOf(value);
        }
        if (previous != null) {
            size -= sizeOf(previous);
        }
        trimToMaxSize();
        return previous;
    }

    public synchronized Y getFromMap(T key) {
        return map.get(key);
    }

    public synchronized void trimToSize(int maxSize) {
        // Example: with maxSize 100 holding A(40) then B(40), putting C(30) brings size to 110, so
        // A at the head is removed and size drops to 70.
        while (size > maxSize && map.entrySet().iterator().hasNext()) {
            Map.Entry<T, Y> last = map.entrySet().iterator().next();
            Y value = last.getValue();
            size -= sizeOf(value);
            T key = last.getKey();
            map.remove(key);
            entryRemoved(key, value);
        }
    }

    public final void trimToMaxSize() {
        trimToSize(maxSize);
    }
}
