/*
 * Calls the app's Account, APK and VerifyFetcher fetchers against a local ReaderServer started
 * once for the class, and checks the codes and data that come back. Each answer lands in a Result
 * listener, and done polls the main looper until one arrives. Tests cover password login with
 * token refresh, the app update check, and SMS login through captcha, code sending and login. The
 * server's data is read and edited directly to get puzzle positions and SMS codes, and to raise
 * the app version.
 */
package com.selmero.reader.fetcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.selmero.reader.ReaderServer;
import com.selmero.reader.dao.AccountPermissionManager;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.data.action.JsonObject;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.util.RsaUtils;

import stub.server.StubServer;

/** The app's own account and version fetchers against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static ReaderServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ReaderServer().serve();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** code and data of one answer */
    static class Result<T> extends Fetcher.OnFetchFinishListener<NetInfo<T>> {
        /**
         * Integer.MIN_VALUE means no answer yet; showError sets only the code, leaving data null.
         */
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

        /** waits for the answer (async fetchers post it to the main looper) */
        Result<T> done() throws InterruptedException {
            // Gives up after 500 rounds of about 10 ms, roughly five seconds, returning with code
            // still Integer.MIN_VALUE if nothing came.
            for (int i = 0; i < 500 && code == Integer.MIN_VALUE; i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return this;
        }
    }

    @Test
    public void passwordLoginIsCheckedAndRefreshReplacesTheToken() throws Exception {
        Result<User> bad = new Result<>();
        // A wrong password fails with an error code and no data.
        Account.login0(true, "reader01", "wrong", null, 0, bad);
        assertEquals(4001071, bad.done().code);

        Result<User> good = new Result<>();
        Account.login0(true, "13800000001", "reader123", null, 0, good);
        User user = good.done().data;
        assertEquals(10001, user.getId());
        assertEquals("Demo Library", user.getTenantName());
        // The issued session must last more than three hours from now.
        assertTrue(user.getExpiration() > System.currentTimeMillis() + 3 * 3600_000L);
        // Stored as the current user so the refresh below is made for this account.
        UserDataManager.getInstance().setCurrentUser(user);

        Result<User> refreshed = new Result<>();
        Account.update(true, refreshed);
        User renewed = refreshed.done().data;
        // Refreshing issues a token different from the one given at login.
        assertNotEquals(user.getToken(), renewed.getToken());

        Result<User> oldToken = new Result<>();
        // NetConfig still sends the login token, which the server now rejects as invalid; after
        // init with the renewed user, the same call succeeds.
        Account.userInfo(true, false, oldToken);
        assertEquals(StubServer.TOKEN_INVALID, oldToken.done().code);
        NetConfig.instance().init(renewed);
        Result<User> newToken = new Result<>();
        Account.userInfo(true, false, newToken);
        assertEquals(10001, newToken.done().data.getId());
    }

    @Test
    public void updateOfferedOnlyWhenTheServerHoldsANewerVersion() throws Exception {
        Result<User> tourist = new Result<>();
        // Mode 2 with no credentials still returns a user, stored as current so the update check
        // is made as that user.
        Account.login0(true, null, null, null, 2, tourist);
        UserDataManager.getInstance().setCurrentUser(tourist.done().data);

        Result<UpdateApkInfo> same = new Result<>();
        APK.updateApk(true, same);
        // The server's app version starts out matching, so no version is offered.
        assertNull(same.done().data.getAppVersion());

        // Raising the server's version name and code makes the next check offer 2.4.0.
        server.data.getJSONObject("app").put("version", "2.4.0");
        server.data.getJSONObject("app").put("versionCode", 10000700);
        Result<UpdateApkInfo> newer = new Result<>();
        APK.updateApk(true, newer);
        assertNotNull(newer.done().data.getAppVersion());
        assertEquals("2.4.0", newer.data.getAppVersion().getVersion());
    }

    @Test
    public void smsLoginNeedsTheSolvedPuzzleAndTheSentCode() throws Exception {
        Result<JSONObject> puzzle = new Result<>();
        post("/api/front/anyTenant/dynamic/captcha/send", "{\"captchaType\":\"blockPuzzle\"}", puzzle);
        JSONObject it = puzzle.done().data;
        // The puzzle's hole position is read from the server's record for this token; the answer
        // point lies two to the right of it, at y 5.
        int hole = server.captchas.get(it.getString("token")).xs[0];
        String point = new JsonObject().put("x", (double) hole + 2).put("y", 5d).toString();
        // The point JSON is encrypted with the secretKey from the captcha answer before the check,
        // which returns a captchaVerification.
        Result<JSONObject> checked = new Result<>();
        post("/api/front/anyTenant/dynamic/captcha/check", new JsonObject().put("captchaType", "blockPuzzle")
                .put("pointJson", RsaUtils.encode(point, it.getString("secretKey"))).put("token", it.getString("token")).toString(), checked);
        String verification = checked.done().data.getString("captchaVerification");
        assertNotNull(verification);

        Result<Object> sent = new Result<>();
        // The verification lets one SMS be sent; reusing it is refused with another code.
        VerifyFetcher.realSendSMS("13800000001", "USER_LOGIN", "blockPuzzle", verification, sent);
        assertEquals(0, sent.done().code);
        Result<Object> again = new Result<>();
        VerifyFetcher.realSendSMS("13800000001", "USER_LOGIN", "blockPuzzle", verification, again);
        assertEquals(4001040, again.done().code);

        Result<User> wrong = new Result<>();
        // Mode 1 logs in with an SMS code: a wrong one is refused, and the code the server
        // recorded for the phone succeeds.
        Account.login0(true, "13800000001", "000000x", null, 1, wrong);
        assertEquals(4001034, wrong.done().code);
        Result<User> right = new Result<>();
        Account.login0(true, "13800000001", server.smsCodes.get("13800000001"), null, 1, right);
        assertEquals(10001, right.done().data.getId());
    }

    private static void post(String path, String json, Result<JSONObject> result) {
        // Builds a synchronous POST with default headers and a JSON body; the TypeReference keeps
        // NetInfo's generic JSONObject type when parsing the answer.
        new Fetcher.Build<NetInfo<JSONObject>>().setSync(true).setDefHeadContent().setJsonParams(json)
                .setOnFetchListener(result)
                .build(s -> JSON.parseObject(s, new TypeReference<NetInfo<JSONObject>>() {
                }))
                .fetch_Post(UrlManager.getBasePath() + path);
    }
}
