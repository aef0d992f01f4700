/*
 * Singleton event bus: it keeps a list of IWatched observers and passes each event code and
 * argument to all of them in registration order.
 */
package com.selmero.reader.global.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide event bus: registered IWatched objects get every event (codes in IWatched).
 */
public class Watcher {

    private static final Watcher sInstance = new Watcher();

    private final List<IWatched> mObservers = new ArrayList<>();

    public static Watcher getInstance() {
        return sInstance;
    }

    public synchronized void registerDataSetObserver(IWatched observer) {
        // A duplicate registration is ignored, so an observer never receives the same event twice.
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public synchronized void unregisterObserver(IWatched observer) {
        mObservers.remove(observer);
    }

    public void notifyWatcher(int event, Object args) {
        List<IWatched> observers;
        synchronized (this) {
            // The copy is taken under the lock and the callbacks run outside it. An observer that
            // registers or unregisters from inside a callback therefore changes only later events.
            observers = new ArrayList<>(mObservers);
        }
        for (IWatched observer : observers) {
            observer.notifyWatcher(event, args);
        }
    }
}
