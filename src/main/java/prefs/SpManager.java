/*
 * Keeps one shared instance around an app-wide SharedPreferences file opened through
 * APP.getContext(), with typed reads and writes by key. Every accessor calls initPreferences()
 * first, so the file and a single reusable editor are opened on demand, and each put writes
 * through commit() before returning. The accessors are synchronized on the instance, so one
 * thread's put and commit are not interleaved with another thread's edits.
 */
package prefs;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.selmero.reader.app.APP;

public class SpManager {
	public static SpManager instance;
	public SharedPreferences.Editor editor;
	public SharedPreferences preferences;

	public SpManager() {
		initPreferences();
	}

	public static SpManager getInstance() {
		// The outer check skips locking once the instance exists; the inner one, under the class
		// lock, stops two racing threads from each building one.
		if (instance == null) {
			synchronized (SpManager.class) {
				if (instance == null) {
					instance = new SpManager();
				}
			}
		}
		return instance;
	}

	@SuppressLint("CommitPrefEdits")
	public final void initPreferences() {
		// The file is opened only once; later calls keep the same preferences object and editor,
		// and every put reuses that editor.
		if (this.preferences == null) {
			this.preferences = APP.getContext().getSharedPreferences("com.meta.read.SharedPreferences.temp", APP.getDefaultState());
			this.editor = this.preferences.edit();
		}
	}

	public synchronized String getString(String key, String defValue) {
		initPreferences();
		return this.preferences.getString(key, defValue);
	}

	public synchronized boolean getBoolean(String key, boolean defValue) {
		initPreferences();
		this.preferences.getBoolean(key, defValue);
		return this.preferences.getBoolean(key, defValue);
	}

	public synchronized void putLong(String key, long value) {
		initPreferences();
		this.editor.putLong(key, value);
		// commit() writes synchronously, and its success flag is discarded.
		this.editor.commit();
	}

	public synchronized void putBoolean(String key, boolean value) {
		initPreferences();
		this.editor.putBoolean(key, value);
		this.editor.commit();
	}

	public synchronized void putInt(String key, int value) {
		initPreferences();
		this.editor.putInt(key, value);
		this.editor.commit();
	}

	public synchronized int getInt(String key, int defValue) {
		initPreferences();
		return this.preferences.getInt(key, defValue);
	}
}
