package com.selmero.reader.fetcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.NetConfig;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.UpdateApkInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stub.server.StubServer;

/** The app's own account and version fetchers against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        server.start(0);
        System.setProperty("reader.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("reader.server");
    }

    /** code and data of one answer */
    static class Result<T> extends Fetcher.OnFetchFinishListener<NetInfo<T>> {
        int code = Integer.MIN_VALUE;
        T data;

        @Override
        public void showError(int errorCode, String errorInfo) {
            code = errorCode;
        }

        @Override
        public void showView(NetInfo<T> info, boolean isCache) {
            code = info.getCode();
            data = info.getData();
        }

        Result<T> done() {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            return this;
        }
    }

    @Test
    public void passwordLoginIsCheckedAndRefreshReplacesTheToken() {
        Result<User> bad = new Result<>();
        Account.login0(true, "reader01", "wrong", null, 0, bad);
        assertEquals(4001071, bad.done().code);

        Result<User> good = new Result<>();
        Account.login0(true, "13800000001", "reader123", null, 0, good);
        User user = good.done().data;
        assertEquals(10001, user.getId());
        assertEquals("Demo Library", user.getTenantName());
        assertTrue(user.getExpiration() > System.currentTimeMillis() + 3 * 3600_000L);
        UserDataManager.getInstance().setCurrentUser(user);

        Result<User> refreshed = new Result<>();
        Account.update(true, refreshed);
        User renewed = refreshed.done().data;
        assertNotEquals(user.getToken(), renewed.getToken());

        Result<User> oldToken = new Result<>();
        Account.userInfo(true, false, oldToken);
        assertEquals(StubServer.TOKEN_INVALID, oldToken.done().code);
        NetConfig.instance().init(renewed);
        Result<User> newToken = new Result<>();
        Account.userInfo(true, false, newToken);
        assertEquals(10001, newToken.done().data.getId());
    }

    @Test
    public void updateOfferedOnlyWhenTheServerHoldsANewerVersion() {
        Result<User> tourist = new Result<>();
        Account.login0(true, null, null, null, 2, tourist);
        UserDataManager.getInstance().setCurrentUser(tourist.done().data);

        Result<UpdateApkInfo> same = new Result<>();
        APK.updateApk(true, same);
        assertNull(same.done().data.getAppVersion());

        server.data.getJSONObject("app").put("version", "2.4.0");
        server.data.getJSONObject("app").put("versionCode", 10000700);
        Result<UpdateApkInfo> newer = new Result<>();
        APK.updateApk(true, newer);
        assertNotNull(newer.done().data.getAppVersion());
        assertEquals("2.4.0", newer.data.getAppVersion().getVersion());
    }
}
