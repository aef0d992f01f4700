/*
 * Holds the listeners that subclasses notify. Adding skips null and any listener already present
 * by equals, removing skips null, and both hold the list's own lock.
 */
package com.selmero.reader.callback;

import java.util.ArrayList;
import java.util.List;

public class BaseManager<T> {
    protected final List<T> mListeners = new ArrayList<T>();

    public final void addListener(T listener) {
        synchronized (mListeners) {
            if (listener != null
                    && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public final void removeListener(T listener) {
        synchronized (mListeners) {
            if (listener != null && mListeners.contains(listener)) {
                mListeners.remove(listener);
            }
        }
    }
}
