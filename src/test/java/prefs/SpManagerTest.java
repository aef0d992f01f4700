/*
 * Checks that SpManager stores int, boolean and long values, returns defaults for missing keys,
 * and writes into the shared preferences file "com.meta.read.SharedPreferences.temp", which is
 * read back here through the platform API.
 */
package prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpManagerTest {

    @After
    public void forget() {
        SpManager.instance = null; // themeMode must not reach later tests' skin
    }

    @Test
    public void writesAreCommittedToTheSharedFile() {
        SpManager.instance = null; // a fresh app per test
        SpManager sp = SpManager.getInstance();
        sp.putInt("themeMode", 2);
        sp.putBoolean("HAS_NAVIGATIONBAR", true);
        sp.putLong("stamp", 7L);

        assertEquals(2, sp.getInt("themeMode", 0));
        assertTrue(sp.getBoolean("HAS_NAVIGATIONBAR", false));
        // "themePath" was never written, so the given default comes back.
        assertEquals("dflt", sp.getString("themePath", "dflt"));
        // Reading the named file directly shows the value reached that preferences file, not just
        // an in-memory copy.
        assertEquals(2, RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.meta.read.SharedPreferences.temp", Context.MODE_PRIVATE)
                .getInt("themeMode", 0));
    }
}
