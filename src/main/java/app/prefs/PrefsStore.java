package app.prefs;

import java.util.Map;

/**
 * Key-value store used as the external side of DualStorePrefs. Reads return the given default for
 * missing keys.
 */
public interface PrefsStore {
	
	/**
	 * Callback for a changed value in a PrefsStore.
	 * @param prefs The store in which a value has been changed.
	 * @param key The key of the value that was changed.
	 */
	public interface PrefsListener {
		void onChanged(PrefsStore prefs, String key);
	}
	
	/**
	 * Staged changes take effect on commit(). DualStorePrefs counts a false result as a failed
	 * commit.
	 */
	public interface PrefsEditor {
		PrefsEditor putString(String key, String value);
		PrefsEditor putLong(String key, long value);
		PrefsEditor putInt(String key, int value);
		PrefsEditor putFloat(String key, float value);
		PrefsEditor putBoolean(String key, boolean value);
		PrefsEditor remove(String key);
		PrefsEditor clear();
		boolean commit();
	}
	
	/**
	 * Edit the stored values.
	 */
	PrefsEditor edit();
	
	/**
	 * Get a stored string, or return the default value if no such key exists.
	 */
	String getString(String key, String default_value);
	
	/**
	 * Get a stored long, or return the default value if no such key exists.
	 */
	long getLong(String key, long default_value);
	
	/**
	 * Retrieve the set of entries from the key-value store.
	 */
	Map<String,?> getAll();
	
	/**
	 * When false, DualStorePrefs commits staged edits and rereads both stores.
	 */
	boolean isReady();
}
