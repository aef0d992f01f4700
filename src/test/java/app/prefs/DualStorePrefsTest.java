/*
 * Checks DualStorePrefs, which keeps values in an internal SharedPreferences store named ids and,
 * when external storage is mounted, in reader_backup/ids.prefs on it. The first test shows a value
 * surviving a wipe of the internal store by being read from the external copy, and a removal
 * reaching both stores. The second shows that with storage removed there is no external store and
 * the internal one serves reads alone.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DualStorePrefsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Simulates a reinstall by clearing the internal store; commit writes the clear synchronously,
     * so the next instance sees it.
     */
    private void wipeInternal() {
        context.getSharedPreferences("ids", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Test
    public void valueSurvivesLossOfTheInternalStore() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DualStorePrefs prefs = new DualStorePrefs(context, "reader_backup", "ids", false, false);
        prefs.putString("device", "abc");
        assertTrue(prefs.commitAll());
        assertEquals("abc", prefs.getString("device"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "reader_backup/ids.prefs").isFile());

        wipeInternal(); // the app is reinstalled: its own preferences are gone
        DualStorePrefs again = new DualStorePrefs(context, "reader_backup", "ids", false, false);
        assertEquals("abc", again.getString("device"));
        // Reading from the external copy also wrote the value back into the internal preferences.
        assertEquals("abc", context.getSharedPreferences("ids", Context.MODE_PRIVATE).getString("device", ""));

        again.remove("device");
        again.putString("t", "ignored");
        again.commitAll();
        wipeInternal();
        // The removal was committed to both stores, so after another wipe neither holds device and
        // the getter returns an empty string.
        assertEquals("", new DualStorePrefs(context, "reader_backup", "ids", false, false).getString("device"));
    }

    @Test
    public void withoutExternalStorageOnlyTheInternalStoreIsUsed() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        DualStorePrefs prefs = new DualStorePrefs(context, "reader_backup", "ids", false, false);
        // With external storage removed, nothing can be written outside and no external store is
        // created.
        assertFalse(prefs.canWrite);
        prefs.putString("device", "xyz");
        assertTrue(prefs.commitAll());
        assertEquals("xyz", prefs.getString("device"));
        assertNull(prefs.externalPrefs);
    }
}
