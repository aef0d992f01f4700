/*
 * Exercises SmallDataManager as a key-value store backed by the SharedPreferences file
 * "small_data". It checks reads after writes, defaults for missing keys, removal, and a long write
 * that only ever raises the stored value.
 */
package com.selmero.reader.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmallDataManagerTest {

    @Test
    public void valuesSetAtStartupStoreReadBackAndPersist() {
        // MetaApplication's start (APP.initApplication) has already given the manager its store.
        SmallDataManager data = SmallDataManager.getInstance();
        data.putString("c_u", "reader1");
        data.setBoolean("sso", true);
        data.putInt("hjv", 1);

        assertEquals("reader1", data.getString("c_u"));
        assertTrue(data.getBoolean("sso"));
        assertEquals(1, data.getInt("hjv", 2));
        // Missing keys fall back to the caller's default for getInt, to "" for getString and to 0
        // for getLong.
        assertEquals(2, data.getInt("missing", 2));
        assertEquals("", data.getString("missing"));
        assertEquals(0L, data.getLong("missing"));
        // Read straight from SharedPreferences to show the write reached the named preferences
        // file.
        assertEquals("reader1", RuntimeEnvironment.getApplication()
                .getSharedPreferences("small_data", Context.MODE_PRIVATE).getString("c_u", null));

        data.remove("c_u");
        // After remove, the key reads as missing again, giving "".
        assertEquals("", data.getString("c_u"));
    }

    @Test
    public void putMaxLongOnlyRaises() {
        SmallDataManager data = SmallDataManager.getInstance();
        // putMaxLong keeps the larger of the stored and given values: 500 is stored, 300 is
        // ignored, 800 replaces it.
        data.putMaxLong("b_e_t", 500L);
        data.putMaxLong("b_e_t", 300L);
        assertEquals(500L, data.getLong("b_e_t"));
        data.putMaxLong("b_e_t", 800L);
        assertEquals(800L, data.getLong("b_e_t"));
    }
}
