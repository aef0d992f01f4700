/*
 * Contract for storing and fetching bitmaps under string keys.
 */
package com.selmero.reader.global.image;

import android.graphics.Bitmap;

public interface BitmapCache {
    public Bitmap get(String s);

    public Bitmap put(String s, Bitmap bitmap);
}
