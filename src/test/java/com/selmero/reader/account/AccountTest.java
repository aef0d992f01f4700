/*
 * Runs one user's account flow against the stub server that Pages supplies. A failed login leaves
 * the tourist account in place; then come a password login, a tenant switch and a logout. Each
 * step is checked through the listener's answer and through UserDataManager's current user and
 * tenant. Every call is asynchronous, so each check waits on Answer.await.
 */
package com.selmero.reader.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.Tenant;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.model.bean.NetInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Pages pages;
    private StubServer server;

    @Before
    public void start() throws Exception {
        pages = new Pages();
        server = pages.server;
        // Every test starts with the teen-mode page opened through Pages.
        Pages.open("page://main/teenModel", null);
    }

    @After
    public void stop() {
        pages.stop();
    }

    /** the answer handed to the caller's listener on the main thread */
    static class Answer extends Fetcher.OnFetchFinishListener<NetInfo<?>> {
        /**
         * Stays null until the listener is called; await polls on it.
         */
        Integer code;
        String msg;

        @Override
        public void showError(int errorCode, String errorInfo) {
            code = errorCode;
            msg = errorInfo;
        }

        @Override
        public void showView(NetInfo<?> info, boolean isCache) {
            // A successful answer records the code from the body, so a body with a non-zero code
            // still counts as answered.
            code = info.getCode();
        }

        Answer await() {
            long end = System.currentTimeMillis() + 10000;
            // Polls for up to 10 seconds, idling the main looper so answers posted from network
            // threads are delivered. The final idle runs whatever the listener's callback posted
            // in turn.
            while (code == null && System.currentTimeMillis() < end) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.yield();
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            return this;
        }
    }

    private static long currentTenant() {
        return UserDataManager.getInstance().getCurrentTenant().getTenantId();
    }

    @Test
    public void touristAtStartThenLoginSwitchTenantAndLogout() {
        // Loading account 1 with no listener puts a tourist user in place before any login.
        Account.getInstance().loadAccount(1, null);
        Answer tourist = new Answer();
        Account.getInstance().login("reader01", "wrong", 0, tourist);
        // The wrong password gets code 4001071 and leaves the base user current, in tenant 101164.
        assertEquals(4001071, (int) tourist.await().code);
        User guest = UserDataManager.getInstance().getCurrentUser();
        assertTrue(guest.isBase());
        assertEquals(101164L, currentTenant());

        Answer login = new Answer();
        Account.getInstance().login("reader01", "reader123", 0, login);
        assertEquals(0, (int) login.await().code);
        assertEquals(10001L, (long) UserDataManager.getInstance().getCurrentUser().getId());
        assertEquals(101164L, currentTenant());

        Tenant city = new Tenant();
        city.setTenantId(101165L);
        Answer switched = new Answer();
        Account.getInstance().switchTenant(city, switched);
        assertEquals(0, (int) switched.await().code);
        assertEquals(101165L, currentTenant());

        Answer out = new Answer();
        Account.getInstance().logOut(out);
        assertEquals(0, (int) out.await().code);
        // Logging out returns to the same tourist user that was current before the login.
        assertEquals(guest.getId(), UserDataManager.getInstance().getCurrentUser().getId());
    }
}
