/*
 * Passes refresh requests to listeners that are stored under the tag each one reports from
 * getMainTabTag. A listener is registered with addMainPager, and update is then called with one or
 * more pager numbers. Numbers 0 to 7 each select a fixed tag, and the listener under that tag gets
 * update(extra) posted to the global handler rather than called directly. Number 0 also posts a
 * status bar refresh. updateMainToast skips the handler and calls the main_tab listener at once
 * with "toast".
 */
package com.selmero.reader.main.update;

import android.util.Log;

import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.titlebar.StatusBar;

import java.util.HashMap;

/**
 * 统一刷新管理
 */
public final class PUManager {
    public static PUManager instance;

    /**
     * Holds at most one listener per tag, and the map also serves as the lock for registration and
     * dispatch.
     */
    public final HashMap<String, PUListener> listeners = new HashMap<>();

    public static PUManager getInstance() {
        if (instance == null) {
            instance = new PUManager();
        }
        return instance;
    }

    private PUManager() {
    }

    public final void addMainPager(PUListener pagerListener) {
        synchronized (listeners) {
            if (pagerListener == null) {
                return;
            }
            // A second listener reporting an existing tag is ignored rather than replacing the
            // first, so the first one must be removed before another can take the tag.
            if (listeners.containsKey(pagerListener.getMainTabTag())) {
                return;
            }
            listeners.put(pagerListener.getMainTabTag(), pagerListener);
        }
    }

    public final void removeMainPager(PUListener pagerListener) {
        synchronized (listeners) {
            if (pagerListener == null) {
                return;
            }

            // The value check means only a stored listener triggers removal; the entry removed is
            // whatever sits under the tag the listener reports now.
            if (!listeners.containsValue(pagerListener)) {
                return;
            }
            listeners.remove(pagerListener.getMainTabTag());
        }
    }

    /**
     * 刷新指定页面
     */
    public void update(Object extra, int... pager) {
        synchronized (listeners) {
            // For example, update(data, 1, 5) posts to the meta_bookshelf and then the meta_mine
            // listeners. Numbers without a case are skipped, and an empty argument list does
            // nothing.
            for (int item : pager) {
                switch (item) {
                    case 0:
                        updatePager(extra, "main_tab");
                        updateStatusBar();
                        break;
                    case 1:
                        updatePager(extra, "meta_bookshelf");
                        break;
                    case 2:
                        Log.e("测试一体机刷新", "刷新书城");
                        updatePager(extra, "meta_bookstore");
                        break;
                    case 3:
                        updatePager(extra, "meta_classify");
                        break;
                    case 4:
                        updatePager(extra, "meta_group");//更新
                        break;
                    case 5:
                        updatePager(extra, "meta_mine");//更新
                        break;
                    case 6:
                        updatePager(extra, "meta_media");
                        break;
                    case 7:
                        updatePager(extra,"meta_fastSee");
                    default:
                        break;
                }
            }
        }
    }

    private void updatePager(final Object extra, String tag){
        // The lookup runs under the caller's lock, and the found listener is captured, so the
        // posted run still calls it if it is removed before the post executes.
        final PUListener listener = listeners.get(tag);
        if(listener == null)return;
            // Delivery happens on the handler's thread after update has returned, not inside the
            // caller's lock.
            PluginRely.getGlobalHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.update(extra);
                }
            });


    }

    /**
     * 更新状态栏
     */
    private void updateStatusBar(){
        PluginRely.getGlobalHandler().post(new Runnable() {
            @Override
            public void run() {
                StatusBar.StatusUtil.update();
            }
        });
    }

    /**
     * 更新主界面底部提示
     */
    public void updateMainToast(){
        // This read is not under the listeners lock, and the call runs on the caller's thread.
        final PUListener listener = listeners.get("main_tab");
        if(listener != null){
            listener.update("toast");
        }
    }

}
