/*
 * Maps a bitmap config to Glide's decode format, and adapts a GlideLoadListener into a Glide
 * RequestListener. The adapter forwards failures to onError and successes to onResponse. It calls
 * them directly when the listener's thread() is true, and otherwise posts them through
 * APP.postToMainThread. Both callbacks return true, which tells Glide the event is handled, so the
 * target's own failure or ready callback is not invoked.
 */
package com.selmero.reader.global.image;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.selmero.reader.app.APP;
import com.selmero.reader.callback.GlideLoadListener;

public class ImageLoadHelper {


    /**
     * 获取Glide的色彩模式
     */
    public static DecodeFormat getDecodeFormat(Bitmap.Config config) {
        // RGB_565 is the fallback for null and for any config not listed below, such as RGB_565
        // itself. ALPHA_8, ARGB_4444 and ARGB_8888 switch to PREFER_ARGB_8888, so passing
        // ARGB_4444 yields the 8888 format.
        DecodeFormat decodeFormat = DecodeFormat.PREFER_RGB_565;
        if (config != null) {
            switch (config) {
                case ALPHA_8:
                case ARGB_4444:
                case ARGB_8888:
                    decodeFormat = DecodeFormat.PREFER_ARGB_8888;
                    break;
            }
        }
        return decodeFormat;
    }

    /**
     * 获取默认的色彩模式
     */
    public static DecodeFormat getDefaultDecodeFormat() {
        // A null config skips the switch, so the default is PREFER_RGB_565.
        return getDecodeFormat(null);
    }

    /**
     * 创建一个请求监听器
     */
    public static RequestListener<Bitmap> createListener(final GlideLoadListener<Bitmap> loadListener) {
        return new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                if (loadListener != null) {
                    // Failures carry the model as the key only when it is a string; any other
                    // model gives null, while the success path passes an empty string instead.
                    final String key;
                    if (model instanceof String) {
                        key = (String) model;
                    } else {
                        key = null;
                    }
                    if (loadListener.thread()) {
                        // Wraps the GlideException, which may be null, as the cause of a plain
                        // Exception.
                        loadListener.onError(new Exception(e), key);
                    } else {
                        APP.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                loadListener.onError(new Exception(e), key);
                            }
                        });
                    }
                }
                return true;
            }


            @Override
            public boolean onResourceReady(final Bitmap resource, final Object model, Target<Bitmap> target, final DataSource dataSource, boolean isFirstResource) {
                if (loadListener != null) {

                    if (loadListener.thread()) {
                        if (model instanceof String) {
                            // The flag is true only for results served from Glide's memory cache;
                            // a disk-cache or remote result gives false.
                            loadListener.onResponse(resource, (String) model, dataSource == DataSource.MEMORY_CACHE ? true :  false);
                        } else {
                            loadListener.onResponse(resource, "", dataSource == DataSource.MEMORY_CACHE ? true : false);
                        }
                    } else {
                        APP.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (model instanceof String) {
                                    loadListener.onResponse(resource, (String) model, dataSource == DataSource.MEMORY_CACHE ? true : false);
                                } else {
                                    loadListener.onResponse(resource, "", dataSource == DataSource.MEMORY_CACHE ? true : false);
                                }
                            }
                        });
                    }
                }
                return true;
            }
        };
    }
}
