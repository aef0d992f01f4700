/*
 * Caches bitmaps decoded from drawable resources in a static memory cache sized by Glide's
 * MemorySizeCalculator, keyed by a caller string or the resource id's text.
 */
package com.selmero.reader.global.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.selmero.reader.app.APP;
import com.selmero.reader.util.BitmapUtil;

public class IconLoader {

	protected static BitmapCache mCache;

    static {
        // The cache budget is computed once, when the class loads.
        MemorySizeCalculator memorySizeCalculator = new MemorySizeCalculator.Builder(APP.getContext()).build();
        mCache = new BitmapMemoryCache(memorySizeCalculator.getMemoryCacheSize());
    }

	public static void resume() {

	}

	public static void pause() {
	}

    /**
     * 添加图片到缓存
     *
     * @param url
     * @param bitmap
     */
    public static void addCache(String url, Bitmap bitmap) {
        // Bitmaps rejected by BitmapUtil.isRecycle are not stored.
        if (BitmapUtil.isRecycle(bitmap)) {
            return;
        }
        mCache.put(url, bitmap);
    }

	/**
	 * 获取mipmap下的图片
	 *
	 * @param drawableId R.drawable.icon
	 * @return
	 */
	public static Bitmap get(Context context, int drawableId) {
		// Id 0 returns null without touching the cache; other ids use their decimal text as the
		// key, so id 42 gives key "42".
		if (drawableId == 0) {
			return null;
		}
		return get(context, drawableId, drawableId + "");
	}

	/**
	 * 获取Drawable下的图片, 会使用传入的key作为缓存标识
	 *
	 * @param key        缓存标识
	 * @param drawableId R.drawable.icon
	 * @return
	 */
	public static Bitmap get(Context context, int drawableId, String key) {
		Bitmap bitmap = null;
		try {
            // A cached bitmap rejected by BitmapUtil.isRecycle is replaced by a fresh decode,
            // stored under the same key; any Throwable is swallowed, and whatever bitmap was
            // reached, possibly null, is returned.
            bitmap = mCache.get(key);
			if (BitmapUtil.isRecycle(bitmap)) {
				bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId, null);
				addCache(key, bitmap);
			}

		} catch (Throwable t) {
		}
		return bitmap;
	}
}
