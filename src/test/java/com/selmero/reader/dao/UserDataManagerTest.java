/*
 * Checks that UserDataManager keeps the signed-in user and tenant across a restart, and how it
 * merges a tenant's config from a sync. A restart is simulated by clearing the DaoManager and
 * UserDataManager singletons, so the next getInstance rebuilds them from what was stored. The same
 * reset runs before and after each test.
 */
package com.selmero.reader.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.selmero.reader.dao.bean.Tenant;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.model.bean.MainTabBean;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserDataManagerTest {

    @Before
    @After
    public void reset() {
        DaoManager.instance = null;
        UserDataManager.instance = null;
    }

    /**
     * Builds a tenant with the given id, the name "Library <id>", the given menu version and a
     * single menu tab with the given router.
     */
    private static Tenant tenant(long id, int menuVersion, String router) {
        Tenant tenant = new Tenant();
        tenant.setTenantId(id);
        tenant.setName("Library " + id);
        tenant.setMenuVersion(menuVersion);
        MainTabBean tab = new MainTabBean();
        tab.router = router;
        tenant.setMenuJson(Collections.singletonList(tab));
        return tenant;
    }

    @Test
    public void loggedInUserAndTenantComeBackAfterRestart() {
        User user = new User();
        user.setId(11L);
        user.setTenantId(1L);
        UserDataManager.getInstance().setCurrentUser(user);
        Tenant tenant = tenant(7L, 1, "meta_bookshelf");
        tenant.setCipher("0123456789abcdef");
        // Switching tenant also moves the current user to that tenant: after the restart, the user
        // stored with tenantId 1 reads back with 7.
        UserDataManager.getInstance().switchTenant(tenant);

        reset();
        UserDataManager store = UserDataManager.getInstance();
        assertEquals(11L, store.getCurrentUser().getId());
        assertEquals(7L, store.getCurrentUser().getTenantId());
        assertEquals("Library 7", store.getCurrentTenant().getName());
        assertEquals("meta_bookshelf", store.getMenus().get(0).router);
        // With the tenant's cipher in place, fieldEncryption turns the phone number into different
        // text and fieldDecryption restores it exactly.
        String secret = store.fieldEncryption("13800001111");
        assertNotEquals("13800001111", secret);
        assertEquals("13800001111", store.fieldDecryption(secret));
    }

    @Test
    public void tenantSyncTakesNewerMenusAndEntitlementFlags() {
        UserDataManager store = UserDataManager.getInstance();
        store.switchTenant(tenant(7L, 3, "meta_bookshelf"));

        Tenant older = tenant(7L, 2, "meta_old");
        older.setMenuJson(null);
        older.setExpired(true);
        older.setPurchased(true);
        // A config with menu version 2, below the stored 3, and no menus leaves the menus as they
        // were, yet its expired and purchased flags are still taken.
        store.syncCurrentTenantConfig(older);
        assertEquals("meta_bookshelf", store.getMenus().get(0).router);
        assertTrue(store.tenantExpired());
        assertTrue(store.isPayReader());
        assertFalse(store.isVip());

        Tenant newer = tenant(7L, 4, "meta_bookstore");
        newer.setPurchased(true);
        newer.setVip(true);
        // Version 4 is newer, so its menus replace the stored ones and its flags replace the
        // earlier ones, clearing expired; all of it is read back from storage after a restart.
        store.syncCurrentTenantConfig(newer);
        reset();
        Tenant stored = UserDataManager.getInstance().findByTenantId(7L);
        assertEquals(4, stored.getMenuVersion());
        assertEquals("meta_bookstore", stored.getMenuJson().get(0).router);
        assertFalse(stored.getExpired());
        assertTrue(stored.isVip());
    }
}
