/*
 * Passes pause and resume calls for a fragment on to the listeners registered for that fragment.
 * Listeners are kept in a list per fragment, created on the first add; duplicates are skipped.
 * Removing the last listener drops the fragment's entry, so no empty lists remain. pause and
 * resume call listeners in the order they were added, and do nothing for an unknown fragment.
 */
package com.selmero.reader.manager;

import com.selmero.reader.interfaces.OnPagerListener;
import com.selmero.reader.mvp.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 界面统一管理
 */
public class PageShowManager {
    private static PageShowManager instance;

    /**
     * A fragment stays referenced as a key until removeListener empties its list.
     */
    private final Map<BaseFragment<?>, List<OnPagerListener>> mListeners = new HashMap<>();

    public static PageShowManager getInstance(){
        if(instance == null)
            instance = new PageShowManager();
        return instance;
    }

    public final void addListener(BaseFragment<?> pager, OnPagerListener listener){
        if(pager == null || listener == null) return;
        synchronized (mListeners) {
            // The list is created lazily the first time a fragment gets a listener.
            List<OnPagerListener> mList = mListeners.get(pager);
            if (mList == null) {
                mList = new ArrayList<>();
                mListeners.put(pager, mList);
            }
            if(!mList.contains(listener))
                mList.add(listener);
        }
    }

    public void pause(BaseFragment<?> pager){
        synchronized (mListeners) {
            List<OnPagerListener> mList = mListeners.get(pager);
            if (mList != null) {
                // Listeners run while the lock is held and the list is being iterated, so a
                // listener must not add or remove listeners for this fragment from inside pause.
                for(OnPagerListener listener : mList){
                    listener.pause();
                }
            }
        }
    }

    public final void removeListener(BaseFragment<?> pager, OnPagerListener listener){
        if(pager == null || listener == null) return;
        synchronized (mListeners) {
            List<OnPagerListener> mList = mListeners.get(pager);
            if(mList != null){
                mList.remove(listener);
                // Dropping the empty list removes the fragment key, so a later pause or resume for
                // it finds nothing.
                if(mList.size() == 0)
                    mListeners.remove(pager);
            }
        }
    }

    public void resume(BaseFragment<?> pager){
        synchronized (mListeners) {
            List<OnPagerListener> mList = mListeners.get(pager);
            if (mList != null) {
                for(OnPagerListener listener : mList){
                    // The same iteration rule as pause applies inside resume.
                    listener.resume();
                }
            }
        }
    }

    private PageShowManager() {
    }
}
