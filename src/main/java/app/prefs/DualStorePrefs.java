/*
 * Keeps one set of key-value settings mirrored in two places: Android SharedPreferences in
 * app-private storage and a PrefsStore file in a folder on external storage. The constructor opens
 * both sides, compares their stored timestamps and copies the whole contents of one side over the
 * other. putString and remove queue changes in both editors, which openEditors opens lazily.
 * Changes reach storage only through commitAll, called directly or from commitExternal; commitAll
 * also reloads both sides and opens the external side late if media was mounted after
 * construction. getString prefers the internal copy and falls back to the external one.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.util.Map;

import util.StringUtils;

public class DualStorePrefs {
	
	/**
	 * Null when external media was neither readable nor writable at construction, ctx was null,
	 * folderName was empty or opening failed; commitAll may still set it later.
	 */
	public PrefsStore                 externalPrefs;
	public SharedPreferences          internalPrefs;
	/**
	 * Editors are created on first use and are never reset to null after commits, so later writes
	 * keep going into the same editor objects.
	 */
	public SharedPreferences.Editor   internalEditor;
	public PrefsStore.PrefsEditor    externalEditor;
	public FileStore externalStore;
	public Context                     context;
	public String                     folderName;
	public String                     prefsName;
	/**
	 * False means the "t" commit time is compared and the newer side wins; true means the "t2"
	 * creation stamp is compared and the older non-zero side wins.
	 */
	public boolean                 dualTimestamp;
	/**
	 * Set once in the constructor from the media state; commitAll checks the state again on its
	 * own and does not update these flags.
	 */
	public boolean                   canWrite;
	public boolean                    canRead;
	public boolean                allowMigration;
	
	/**
	 * Returns true only when the external store exists and reports ready. When it exists but is
	 * not ready, everything is flushed through commitAll and false is returned; false is also
	 * returned when there is no external store.
	 */
	public final boolean commitExternal() {
		boolean ret = false;
		if(externalPrefs != null) {
			ret = externalPrefs.isReady();
			if(!ret) {
				this.commitAll();
			}
		}
		return ret;
	}
	
	public final void openEditors() {
		if(internalEditor == null && internalPrefs != null) {
			internalEditor = internalPrefs.edit();
		}
		// The external editor requires canWrite, so on read-only media edits reach only the
		// internal side.
		if(this.canWrite && externalEditor == null && externalPrefs != null) {
			externalEditor = externalPrefs.edit();
		}
		this.commitExternal();
	}
	
	/**
	 * Replaces rather than merges: clear runs first, so keys found only in the target are lost and
	 * the source's "t" and "t2" come across too. Only String, Integer, Long, Float and Boolean
	 * values are copied; any other type is dropped.
	 */
	public final void copyToStore(SharedPreferences from, PrefsStore to) {
		if(from != null && to != null) {
			PrefsStore.PrefsEditor editor = to.edit();
			if(editor != null) {
				editor.clear();
				Map<String, ?> all = from.getAll();
				for(Map.Entry<String, ?> entry : all.entrySet()) {
					String key=entry.getKey();
					Object obj = entry.getValue();
					if(obj instanceof String) {
						editor.putString(key, (String)obj);
					} else if(obj instanceof Integer) {
						editor.putInt(key, ((Integer)obj).intValue());
					} else if(obj instanceof Long) {
						editor.putLong(key, ((Long)obj).longValue());
					} else if(obj instanceof Float) {
						editor.putFloat(key, ((Float)obj).floatValue());
					} else if(obj instanceof Boolean) {
						editor.putBoolean(key, ((Boolean)obj).booleanValue());
					}
				}
				editor.commit();
			}
		}
	}
	
	/**
	 * Same clear-then-copy rule and the same five value types as copyToStore, in the opposite
	 * direction.
	 */
	public final void copyToPrefs(PrefsStore from, SharedPreferences to) {
		if(from != null && to != null) {
			SharedPreferences.Editor editor = to.edit();
			if(editor != null) {
				editor.clear();
				Map<String, ?> all = from.getAll();
				for(Map.Entry<String, ?> entry : all.entrySet()) {
					String key=entry.getKey();
					Object obj = entry.getValue();
					if(obj instanceof String) {
						editor.putString(key, (String)obj);
					} else if(obj instanceof Integer) {
						editor.putInt(key, ((Integer)obj).intValue());
					} else if(obj instanceof Long) {
						editor.putLong(key, ((Long)obj).longValue());
					} else if(obj instanceof Float) {
						editor.putFloat(key, ((Float)obj).floatValue());
					} else if(obj instanceof Boolean) {
						editor.putBoolean(key, ((Boolean)obj).booleanValue());
					}
				}
				editor.commit();
			}
		}
	}
	
	/**
	 * Returns null only when ensureDir finds no external storage directory; the store is also kept
	 * in externalStore so the constructor and commitAll can reopen externalPrefs.
	 */
	public final FileStore openStore(String name) {
		FileStore store = null;
		final File dir = ensureDir(name);
		if(dir != null) {
			store = new FileStore(dir.getAbsolutePath());
			this.externalStore = store;
		}
		return store;
	}
	
	public DualStorePrefs(Context ctx, final String folderName, final String prefsName, final boolean allowMigration, final boolean dualTimestamp) {
		this.internalPrefs = null; //- SharedPreferences.
		this.externalPrefs = null; //- PrefsStore (FileStore).
		this.internalEditor = null; //- SharedPreferences.Editor.
		this.externalEditor = null; //- PrefsStore.PrefsEditor.
		this.externalStore = null;
		this.allowMigration = allowMigration;
		this.dualTimestamp = dualTimestamp;
		this.prefsName = prefsName;
		this.folderName = folderName;
		this.context = ctx;
		long t1 = 0;
		long t2 = 0;
		if(ctx != null) {
			this.internalPrefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			t1 = this.internalPrefs.getLong("t", 0);
		}
		String state = null;
		try {
			state =  android.os.Environment.getExternalStorageState();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		if(StringUtils.isEmpty(state)) {
			this.canRead = this.canWrite = false;
		} else if(state.equals(Environment.MEDIA_MOUNTED)) {
			// We can read and write the external media.
			this.canWrite = this.canRead = true;
		} else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			// We can only read the external media.
			this.canRead = true;
			this.canWrite = false;
		} else {
			// Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write.
			this.canWrite = this.canRead = false;
		}
		// Read-only media still qualifies, so the external copy can be read and compared.
		if ((this.canRead || this.canWrite) && ctx != null && !StringUtils.isEmpty(folderName)) {
			final FileStore store = this.openStore(folderName);
			if(store != null) {
				try {
					this.externalPrefs = store.getPrefs(prefsName, Context.MODE_PRIVATE);
					t2 = this.externalPrefs.getLong("t", 0);
					if(this.dualTimestamp == false) {
						//- the newer "t" wins
						if(t1 > t2) {
							copyToStore(internalPrefs, externalPrefs);
							// Each copy is followed by reopening the target, so the field holds a
							// fresh view of what was just written.
							this.externalPrefs = this.externalStore.getPrefs(prefsName, Context.MODE_PRIVATE);
						} else if(t1 < t2) {
							copyToPrefs(externalPrefs, internalPrefs);
							this.internalPrefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
						} else if(t1 == t2) {
							copyToStore(internalPrefs, externalPrefs);
							this.externalPrefs = this.externalStore.getPrefs(prefsName, Context.MODE_PRIVATE);
						}
					} else {
						//- the older non-zero "t2" wins
						t1 = this.internalPrefs.getLong("t2", 0);
						t2 = this.externalPrefs.getLong("t2", 0);
						if(t1 < t2 && t1 > 0) {
							copyToStore(internalPrefs, externalPrefs);
							this.externalPrefs = this.externalStore.getPrefs(prefsName, Context.MODE_PRIVATE);
						} else if(t1 > t2 && t2 > 0) {
							copyToPrefs(externalPrefs, internalPrefs);
							this.internalPrefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
						} else if(t1 == 0 && t2 > 0) {
							copyToPrefs(externalPrefs, internalPrefs);
							this.internalPrefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
						} else if(t2 == 0 && t1 > 0) {
							copyToStore(internalPrefs, externalPrefs);
							this.externalPrefs = this.externalStore.getPrefs(prefsName, Context.MODE_PRIVATE);
						} else if(t1 == t2) {
							copyToStore(internalPrefs, externalPrefs);
							this.externalPrefs = this.externalStore.getPrefs(prefsName, Context.MODE_PRIVATE);
						}						
					}
				} catch(Exception ex) {
				}
			}
		}
		// Returns early only when the stamps match and are non-zero. A pair of zeros or any
		// mismatch falls through to stamping.
		if(t1 == t2 && !(t1 == 0 && t2 == 0)) {
			//- both stores are current; keep the timestamps
			return;
		}
		final long t3 = System.currentTimeMillis();
		// Writes the current time under "t2". In non-dual mode this happens on every construction
		// that reaches this point; in dual mode it happens only when neither side had a stamp, so
		// the creation time is set once and later whole-content copies carry it along.
		if(this.dualTimestamp == false || (this.dualTimestamp == true && t1 == 0 && t2 == 0)) {
			if(this.internalPrefs != null) {
				SharedPreferences.Editor editor = this.internalPrefs.edit();
				editor.putLong("t2", t3);
				editor.commit();
			}
			try {
				if(this.externalPrefs != null) {
					PrefsStore.PrefsEditor editor = this.externalPrefs.edit();
					editor.putLong("t2", t3);
					editor.commit();
				}
			} catch(Exception ex) {
			}
		}
	}
	
	/**
	 * Returns false when the internal commit or an external editor commit fails.
	 */
	public boolean commitAll() {
		final long t3 = System.currentTimeMillis();
		boolean success = true;
		if(this.internalEditor != null) {
			// Both editors get the same "t" value, so after two successful commits a later
			// construction sees a tie.
			if(this.dualTimestamp == false && this.internalPrefs != null) {
				this.internalEditor.putLong("t", t3);
				if(this.externalEditor != null) this.externalEditor.putLong("t", t3);
			}
			success = this.internalEditor.commit();
		}
		if(this.internalPrefs != null && this.context != null) {
			this.internalPrefs = this.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
		}
		String state = null;
		try {
			state = Environment.getExternalStorageState();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		if (!StringUtils.isEmpty(state)) {
			if(state.equals(Environment.MEDIA_MOUNTED)) {
				// This branch handles media mounted after construction. It fills one side
				// wholesale from the side the mode favours, internal in non-dual mode and external
				// in dual mode. This can overwrite values just committed internally.
				if(this.externalPrefs == null) {
					final FileStore store = this.openStore(this.folderName);
					if(store != null) {
						this.externalPrefs = store.getPrefs(this.prefsName, Context.MODE_PRIVATE);
						if(!this.dualTimestamp) {
							this.copyToStore(this.internalPrefs, this.externalPrefs);
						} else {
							this.copyToPrefs(this.externalPrefs, this.internalPrefs);
						}
						this.externalEditor = this.externalPrefs.edit();
					}
				} else if(this.externalEditor != null) {
					if(!this.externalEditor.commit()) {
						success = false;
					}
				}
			}
			// Reopens the external view after its commit; on read-only media this happens only if
			// a store was already opened.
			if (state.equals(Environment.MEDIA_MOUNTED) || (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY) && this.externalPrefs != null)) {
				try {
					if(this.externalStore != null) {
						this.externalPrefs = this.externalStore.getPrefs(prefsName, Context.MODE_PRIVATE);
					}							
				} catch(Exception ex) {
				}
			}
		}
		return success;
	}
	
	/**
	 * Queues the value in both editors without committing. Empty keys and the reserved "t" key are
	 * ignored without notice.
	 */
	public void putString(String k, String v) {
		if(StringUtils.isEmpty(k) || k.equals("t")) {
			return; //- avoid using timestamp key
		}
		this.openEditors();
		SharedPreferences.Editor e1 = this.internalEditor;
		PrefsStore.PrefsEditor e2 = this.externalEditor;
		if(e1 != null)
			e1.putString(k, v);
		if(e2 != null)
			e2.putString(k, v);
	}
	
	/**
	 * Returns the internal value when non-empty, else the external value, else "", so "" stands
	 * for both missing and stored-empty. Reads come from the prefs objects, not the editors, so an
	 * uncommitted put is not seen on the internal side.
	 */
	public String getString(String key) {
		this.commitExternal();
		String val = null;
		if(this.internalPrefs != null) {
			val = this.internalPrefs.getString(key, "");
			if(!StringUtils.isEmpty(val)){
				return val;
			}
		}
		if(this.externalPrefs != null) {
			return this.externalPrefs.getString(key, "");
		}
		return "";
	}
	
	/**
	 * Follows the same rules as putString: the key is ignored when empty or "t", and the removal
	 * reaches storage only through commitAll.
	 */
	public void remove(String k) {
		if(StringUtils.isEmpty(k) || k.equals("t")) {
			return; //- avoid using timestamp key
		}
		this.openEditors();
		SharedPreferences.Editor e1 = this.internalEditor;
		PrefsStore.PrefsEditor e2 = this.externalEditor;
		if(e1 != null)
			e1.remove(k);
		if(e2 != null)
			e2.remove(k);
	}
	
	/**
	 * Joins the external storage root and name with the file separator. The result of mkdirs is
	 * not checked, so the returned directory may not exist. Returns null only when the platform
	 * gives no external storage directory.
	 */
	public final File ensureDir(final String name) {
		final File base = Environment.getExternalStorageDirectory();
		if(base != null) {
			final String path = String.format("%s%s%s", base.getAbsolutePath(), File.separator, name);
			File dir = new File(path);
			if(!dir.exists()) {
				dir.mkdirs();
			}
			return dir;
		}
		return null;
	}
}
