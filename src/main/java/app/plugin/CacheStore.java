/*
 * Holds one process-wide static map keyed by name; remove ignores null or empty names.
 */
package app.plugin;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;

public class CacheStore implements Serializable {

    public static HashMap<String, Object> cache = new HashMap<>();

    public static void remove(String uniqueName) {
        if (!TextUtils.isEmpty(uniqueName)) {
            cache.remove(uniqueName);
        }
    }
}
