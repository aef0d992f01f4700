/*
 * Clears Glide's in-memory image cache, always on the main thread.
 */
package com.selmero.reader.util;

import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.selmero.reader.app.APP;

/**
 * 打开阅读/播放页时释放图片内存缓存
 */
public class CacheUtil {

    public static void clearCache() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Glide needs clearMemory on the main thread, so calls from other threads repost
            // themselves there and return.
            new Handler(Looper.getMainLooper()).post(CacheUtil::clearCache);
            return;
        }
        try {
            Glide.get(APP.getContext()).clearMemory();
        } catch (Throwable e) {
            Logger.e(e);
        }
    }
}
