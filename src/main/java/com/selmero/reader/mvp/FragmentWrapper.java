package com.selmero.reader.mvp;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds a pager page's fragment and the state saved when that fragment is recycled, so the page can
 * be rebuilt from it. Also caches classes loaded by name.
 */
public class FragmentWrapper {

    /**
     * Static, so one cache is shared by every wrapper and its entries last as long as the class is
     * loaded.
     */
    private static final Map<String, Class> sCacheClass = new HashMap<>();

    private BaseFragment<?> mFragment;
    private Bundle mSaveState;

    public FragmentWrapper(BaseFragment<?> fragment) {
        mFragment = fragment;
    }

    public BaseFragment<?> getFragment() {
        return mFragment;
    }

    public void setfragment(BaseFragment<?> fragment) {
        mFragment = fragment;
    }

    public Bundle getSaveState() {
        return mSaveState;
    }

    /**
     * Saves the fragment's state into a new Bundle, replacing any earlier one. getSaveState
     * returns null until this has run.
     */
    public void setInitialSavedState(BaseFragment<?> fragment) {
        Bundle state = new Bundle();
        fragment.onSaveInstanceState(state);
        mSaveState = state;
    }

    public static Class getCacheClass(String name) {
        return sCacheClass.get(name);
    }

    public static void putCacheClass(String name, Class clazz) {
        sCacheClass.put(name, clazz);
    }
}
