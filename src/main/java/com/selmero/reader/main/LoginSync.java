package com.selmero.reader.main;

import com.selmero.reader.account.Account;

/**
 * Brings the sign-in state up to date once the home screen is up: the part of the account that
 * last failed or came from the cache (user, else tenant) is loaded again.
 */
public class LoginSync {

    public static void sync() {
        // Passes no listener, so sync itself gets nothing back.
        Account.getInstance().loadAccount(3, null);
    }
}
