/*
 * Keeps one shared list of NightChangeListener objects and calls each of them with the new
 * dark-mode flag when notifyNightChange runs.
 */
package com.selmero.reader.global.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells registered listeners (pages, plug-ins) when dark mode is switched on or off.
 */
public class GlobalObserver {
    private static final GlobalObserver sInstance = new GlobalObserver();

    /**
     * The copy-on-write list lets a listener add or remove itself during notifyNightChange without
     * a ConcurrentModificationException. The loop sees the list as it was when the loop began.
     */
    private final List<NightChangeListener> mListeners = new CopyOnWriteArrayList<>();

    public interface NightChangeListener {
        void onNightChange(boolean isNight);
    }

    public static GlobalObserver getInstance() {
        return sInstance;
    }

    public void addNightChangeListener(NightChangeListener listener) {
        // Null listeners are dropped and a listener already present is not added twice, so each
        // one gets one callback per change.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeNightChangeListener(NightChangeListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Calls run on the caller's thread, in registration order.
     */
    public void notifyNightChange(boolean isNight) {
        for (NightChangeListener listener : mListeners) {
            listener.onNightChange(isNight);
        }
    }
}
