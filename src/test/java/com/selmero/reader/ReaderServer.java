package com.selmero.reader;

import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.fetcher.Account;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.NetConfig;
import com.selmero.reader.model.bean.NetInfo;

import java.io.IOException;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

import stub.server.StubServer;

/** The stand-in server behind the app's "reader.server" setting; as a @Rule, for each test. */
public class ReaderServer extends StubServer implements TestRule {

    /** starts on a free loopback port and points the setting at it */
    public ReaderServer serve() throws IOException {
        // Port 0 lets the system pick a free port, so servers in parallel runs don't collide. The
        // setting is written only once the server is listening.
        start(0);
        System.setProperty("reader.server", url());
        return this;
    }

    @Override
    public void stop() {
        super.stop();
        // Clearing the setting keeps a later test or run from reaching a port nothing listens on.
        System.clearProperty("reader.server");
    }

    @Override
    public Statement apply(Statement base, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                serve();
                try {
                    base.evaluate();
                } finally {
                    // Stopping in finally releases the port and clears the setting even when the
                    // test fails.
                    stop();
                }
            }
        };
    }

    /** reader01's password login as the app makes it, then the current user */
    public static User signIn() throws Exception {
        // A one-element array lets the anonymous listener hand the user back to this method.
        User[] user = new User[1];
        Account.login0(true, "reader01", "reader123", null, 0, new Fetcher.OnFetchFinishListener<NetInfo<User>>() {
            @Override
            public void showView(NetInfo<User> info, boolean isCache) {
                user[0] = info.getData();
            }
        });
        AppHost.waitFor(() -> user[0] != null, 10_000);
        // The user becomes current before NetConfig is initialised with it.
        UserDataManager.getInstance().setCurrentUser(user[0]);
        NetConfig.instance().init(user[0]);
        return user[0];
    }
}
