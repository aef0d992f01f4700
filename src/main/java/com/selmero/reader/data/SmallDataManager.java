/*
 * Acts as a process-wide singleton that forwards typed key-value reads and writes to a
 * PreferenceStore and supplies default values for the one-argument getters. init must run once
 * with the Application before any get or put. Until then the store field is null and every call
 * throws a NullPointerException.
 */
package com.selmero.reader.data;

import android.app.Application;

import prefs.PreferenceStore;

import u2.SpPreferenceStore;

/**
 * 简单数据管理器
 */

public class SmallDataManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile SmallDataManager instance;
    private PreferenceStore preferences;

    private SmallDataManager() {
    }

    public static SmallDataManager getInstance() {
        if (instance == null) {
            synchronized (SmallDataManager.class) {
                if (instance == null) {
                    instance = new SmallDataManager();
                }
            }
        }
        return instance;
    }

    public boolean getBoolean(String key) {
        // Missing keys read as false here; getInt and getString without a default likewise give 0
        // and an empty string.
        return getBoolean(key, false);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public long getLong(String key) {
        // Unlike the other one-argument getters, this one leaves the default for a missing key to
        // the store.
        return preferences.getLong(key);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void init(Application app) {
        // Calling init again replaces the store with a new one.
        preferences = new SpPreferenceStore();
        preferences.init(app);
    }

    public void putInt(String key, int value) {
        preferences.putInt(key, value);
    }

    public void putLong(String key, long value) {
        preferences.putLong(key, value);
    }

    public void putMaxLong(String key, long value) {
        // Keeps the larger of the stored and the given value: with 5 stored, putMaxLong(key, 3)
        // writes 5 back and putMaxLong(key, 8) writes 8.
        preferences.putLong(key, Math.max(preferences.getLong(key), value));
    }

    public void putString(String key, String value) {
        preferences.putString(key, value);
    }

    public void remove(String key) {
        preferences.remove(key);
    }

    public void setBoolean(String key, boolean value) {
        preferences.putBoolean(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
