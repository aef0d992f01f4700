package com.selmero.reader.manager;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public class RecyclerOnScrollManager {
    private static RecyclerOnScrollManager instance;

    /**
     * Entries are removed by remove, so each RecyclerView passed to add is kept referenced until
     * remove is called for it.
     */
    private final Map<RecyclerView, RecyclerScrollManager> mListeners = new HashMap<>();

    public static RecyclerOnScrollManager getInstance(){
        if(instance == null)
            instance = new RecyclerOnScrollManager();
        return instance;
    }

    private RecyclerOnScrollManager() {
    }

    /**
     * Returns the same manager for a view on every call; add must run before get, which throws
     * otherwise.
     */
    public RecyclerScrollManager add(RecyclerView recyclerView){
        RecyclerScrollManager mScrollManager = mListeners.get(recyclerView);
        if(mScrollManager == null){
            mScrollManager = new RecyclerScrollManager();
            mListeners.put(recyclerView, mScrollManager);
        }
        return mScrollManager;
    }

    public RecyclerScrollManager get(RecyclerView recyclerView){
        RecyclerScrollManager mScrollManager = mListeners.get(recyclerView);
        if(mScrollManager == null)
            throw new NullPointerException("请add后get");
        return mScrollManager;
    }

    /**
     * Empties the manager's listeners and removes the map entry, and with it the RecyclerView key,
     * from the map.
     */
    public void remove(RecyclerView recyclerView){
        RecyclerScrollManager mManager = mListeners.remove(recyclerView);
        if(mManager == null) return;
        mManager.clear();
    }
}
