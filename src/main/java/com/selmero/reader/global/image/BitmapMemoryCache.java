/*
 * Keeps bitmaps in an LRU that is bounded by byte count. When a bitmap leaves the LRU, the cache
 * keeps a weak reference to it. A later get can then revive that bitmap, as long as it has not
 * been collected or recycled, and puts it back into the LRU.
 */
package com.selmero.reader.global.image;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class BitmapMemoryCache extends LruCache2<String, Bitmap> implements BitmapCache {
    public HashMap<String, WeakReference<Bitmap>> weakReferences = new HashMap<>();

    public BitmapMemoryCache(int maxSize) {

        super(maxSize);
    }

    @Override
    public int sizeOf(Bitmap bitmap) {
        return bitmap.getByteCount();
    }

    @Override
    public void entryRemoved(String s, Bitmap bitmap) {
        super.entryRemoved(s, bitmap);
        // Reached when an entry is evicted, and also when put rejects a bitmap that is too large
        // for the cache.
        weakReferences.put(s, new WeakReference<>(bitmap));
    }

    @Override
    public synchronized Bitmap get(String key) {
        Bitmap bitmap = super.getFromMap(key);
        if (bitmap == null) {
            WeakReference<Bitmap> weakReference = weakReferences.get(key);
            if (weakReference != null) {
                bitmap = weakReference.get();
                // The weak entry is removed first; if the re-put below rejects or evicts the
                // bitmap again, entryRemoved adds a fresh weak entry.
                weakReferences.remove(key);
                if (bitmap != null) {
                    if (bitmap.isRecycled()) {
                        bitmap = null;
                    } else {
                        put(key, bitmap);
                    }
                }
            }
        }
        return bitmap;
    }
}
