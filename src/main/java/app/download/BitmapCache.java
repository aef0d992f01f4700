/*
 * Keeps decoded bitmaps in a memory-bounded LRU map keyed by string, sized to a quarter of the
 * app's memory class. Whenever an entry leaves the map, the removal callback keeps a mutable
 * bitmap as a weak reference in a reuse list and recycles an immutable one. findReusableBitmap
 * later takes the first live bitmap from that list that is big enough for a requested size. The
 * eviction callback and lookups can run on different threads, so the reuse list is only touched
 * while holding the lock object.
 */
package app.download;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

import com.selmero.reader.app.MetaApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BitmapCache {

  private static BitmapCache instance;
  private final List<WeakReference<Bitmap>> reusableBitmaps = new ArrayList<>();
  private final LruCache<String, Bitmap> lruCache;
  /**
   * Zero-length array used only as the monitor for reusableBitmaps.
   */
  private final byte[] lock = new byte[0];

  public BitmapCache() {
    ActivityManager activityManager = (ActivityManager)
        MetaApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
    int maxMemory = activityManager.getMemoryClass();
    // Memory class is in megabytes, so with 192 this gives 192 / 4 = 48 MB, i.e. 50,331,648 bytes;
    // integer division drops remainders (130 gives 32 MB).
    int cacheSize = 1024 * 1024 * (maxMemory / 4);

    lruCache = new LruCache<String, Bitmap>(cacheSize) {
      @Override
      protected int sizeOf(String key, Bitmap bmp) {
        // Sizes are counted in bytes to match the byte budget above.
        return bmp.getAllocationByteCount();
      }

      @Override
      protected void entryRemoved(boolean evicted, String key,
          Bitmap oldValue, Bitmap newValue) {
        // LruCache calls this on eviction and also when put or remove replaces an existing key.
        Log.e("保存测试屏保", "删除缓存中：key=" + key + ",bmp=" + oldValue.hashCode()
            + "," + oldValue.isMutable());
        if (oldValue.isMutable()) {
          synchronized (lock) {
            reusableBitmaps.add(new WeakReference<>(oldValue));
          }
        } else {
          oldValue.recycle();
        }
      }
    };
  }

  /**
   * Lazily builds one shared instance, though the public constructor still allows others.
   */
  public static BitmapCache getInstance() {
    if (instance == null) {
      synchronized (BitmapCache.class) {
        if (instance == null) {
          instance = new BitmapCache();
        }
      }
    }

    return instance;
  }

  public Bitmap getBitmap(String key) {
    return lruCache.get(key);
  }

  public void putBitmap(String key, Bitmap bmp) {
    Log.e("保存测试屏保", "保存bitmap：key=" + key + ",bmp=" + bmp.hashCode()+",w="+bmp.getWidth()+",h="+bmp.getHeight());
    lruCache.put(key, bmp);
  }

  /**
   * Returns the first match in removal order, or null when none fits; cleared or recycled
   * references are skipped but left in the list.
   */
  public Bitmap findReusableBitmap(int width, int height) {
    synchronized (lock) {
      if (reusableBitmaps.size() == 0) {
        return null;
      }
      Iterator<WeakReference<Bitmap>> iterator = reusableBitmaps.iterator();
      Bitmap bitmap;
      while (iterator.hasNext()) {
        bitmap = iterator.next().get();
        if (bitmap == null || bitmap.isRecycled()) {
          continue;
        }
        if (canReuse(bitmap, width, height)) {
          iterator.remove();
          return bitmap;
        }
      }
    }
    return null;
  }

  private boolean canReuse(Bitmap bitmap, int width, int height) {
    // Example: a 100x100 request on an ARGB_8888 bitmap needs 100*100*4 = 40,000 bytes, so a
    // 200x150 ARGB_8888 bitmap (120,000 bytes) qualifies.
    return width <= bitmap.getWidth() && height <= bitmap.getHeight()
        && width * height * getBytesPerPixel(bitmap.getConfig()) <= bitmap.getAllocationByteCount();
  }

  private int getBytesPerPixel(Bitmap.Config config) {
    // Every config other than ARGB_8888 is counted as 2 bytes per pixel.
    return config == Bitmap.Config.ARGB_8888 ? 4 : 2;
  }
}
