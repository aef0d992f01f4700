/*
 * Keeps a singleton list of pay listeners. payCompleted notifies each of them in the order they
 * were added, while holding the list's lock. addListener ignores null and duplicates,
 * removeListener drops one listener, and clear drops all of them.
 */
package com.selmero.reader.manager;

import com.selmero.reader.interfaces.IReaderBookPayListener;

import java.util.ArrayList;
import java.util.List;

public class ReaderPayPageManager {
    private static ReaderPayPageManager instance;

    private final List<IReaderBookPayListener> mListeners = new ArrayList<>();

    public static ReaderPayPageManager getInstance(){
        if(instance == null)
            instance = new ReaderPayPageManager();
        return  instance;
    }

    private ReaderPayPageManager() {
    }

    public final void addListener(IReaderBookPayListener listener){
        synchronized (mListeners) {
            if(listener != null && !mListeners.contains(listener))
                mListeners.add(listener);
        }
    }

    public void clear(){
        synchronized (mListeners) {
            mListeners.clear();
        }
    }

    public void payCompleted(){
        synchronized (mListeners) {
            // Listeners run while the list is being iterated, so a listener must not add or remove
            // listeners from inside payCompleted.
            for(IReaderBookPayListener listener : mListeners){
                listener.payCompleted();
            }
        }
    }

    public final void removeListener(IReaderBookPayListener listener){
        synchronized (mListeners) {
            // Removing a listener that is not present leaves the list unchanged.
            if(listener != null)
                mListeners.remove(listener);
        }
    }
}
