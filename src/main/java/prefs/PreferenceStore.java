/*
 * Key-value preference contract: init receives the Application, and values are then read with
 * caller defaults, written, or removed by key; getLong alone takes no default.
 */
package prefs;

import android.app.Application;

public interface PreferenceStore {

    void init(Application application);

    boolean getBoolean(String key, boolean defaultValue);

    int getInt(String key, int defaultValue);

    long getLong(String key);

    String getString(String key, String defaultValue);

    void putBoolean(String key, boolean value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putString(String key, String value);

    void remove(String key);
}
