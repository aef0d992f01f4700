/*
 * Robolectric tests of token refresh, driven through Account requests against the StubServer that
 * Pages starts. Each test first logs reader01 in, stores the user as current with an expiration
 * one minute ahead and hands it to NetConfig. It then issues two userInfo requests before the main
 * looper runs, so both are in flight together. One test expects both to succeed, the token to
 * change, and TokenRefresher's refreshing count and waiting queue to be empty again. The other
 * plants a token the server rejects and expects both requests to fail with TOKEN_INVALID and the
 * login page to open.
 */
package account.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.selmero.reader.account.Pages;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.fetcher.Account;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.NetConfig;
import com.selmero.reader.model.bean.NetInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TokenRefresherTest {
    private Pages pages;
    private StubServer server;

    @Before
    public void start() throws Exception {
        pages = new Pages();
        server = pages.server;
        Pages.open("page://main/teenModel", null);
    }

    @After
    public void stop() {
        pages.stop();
    }

    /** logs reader01 in and keeps it as the current user with a token about to run out */
    private User loggedInExpiring(String token) {
        List<User> got = new ArrayList<>();
        Account.login0(true, "reader01", "reader123", null, 0, new Fetcher.OnFetchFinishListener<NetInfo<User>>() {
            @Override
            public void showView(NetInfo<User> info, boolean isCache) {
                got.add(info.getData());
            }
        });
        // login0 answers through the main looper, so the result only arrives while idleUntil pumps
        // it; got.get(0) below fails if it did not arrive within the time limit.
        idleUntil(got, 1);
        User user = got.get(0);
        if (token != null) {
            user.setToken(token);
        }
        // The expiration is one minute past now: the token is still valid but near its end, and
        // the first test expects it to be replaced by the time both requests finish.
        user.setExpiration(System.currentTimeMillis() + 60_000L);
        UserDataManager.getInstance().setCurrentUser(user);
        NetConfig.instance().init(user);
        return user;
    }

    /**
     * Runs queued main-looper work until the list holds size entries or ten seconds have passed;
     * it returns either way, so a timeout shows up as a shorter list in the caller's assertion.
     */
    private static void idleUntil(List<?> list, int size) {
        long end = System.currentTimeMillis() + 10000;
        while (list.size() < size && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    /** two requests made together; each answer is "ok" or its error code */
    private static List<String> twoRequests() {
        List<String> answers = new ArrayList<>();
        // Both calls are made before any looper idling, so neither answer can arrive before the
        // second request has been sent.
        for (int i = 0; i < 2; i++) {
            Account.userInfo(false, false, new Fetcher.OnFetchFinishListener<NetInfo<User>>() {
                @Override
                public void showError(int code, String msg) {
                    answers.add(String.valueOf(code));
                }

                @Override
                public void showView(NetInfo<User> info, boolean isCache) {
                    answers.add(info.getData().getId() == 10001 ? "ok" : "other");
                }
            });
        }
        idleUntil(answers, 2);
        return answers;
    }

    @Test
    public void oneRefreshServesEveryWaitingRequest() {
        String old = loggedInExpiring(null).getToken();
        assertEquals("[ok, ok]", twoRequests().toString());
        assertNotEquals(old, UserDataManager.getInstance().getCurrentUser().getToken());
        // A zero refreshing count and an empty waiting queue mean no request is left parked behind
        // a refresh.
        assertEquals(0, TokenRefresher.refreshing.get());
        assertTrue(TokenRefresher.waiting.isEmpty());
    }

    @Test
    public void refusedRefreshFailsTheWaitingRequestsAndOpensLogin() {
        // The stub server does not know this token, so the refresh it leads to is refused.
        loggedInExpiring("unknown-token");
        assertEquals("[" + StubServer.TOKEN_INVALID + ", " + StubServer.TOKEN_INVALID + "]", twoRequests().toString());
        assertEquals(0, TokenRefresher.refreshing.get());
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // On failure the message is the intent itself, or "null"; the check requires the started
        // page's url extra to name LoginFragment.
        assertTrue(String.valueOf(next), next != null && String.valueOf(next.getStringExtra("url")).contains("LoginFragment"));
    }
}
