/*
 * Keeps each named preference set as a Properties file in one folder. getPrefs builds a FilePrefs
 * that loads the file into an in-memory map at once. Getters read only that map. An editor gathers
 * puts and removes, and commit merges them into the map and then rewrites the whole file. A
 * one-letter key prefix records each value's type, so an int that was written comes back as an
 * Integer.
 */
package app.prefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * A folder of PrefsStore files, one file per store name.
 */
public class FileStore {
	public final String dir;

	public FileStore(String dir) {
		this.dir = dir;
	}

	/**
	 * mode is accepted for symmetry with Context.getSharedPreferences; the file is private to
	 * the folder it lives in.
	 */
	public PrefsStore getPrefs(String name, int mode) {
		// Each call builds a new FilePrefs that reads the file afresh, so two instances for one
		// name keep separate maps.
		return new FilePrefs(new File(dir, name + ".prefs"));
	}

	/**
	 * Values are kept in a Properties file whose keys carry a type prefix (s, i, l, f, b), so
	 * reading gives back the type that was written.
	 */
	public static class FilePrefs implements PrefsStore {
		public final File file;
		public final Map<String, Object> values = new HashMap<>();
		/**
		 * True when the file exists but could not be read; commit then will not write over it
		 * unless the editor clears.
		 */
		private boolean loadFailed;

		public FilePrefs(File file) {
			this.file = file;
			load();
		}

		public final void load() {
			values.clear();
			loadFailed = false;
			if (!file.isFile()) {
				return;
			}
			Properties props = new Properties();
			try (InputStream in = new FileInputStream(file)) {
				props.load(in);
			} catch (IOException e) {
				loadFailed = true;
				return;
			}
			for (String typedKey : props.stringPropertyNames()) {
				// A key needs a type letter, a ':' and at least one name character. "i:count=3"
				// gives key "count" with Integer 3, while "x=1" is skipped.
				if (typedKey.length() < 3 || typedKey.charAt(1) != ':') {
					continue;
				}
				String key = typedKey.substring(2);
				String raw = props.getProperty(typedKey);
				// A value that does not parse, such as "i:n=abc", drops only that key.
				// Boolean.valueOf never throws and reads anything but "true" as false.
				try {
					switch (typedKey.charAt(0)) {
						case 's': values.put(key, raw); break;
						case 'i': values.put(key, Integer.valueOf(raw)); break;
						case 'l': values.put(key, Long.valueOf(raw)); break;
						case 'f': values.put(key, Float.valueOf(raw)); break;
						case 'b': values.put(key, Boolean.valueOf(raw)); break;
						default: break;
					}
				} catch (NumberFormatException ignored) {
				}
			}
		}

		@Override
		public synchronized PrefsEditor edit() {
			return new FileEditor();
		}

		@Override
		public synchronized String getString(String key, String default_value) {
			Object value = values.get(key);
			// A key stored under another type gives the default: after putInt, getString returns
			// default_value.
			return value instanceof String ? (String) value : default_value;
		}

		@Override
		public synchronized long getLong(String key, long default_value) {
			Object value = values.get(key);
			return value instanceof Long ? (Long) value : default_value;
		}

		@Override
		public synchronized Map<String, ?> getAll() {
			return new HashMap<>(values);
		}

		/**
		 * True once the store's file exists on the external storage.
		 */
		@Override
		public boolean isReady() {
			return file.isFile();
		}

		/**
		 * Collects changes and writes the whole store on commit.
		 */
		public class FileEditor implements PrefsEditor {
			/**
			 * One entry per key, so a later put or remove of the same key replaces the earlier
			 * one.
			 */
			public final Map<String, Object> changes = new HashMap<>();
			public boolean clear;

			@Override
			public PrefsEditor putString(String key, String value) {
				changes.put(key, value);
				return this;
			}

			@Override
			public PrefsEditor putLong(String key, long value) {
				changes.put(key, value);
				return this;
			}

			@Override
			public PrefsEditor putInt(String key, int value) {
				changes.put(key, value);
				return this;
			}

			@Override
			public PrefsEditor putFloat(String key, float value) {
				changes.put(key, value);
				return this;
			}

			@Override
			public PrefsEditor putBoolean(String key, boolean value) {
				changes.put(key, value);
				return this;
			}

			/** A removal is kept as a null change. */
			@Override
			public PrefsEditor remove(String key) {
				changes.put(key, null);
				return this;
			}

			@Override
			public PrefsEditor clear() {
				clear = true;
				return this;
			}

			@Override
			public boolean commit() {
				synchronized (FilePrefs.this) {
					// Reloads first so that a failed read cannot make the write drop the file's
					// other keys. A clear skips this because the old contents go anyway.
					if (loadFailed && !clear) {
						load();
						if (loadFailed) {
							return false;
						}
					}
					// The clear is applied before the changes, so puts from the same editor
					// survive it.
					if (clear) {
						values.clear();
					}
					for (Map.Entry<String, Object> change : changes.entrySet()) {
						if (change.getValue() == null) {
							values.remove(change.getKey());
						} else {
							values.put(change.getKey(), change.getValue());
						}
					}
					Properties props = new Properties();
					for (Map.Entry<String, Object> entry : values.entrySet()) {
						Object value = entry.getValue();
						// Anything that is not an int, long, float or boolean is written with 's'.
						char type = value instanceof Integer ? 'i' : value instanceof Long ? 'l'
								: value instanceof Float ? 'f' : value instanceof Boolean ? 'b' : 's';
						props.setProperty(type + ":" + entry.getKey(), String.valueOf(value));
					}
					File parent = file.getParentFile();
					if (parent != null && !parent.exists()) {
						parent.mkdirs();
					}
					// Opening the file truncates it, and the whole map is written again; an
					// IOException gives false.
					try (OutputStream out = new FileOutputStream(file)) {
						props.store(out, null);
						return true;
					} catch (IOException e) {
						return false;
					}
				}
			}
		}
	}
}
