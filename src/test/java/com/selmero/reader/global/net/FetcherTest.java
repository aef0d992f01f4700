/*
 * Exercises the Fetcher pipeline through Account calls and hand-built Fetcher.Build chains against
 * a shared stub server. Result captures whichever callback ends a request, and await pumps the
 * main looper until it arrives. login signs in first and installs the user in UserDataManager and
 * NetConfig, which later requests read for the token. The expiry tests then edit that user's token
 * and expiration to force a refresh or a refusal. Failures are checked as codes and messages for a
 * refused port, a 404, and a parser that returns null.
 */
package com.selmero.reader.global.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.ReaderServer;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.fetcher.Account;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.model.bean.NetInfo;

import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FetcherTest {
    private static ReaderServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ReaderServer().serve();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Stores the outcome of either callback and sets the volatile done flag last, so a thread that
     * sees done also sees code, msg, data and thread.
     */
    static class Result<T> extends Fetcher.OnFetchFinishListener<NetInfo<T>> {
        volatile boolean done;
        /**
         * Integer.MIN_VALUE marks that no code has been reported yet.
         */
        int code = Integer.MIN_VALUE;
        String msg;
        T data;
        /**
         * Records which thread delivered the answer, so the first test can check for main-thread
         * delivery.
         */
        Thread thread;

        @Override
        public void showError(int errorCode, String errorInfo) {
            code = errorCode;
            msg = errorInfo;
            thread = Thread.currentThread();
            done = true;
        }

        @Override
        public void showView(NetInfo<T> info, boolean isCache) {
            code = info.getCode();
            data = info.getData();
            thread = Thread.currentThread();
            done = true;
        }

        /**
         * Polls for up to 10 seconds and idles the main looper each round so callbacks posted
         * there get to run. Synchronous requests have already set done, so await returns at once
         * for them.
         */
        Result<T> await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (!done) {
                assertTrue("no answer", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return this;
        }
    }

    private static User login() throws InterruptedException {
        AccountResult r = new AccountResult();
        // The result is read right after one looper idle, with no await, so the login answer must
        // be delivered by then.
        Account.login0(true, "13800000001", "reader123", null, 0, r);
        shadowOf(Looper.getMainLooper()).idle();
        User user = r.data;
        UserDataManager.getInstance().setCurrentUser(user);
        // Both the current user and NetConfig are set, because later requests take the token from
        // NetConfig.
        NetConfig.instance().init(user);
        return user;
    }

    static class AccountResult extends Result<User> {
    }

    @Test
    public void asyncFetchAnswersParsedDataOnMainThread() throws Exception {
        User user = login();
        Result<User> info = new Result<>();
        Account.userInfo(false, false, info);
        assertEquals(user.getId(), info.await().data.getId());
        assertSame(Looper.getMainLooper().getThread(), info.thread);
    }

    @Test
    public void tokenNearExpiryIsRefreshedBeforeTheRequest() throws Exception {
        User user = login();
        String old = user.getToken();
        // An expiration one hour ahead must trigger a refresh before the request, so NetConfig
        // ends up holding a different token than before.
        user.setExpiration(System.currentTimeMillis() + 3600_000L);
        UserDataManager.getInstance().setCurrentUser(user);

        Result<User> info = new Result<>();
        Account.userInfo(false, false, info);
        assertEquals(user.getId(), info.await().data.getId());
        assertNotEquals(old, NetConfig.instance().getToken());
    }

    @Test
    public void refusedRefreshReportsExpiredLogin() throws Exception {
        User user = login();
        user.setToken("not-a-session");
        // An expired token that the server does not recognise makes the refresh fail, which the
        // listener sees as StubServer.TOKEN_INVALID.
        user.setExpiration(System.currentTimeMillis() - 1);
        UserDataManager.getInstance().setCurrentUser(user);

        Result<User> info = new Result<>();
        Account.userInfo(false, false, info);
        assertEquals(StubServer.TOKEN_INVALID, info.await().code);
    }

    @Test
    public void commonHeadersCarryTheToken() throws Exception {
        login();
        String url = UrlManager.getBasePath() + "/api/front/auth/info";
        Result<User> without = new Result<>();
        // With setCommentHeader(false) the request goes out without the common headers, so it
        // carries no token and the server refuses it.
        new Fetcher.Build<NetInfo<User>>().setCommentHeader(false).verifyToken(false).setSync(true)
                .setOnFetchListener(without).build(FetcherTest::parseUser).fetch_Get(url);
        assertEquals(StubServer.TOKEN_INVALID, without.await().code);

        // After clear the token is empty, so even a request with the default headers is refused.
        NetConfig.instance().clear();
        Result<User> cleared = new Result<>();
        new Fetcher.Build<NetInfo<User>>().verifyToken(false).setSync(true)
                .setOnFetchListener(cleared).build(FetcherTest::parseUser).fetch_Get(url);
        assertEquals(StubServer.TOKEN_INVALID, cleared.await().code);
        assertEquals("", NetConfig.instance().getToken());
    }

    @Test
    public void failuresReachTheListenerAsShortText() throws Exception {
        int port;
        // Binding port 0 and then closing the socket yields a port with nothing listening, so the
        // connection is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Result<User> refused = new Result<>();
        new Fetcher.Build<NetInfo<User>>().verifyToken(false).setOnFetchListener(refused)
                .build(FetcherTest::parseUser).fetch_Get("http://127.0.0.1:" + port + "/api/front/x");
        assertEquals(-1, refused.await().code);
        // A connection failure arrives as code -1 with this short text.
        assertEquals("连接异常！", refused.msg);

        Result<User> notFound = new Result<>();
        new Fetcher.Build<NetInfo<User>>().verifyToken(false).setOnFetchListener(notFound)
                .build(FetcherTest::parseUser).fetch_Get(server.url() + "/nothing");
        // A non-2xx status is reported as "status error:" followed by the code, here 404.
        assertEquals("status error:404", notFound.await().msg);

        Result<User> unparsed = new Result<>();
        new Fetcher.Build<NetInfo<User>>().verifyToken(false).setOnFetchListener(unparsed)
                .build(json -> null).fetch_Post(UrlManager.getBasePath() + "/api/front/anyTenant/app/version");
        // A parser that returns null is reported as code -1.
        assertEquals(-1, unparsed.await().code);
    }

    /**
     * The anonymous TypeReference keeps the generic NetInfo<User> type, so data is parsed as a
     * User.
     */
    private static NetInfo<User> parseUser(String json) {
        return JSON.parseObject(json, new TypeReference<NetInfo<User>>() {
        });
    }
}
