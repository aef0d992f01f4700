/*
 * Process-wide registry of INotify listeners built on BaseManager's locked list. call routes by
 * state: state 0 reaches only the most recently added listener, and any other state goes to every
 * listener in the order they were added.
 */
package com.selmero.reader.callback;

import java.util.List;

public class PagerNotifyManager extends BaseManager<PagerNotifyManager.INotify> {
    private static PagerNotifyManager instance;

    private PagerNotifyManager() {
    }

    public static PagerNotifyManager getInstance() {
        if (instance == null) {
            instance = new PagerNotifyManager();
        }
        return instance;
    }

    public void call(int state, String payload) {
        synchronized (mListeners) {
            // For example, with A and then B added, call(0, p) reaches only B, while call(2, p)
            // reaches A and then B.
            if (state == 0) {
                // Nothing to notify if no listener is registered.
                if (!mListeners.isEmpty()) {
                    mListeners.get(mListeners.size() - 1).call(state, payload);
                }
                return;
            }
            for (PagerNotifyManager.INotify listener : mListeners) {
                listener.call(state, payload);
            }

        }
    }

    public interface INotify {
        void call(int state, String payload);

        boolean isResume();
    }
}
