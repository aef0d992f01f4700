/*
 * Turns each account request into a message on one shared AccountHandler. Every request method
 * except loadAccount wraps the caller's listener in an AccountMessage, stores its arguments under
 * string keys, and sends it with a message code that picks the operation. Login, register and
 * tenant-bound login share message code 3 and differ only in the request code 1, 2 or 3.
 */
package com.selmero.reader.account;

import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.dao.bean.Tenant;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.util.StringUtil;

import account.flow.AccountHandler;
import account.flow.AccountMessage;

public class Account extends Fetcher.OnFetchFinishListener<NetInfo<User>> {
    public static final Account instance = new Account();
    public static int mode = 0;
    public static String nikeName = "";
    /**
     * Built once by the private constructor, so all callers send through this one handler.
     */
    public final AccountHandler handler;

    private Account() {
        this.handler = AccountHandler.createAccountHandler();
    }

    public static Account getInstance() {
        return instance;
    }

    /**
     * Request code 3 on message 3, with the JSON stored under "json".
     */
    public void bindTenantLogin(JSONObject json, Fetcher.OnFetchFinishListener<NetInfo<?>> onFetchFinishListener) {
        AccountMessage request = new AccountMessage(onFetchFinishListener);
        request.putSerializable("json", json);
        request.setCode(3);
        this.handler.sendMessage(this.handler.obtainMessage(3, request));
    }

    /**
     * Message 7 sets no request code, and both strings go under their own keys.
     */
    public void mibevexLoginAccount(String mibevex, String tenantId, Fetcher.OnFetchFinishListener<NetInfo<?>> onFetchFinishListener) {
        AccountMessage request = new AccountMessage(onFetchFinishListener);
        request.putString("mibevex", mibevex);
        request.putString("tenantId", tenantId);
        this.handler.sendMessage(this.handler.obtainMessage(7, request));
    }

    // Type 3 loads the account with message 2, every other type with message 1.
    public void loadAccount(int type, Object obj) {
        this.handler.sendMessage(this.handler.obtainMessage(type == 3 ? 2 : 1, obj));
    }

    /**
     * Only the listener travels with the request; message 4 alone selects logout.
     */
    public void logOut(Fetcher.OnFetchFinishListener<NetInfo<?>> onFetchFinishListener) {
        AccountMessage request = new AccountMessage(onFetchFinishListener);
        this.handler.sendMessage(this.handler.obtainMessage(4, request));
    }

    /**
     * Message 3 with request code 1, plus an "isSimplePs" flag taken from
     * StringUtil.checkPasswordRule with bounds 8, 20 and 3.
     */
    public void login(String name, String password, int type, Fetcher.OnFetchFinishListener<NetInfo<?>> onFetchFinishListener) {
        AccountMessage request = new AccountMessage(onFetchFinishListener);
        request.putString("name", name);
        request.putString("ps", password);
        request.putInt("type", type);
        request.setCode(1);
        // The XOR inverts the check: a passing password gives 1 ^ 1 = 0, and a failing one gives 1
        // ^ 0 = 1.
        request.putInt("isSimplePs", 1 ^ (StringUtil.checkPasswordRule(password, 8, 20, 3) ? 1 : 0));
        this.handler.sendMessage(this.handler.obtainMessage(3, request));
    }

    /**
     * Takes the same path as bindTenantLogin, but with request code 2.
     */
    public void register(JSONObject json, Fetcher.OnFetchFinishListener<NetInfo<?>> onFetchFinishListener) {
        AccountMessage request = new AccountMessage(onFetchFinishListener);
        request.putSerializable("json", json);
        request.setCode(2);
        this.handler.sendMessage(this.handler.obtainMessage(3, request));
    }

    /**
     * Message 5 carries the tenant as a Parcelable.
     */
    public void switchTenant(Tenant tenant, Fetcher.OnFetchFinishListener<NetInfo<?>> onFetchFinishListener) {
        AccountMessage request = new AccountMessage(onFetchFinishListener);
        request.putParcelable("tenant", tenant);
        this.handler.sendMessage(this.handler.obtainMessage(5, request));
    }

    /**
     * Message 6 carries both strings under "wxAppId" and "code".
     */
    public void wxLoginAccount(String wxAppId, String code, Fetcher.OnFetchFinishListener<NetInfo<?>> onFetchFinishListener) {
        AccountMessage request = new AccountMessage(onFetchFinishListener);
        request.putString("wxAppId", wxAppId);
        request.putString("code", code);
        this.handler.sendMessage(this.handler.obtainMessage(6, request));
    }
}
