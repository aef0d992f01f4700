/*
 * Sends each external-storage insertion Uri to every registered listener through one lazily
 * created shared instance. It also keeps the latest Uri, so a listener that registers later gets
 * it at once. All reads and changes of the listener list happen under the list's own lock.
 */
package com.selmero.reader.data.external;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * 外部存储插入管理器
 */
public class UsbInsertionManager {

    private final List<UsbInsertionListener> calls = new ArrayList<>();

    /**
     * 缓存最近一次插入的 Uri
     */
    private Uri uri;

    private static UsbInsertionManager instance;

    private UsbInsertionManager() {
    }

    public static UsbInsertionManager getInstance() {
        if (instance == null) {
            instance = new UsbInsertionManager();
        }
        return instance;
    }

    /**
     * 通知所有监听并缓存 Uri
     */
    public void call(Uri uri) {
        synchronized (calls) {
            // Iterates over a copy, so a listener can register or unregister from inside its
            // callback without a ConcurrentModificationException.
            for (UsbInsertionListener call : new ArrayList<>(calls)) {
                call.call(uri);
            }
        }
        // The Uri is cached only after every listener has run, and outside the lock.
        this.uri = uri;
    }

    /**
     * 注册监听
     */
    public void registerListener(UsbInsertionListener listener) {
        synchronized (calls) {
            // A listener that is already present, by equals, is not added again and is not sent
            // the cached Uri again.
            if (!this.calls.contains(listener)) {
                this.calls.add(listener);
                if (this.uri != null) {
                    listener.call(this.uri);
                }
            }
        }
    }

    /**
     * 移除监听
     */
    public void unregisterListener(UsbInsertionListener listener) {
        synchronized (calls) {
            this.calls.remove(listener);
        }
    }

    /**
     * 外部存储插入监听
     */
    public interface UsbInsertionListener {

        void call(Uri uri);
    }

}
