/*
 * Caches one text value per URL in a DiskLruCache shared by all instances, keyed by the decimal
 * hash code of the URL. Saving stores the content's hash code, a separator and then the content;
 * loading splits these apart and drops the entry when the hash no longer matches. The constructor
 * calls initCache, which opens the static cache once. If opening fails, save and delete return
 * false, exists returns false, load returns null and getLastModifyTime returns 0.
 */
package app.download2;

import android.content.Context;
import android.text.TextUtils;

import com.selmero.reader.app.APP;
import com.selmero.reader.app.PathHelper;
import com.jakewharton.disklrucache.DiskLruCache;
import com.selmero.reader.global.net.callback.ICacheFile;

import java.io.File;

public class FileCache implements  ICacheFile {
    /**
     * Set by load from the stored prefix; a stored hash of 0 skips the integrity check.
     */
    public long storedHash = 0;
    public String key = null;

    public final String separator = "##_#_##";
    public static DiskLruCache cache;
    // 30 mb
    public final long maxSize = 30 * 1024 * 1024L;
    /**
     * DiskLruCache.open receives this as its version number, and the library discards existing
     * entries when that number changes.
     */
    public final int maxEntries = 6000;

    public FileCache(String url) {
        // For example, a URL whose hashCode is -42 gets the key "-42"; URLs with equal hash codes
        // share one entry.
        key = String.valueOf(url.hashCode());
        initCache();
    }

    @Override
    public boolean save(String content) {
        // An empty or null content is never written and reports false.
        if (cache == null || TextUtils.isEmpty(content)) {
            return false;
        }
        try {
            // edit returns null while another editor is open on this key, and then nothing is
            // written.
            DiskLruCache.Editor editor = cache.edit(key);
            if (editor != null) {
                // For example, "abc" has hashCode 96354, so the stored value is "96354" followed
                // by the separator and "abc".
                String value = String.valueOf(content.hashCode()) + separator + content;
                editor.set(0, value);
                editor.commit();
                cache.flush();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return true;
    }

    @Override
    public String load() {
        if (!exists()) {
            return null;
        }

        String content = "";
        try {

            // The entry can vanish between exists and get; content then stays the empty string.
            DiskLruCache.Snapshot snapshot = cache.get(key);
            if (snapshot != null) {
                String value = snapshot.getString(0);
                String[] vv = value.split(separator);
                if (vv != null && vv.length >= 2) {
                    storedHash = Integer.parseInt(vv[0]);
                    content = vv[1];
                    // A mismatch means the stored text no longer belongs to its recorded hash, so
                    // the entry is removed.
                    if (0 != storedHash && storedHash != content.hashCode()) {
                        // 数据校验
                        cache.remove(key);
                        return null;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Any parse or I/O failure removes the entry; content is still returned, usually
            // empty.
            delete();
        }
        return content;
    }

    @Override
    public boolean exists() {
        try {
            if (cache == null) {
                return false;
            }

            DiskLruCache.Snapshot snapshot = cache.get(key);
            if (snapshot != null) {
                // Only presence matters, so the snapshot's streams are released at once.
                snapshot.close();
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean delete() {
        try {
            if (cache != null) {
                return cache.remove(key);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public long getLastModifyTime() {
        if (cache != null) {
            // DiskLruCache stores value 0 of an entry as key + ".0"; File.lastModified gives 0 if
            // that file is missing.
            return new File(cache.getDirectory(), key + ".0").lastModified();
        }
        return 0;
    }

    public final void initCache() {
        try {
            // The class lock makes concurrent constructors open a single shared cache.
            synchronized (FileCache.class) {
                if (cache == null) {

                    File file = getCacheFile(APP.getContext(), ".proto");
                    if (!file.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        file.mkdirs();
                    }

                    cache = DiskLruCache.open(file, maxEntries,
                            1,
                            maxSize);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void close(){

    }

    public File getCacheFile(Context context, String type) {
        File cacheFile = new File(PathHelper.getExternalCacheDir());
        return new File(cacheFile, type);

    }
}
