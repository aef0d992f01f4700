/*
 * Acts as one RecyclerView scroll listener that forwards both scroll callbacks to a list of
 * OnScrollListener, in the order they were added. Every access goes through the lock on the list.
 * RecyclerOnScrollManager creates one instance per RecyclerView in add and calls clear on it in
 * remove.
 */
package com.selmero.reader.manager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.interfaces.OnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class RecyclerScrollManager extends RecyclerView.OnScrollListener {
    private final List<OnScrollListener> mListeners = new ArrayList<>();

    public RecyclerScrollManager() {
    }

    public final void addListener(OnScrollListener listener){
        synchronized (this.mListeners){
            // Null and duplicate listeners are skipped, so each listener receives each scroll
            // event once.
            if(listener != null && !mListeners.contains(listener))
                mListeners.add(listener);
        }
    }

    public void clear(){
        synchronized (this.mListeners){
            mListeners.clear();
        }
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        synchronized (this.mListeners){
            // Listeners run while the list is being iterated, so they must not add or remove
            // listeners from inside the callback.
            for(OnScrollListener listener : mListeners)
                listener.onScrollStateChanged(recyclerView, newState);
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        synchronized (this.mListeners){
            // onScrolled can fire many times during one scroll, and the lock is held for every
            // listener call.
            for(OnScrollListener listener : mListeners)
                listener.onScrolled(recyclerView, dx, dy);
        }
    }

    public final void removeListener(OnScrollListener listener){
        synchronized (this.mListeners){
            // A listener that is not present is simply ignored.
            if(listener != null)
                mListeners.remove(listener);
        }
    }
}
