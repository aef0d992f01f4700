/*
 * Implements PreferenceStore on the default MMKV instance, mapping each put and get to the
 * matching encode or decode call.
 */
package u2;

import android.app.Application;

import com.tencent.mmkv.MMKV;

import prefs.PreferenceStore;

/**
 * MMKV 实现
 */
public class MmkvStorage implements PreferenceStore {
    public MMKV mmkv;

    /**
     * Must run before any other method. Until then mmkv is null and every call throws
     * NullPointerException.
     */
    @Override
    public void init(Application context) {
        MMKV.initialize(context);
        mmkv = MMKV.defaultMMKV();
    }

    @Override
    public void putString(String key, String value) {
        mmkv.encode(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        mmkv.encode(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        mmkv.encode(key, value);
    }

    @Override
    public void putLong(String key, long value) {
        mmkv.encode(key, value);
    }

    @Override
    public String getString(String key, String def) {
        return mmkv.decodeString(key, def);
    }

    @Override
    public int getInt(String key, int def) {
        return mmkv.decodeInt(key, def);
    }

    @Override
    public boolean getBoolean(String key, boolean def) {
        return mmkv.decodeBool(key, def);
    }

    /**
     * Takes no default, so a missing key reads as 0.
     */
    @Override
    public long getLong(String key) {
        return mmkv.decodeLong(key, 0L);
    }

    @Override
    public void remove(String key) {
        mmkv.remove(key);
    }

}
