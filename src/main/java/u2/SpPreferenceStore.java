/*
 * Stores small values in a private SharedPreferences file named small_data. init must run first,
 * because every other method uses the preferences field it sets.
 */
package u2;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import prefs.PreferenceStore;

/**
 * SharedPreferences 实现
 */
public class SpPreferenceStore implements PreferenceStore {
    public SharedPreferences preferences;

    @Override
    public void init(Application context) {
        preferences = context.getSharedPreferences("small_data", Context.MODE_PRIVATE);
    }

    @Override
    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    @Override
    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    @Override
    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    @Override
    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    @Override
    public String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    @Override
    public int getInt(String key, int def) {
        // Reading a key that was stored with another type throws ClassCastException.
        return preferences.getInt(key, def);
    }

    @Override
    public boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    @Override
    public long getLong(String key) {
        // A missing key reads as 0.
        return preferences.getLong(key, 0L);
    }

    @Override
    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

}
