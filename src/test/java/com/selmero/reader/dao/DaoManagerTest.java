/*
 * Checks DaoManager's yr.db file. A new database is at version 37, and a tenant's menu list comes
 * back intact after being stored and loaded. The other tests build the database by hand at
 * versions 2 and 4. Upgrading from either keeps the tenants and book resources, with each old
 * version's own changes applied. The singleton is nulled before and after each test, so DaoManager
 * opens the file afresh.
 */
package com.selmero.reader.dao;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.selmero.reader.dao.bean.Tenant;
import com.selmero.reader.model.bean.MainTabBean;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaoManagerTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Nulled so that this test's first getInstance opens the database file itself.
        DaoManager.instance = null;
    }

    @After
    public void tearDown() {
        DaoManager.instance = null;
    }

    @Test
    public void newDatabaseIsVersion37AndKeepsConvertedColumns() {
        Tenant tenant = new Tenant();
        tenant.setTenantId(7L);
        tenant.setName("Library");
        MainTabBean tab = new MainTabBean();
        tab.router = "meta_bookshelf";
        tenant.setMenuJson(Collections.singletonList(tab));
        // DaoManager.clear() runs between the insert and the load. The menu list must then come
        // back with its router intact.
        DaoManager.getInstance().getTenantDao().insert(tenant);
        DaoManager.getInstance().clear();

        Tenant read = DaoManager.getInstance().getTenantDao().load(7L);
        assertEquals("Library", read.getName());
        assertEquals("meta_bookshelf", read.getMenuJson().get(0).router);
        // Opened read-only through the platform, to read the file's user version directly.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("yr.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        assertEquals(37, db.getVersion());
        db.close();
    }

    /**
     * Writes an older schema by hand before DaoManager first opens the file, stamped with the
     * given user version so the upgrade starts there. Tenant 5 has menu version 9 and channel
     * version 3, alongside two book resources and one note.
     */
    private void oldDatabase(int version) {
        File file = context.getDatabasePath("yr.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE TENANT (_id INTEGER PRIMARY KEY, NAME TEXT, MENU_VERSION INTEGER NOT NULL, CHANNEL_VERSION INTEGER NOT NULL)");
        db.execSQL("INSERT INTO TENANT VALUES (5, 'Old library', 9, 3)");
        db.execSQL("CREATE TABLE BOOK_RES (_id INTEGER PRIMARY KEY, BOOK_ID TEXT, BOOK_SOURCE INTEGER NOT NULL)");
        db.execSQL("INSERT INTO BOOK_RES VALUES (1, '33933437094068926', 1)");
        db.execSQL("INSERT INTO BOOK_RES VALUES (2, '42', 1)");
        db.execSQL("CREATE TABLE NOTE (_id INTEGER PRIMARY KEY, CONTENT TEXT)");
        db.execSQL("INSERT INTO NOTE VALUES (1, 'gone')");
        db.setVersion(version);
        db.close();
    }

    @Test
    public void upgradeFromVersion2KeepsTenantsAndMarksMenusStale() {
        oldDatabase(2);
        Tenant tenant = DaoManager.getInstance().getTenantDao().load(5L);
        assertEquals("Old library", tenant.getName());
        // The upgrade from 2 resets both versions to 0, although the old row held 9 and 3.
        assertEquals(0, tenant.getMenuVersion());
        assertEquals(0, tenant.getChannelVersion());
        assertEquals(2, DaoManager.getInstance().getBookResDao().count());
        // NOTE is not in the migrated list: the upgrade recreates it empty
        assertEquals(0, DaoManager.getInstance().getNoteDao().count());
    }

    @Test
    public void upgradeFromVersion4DropsTheTwoListedBookResources() {
        // The upgrade from 4 removes the book with the long id, keeps 42, and leaves the menu
        // version at 9.
        oldDatabase(4);
        List<com.selmero.reader.dao.bean.BookRes> res = DaoManager.getInstance().getBookResDao().loadAll();
        assertEquals(1, res.size());
        assertEquals("42", res.get(0).getBookId());
        assertEquals(9, DaoManager.getInstance().getTenantDao().load(5L).getMenuVersion());
    }
}
