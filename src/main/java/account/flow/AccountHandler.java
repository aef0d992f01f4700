/*
 * Runs account work on its own background looper: messages with what codes 1 to 7 go to refresh,
 * login, logout and tenant-switch handlers, and each handler starts a network request answered
 * through userListener or tenantListener. Each incoming message is first copied into pending.
 * Later steps read pending.what and pending.obj to learn which request they are answering: the
 * listener callbacks, onTenantFailed, isRefreshMessage and postResult. A successful user answer
 * goes through switchUser, which clears the previous user's data and installs the new user, and
 * then through switchToTenant, whose tenant answer ends in syncTenant and a result code. Results
 * are wrapped in an AccountMessage and sent to AccountResultHandler under the original what.
 * NetState.USER_STATE and TAB_STATE are set to 1 when an answer fails or comes only from cache (a
 * what=5 tenant failure excepted), so a later what=2 message knows which part to refresh again.
 */
package account.flow;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.account.Account;
import com.selmero.reader.account.NetState;
import com.selmero.reader.app.APP;
import com.selmero.reader.dao.AccountPermissionManager;
import com.selmero.reader.dao.DownloadBookManager;
import com.selmero.reader.dao.InnerDataManager;
import com.selmero.reader.dao.ReaderDataManager;
import com.selmero.reader.dao.ShelfDataManager;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.Tenant;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.data.SmallDataManager;
import com.selmero.reader.data.action.BuryingPointAPI;
import com.selmero.reader.fetcher.Config;
import com.selmero.reader.font.FontManager;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.NetConfig;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.router.Router;
import com.selmero.reader.util.NetUtil;

public class AccountHandler extends Handler {
    /**
     * 用户登录的支持用户态切换的请求request
     */
    public final Fetcher.OnFetchFinishListener<NetInfo<User>> userListener = new Fetcher.OnFetchFinishListener<NetInfo<User>>() {
        @Override
        public void showError(int code, String msg) {
            onUserFailed(code, msg);
        }

        @Override
        public void showView(NetInfo<User> result, boolean fromCache) {
            // Only the User payload and the cache flag reach onUserSuccess; its status checks
            // decide whether the user is installed at all.
            onUserSuccess(result.getData(), fromCache);
        }
    };
    /**
     * 机构切换的请求request
     */
    public final Fetcher.OnFetchFinishListener<NetInfo<Tenant>> tenantListener = new Fetcher.OnFetchFinishListener<NetInfo<Tenant>>() {
        @Override
        public void showError(int code, String msg) {
            onTenantFailed(code, msg);
        }

        @Override
        public void showView(NetInfo<Tenant> result, boolean fromCache) {
            // The Tenant carried as extra becomes the tenant switched to, and the returned data
            // supplies the configuration synced into it.
            onTenantSuccess((Tenant) result.getExtra(), result.getData(), fromCache);
        }
    };
    /**
     * 当前正在处理的请求
     */
    public Message pending;
    /**
     * 请求结果的处理器
     */
    public final AccountResultHandler resultHandler;

    public AccountHandler(Looper looper) {
        super(looper);
        // pending starts as an empty Message (what 0, obj null), so isRefreshMessage and
        // postResult can read it before any message arrives; resultHandler binds itself to the
        // main looper.
        pending = new Message();
        resultHandler = new AccountResultHandler();
    }

    /**
     * Starts a dedicated thread named "account" and binds the handler to its looper, so
     * handleMessage and the handlers it calls run there one message at a time.
     */
    public static AccountHandler createAccountHandler() {
        HandlerThread thread = new HandlerThread("account");
        thread.start();
        return new AccountHandler(thread.getLooper());
    }

    /**
     * 加载字体
     */
    public static void initTypeface() {
        FontManager.requestTypeface();
    }

    /**
     * 加载阅读配置和阅读数据
     */
    public static void loadConfig() {
        Config.requestReadConfig();
        Router.loadReaderData();
    }

    /**
     * The start URL is posted before the tenant request: the stored tenant's start URL when the
     * network is usable, otherwise null. When no stored tenant matches tenantId, a bare Tenant
     * carrying only that id is requested instead.
     */
    public final void switchToTenant(long userId, long tenantId) {
        Tenant tenant = UserDataManager.getInstance().getCurrentTenant(tenantId);
        if (tenant != null) {
            postStartUrl(NetUtil.isNetInvalid() ? null : tenant.getStartUrl());
        } else {
            postStartUrl(null);
            tenant = new Tenant();
            tenant.setTenantId(tenantId);
        }
        // auto is false on this path, while a what=5 tenant switch passes true.
        requestTenant(false, tenant);
    }

    /**
     * 当前用户可用时直接刷新机构，否则重新登录
     *
     * @param extra sdk启动时为携带用户信息的Uri
     */
    public final void refreshAccount(Object extra) {
        // In SDK mode the launch Uri carries uName, tId and uId. The stored user is reused only if
        // its tenant id matches tId and its borrow account matches uId; for example, tId=42
        // matches a user whose tenant id is 42.
        if (PluginRely.isAppSdk() && extra instanceof Uri) {
            Uri uri = (Uri) extra;
            // The nickname is taken from the Uri even when the stored user is not reused.
            Account.nikeName = uri.getQueryParameter("uName");
            User user = UserDataManager.getInstance().getCurrentUser();
            if (user != null && String.valueOf(user.getTenantId()).equals(uri.getQueryParameter("tId")) &&
                    user.getBorrowAccount().equals(uri.getQueryParameter("uId"))) {
                // Marks the user part as fresh, and then only the tenant is refreshed.
                NetState.USER_STATE = 0;
                NetConfig.instance().init(user);
                Log.e("测试刷新消息", "启动进入刷新");

                BuryingPointAPI.registerSuperPropertiesUser(String.valueOf(user.getId()));
                switchToTenant(user.getId(), user.getTenantId());
                return;
            }

            // With no matching user, a null start URL is posted and loginByDefault logs in with
            // the Uri's values (type 5).
            postStartUrl(null);
            loginByDefault(extra);
            return;
        }
        User user = UserDataManager.getInstance().getCurrentUser();
        // Outside SDK mode, a stored user that is not a base account is kept and only its tenant
        // is refreshed; a missing or base user triggers a default login.
        if (user != null && !user.isBase()) {
            NetState.USER_STATE = 0;
            NetConfig.instance().init(user);
            Log.e("测试刷新消息", "启动进入刷新");

            BuryingPointAPI.registerSuperPropertiesUser(String.valueOf(user.getId()));
            switchToTenant(user.getId(), user.getTenantId());
        } else {
            postStartUrl(null);
            loginByDefault(extra);
        }
    }

    /**
     * True while the message being handled is a what=6 login; onUserSuccess uses it to answer with
     * an auth id instead of switching users when the status is 1.
     */
    public final boolean isRefreshMessage() {
        return pending != null && pending.what == 6;
    }

    public final void handleLogin() {
        // The sub-type is read from the message's code and then reset to 0, so a later 888
        // success, which leaves code untouched, does not report the sub-type as its result code.
        AccountMessage data = (AccountMessage) pending.obj;
        int what = data.getCode();
        data.setCode(0);
        // Sub-type 1 is an account/password login, 2 a registration from a JSON body, and 3 a bind
        // login; any other value starts no request, so no result is posted.
        if (what == 1) {
            //账户，密码，登录类型
            com.selmero.reader.fetcher.Account.login0(true, data.getString("name"), data.getString("ps"), null, data.getInt("type"), userListener);
        } else if (what == 2) {
            //账户注册
            //json
            com.selmero.reader.fetcher.Account.registerUser((JSONObject) data.getSerializable("json"), userListener);
        } else if (what == 3) {
            //绑定登录
            //json
            JSONObject object = (JSONObject) data.getSerializable("json");
            com.selmero.reader.fetcher.Account.requestBindLogin(object.getString("userId"), null, 0, 0, object.getString("code"), userListener);
        }
    }

    public final void handleMibevexLogin() {
        AccountMessage accountMessage = (AccountMessage) pending.obj;
        // Login type 6, using the mibevex and tenantId values from the message; the answer arrives
        // through userListener.
        com.selmero.reader.fetcher.Account.login0(true, accountMessage.getString("mibevex"), accountMessage.getString("tenantId"), null, 6, userListener);
    }

    /**
     * what=1 starts the account refresh and then requests the typeface.
     */
    public final void handleRefreshAll(Object extra) {
        refreshAccount(extra);
        initTypeface();
    }

    public final void handleStateRefresh(Object extra) {
        //用户登录态刷新
        if (NetState.USER_STATE == 1) {
            Log.e("测试刷新消息", "状态进入刷新User数据");
            refreshAccount(extra);
        }
        //机构刷新
        else if (NetState.TAB_STATE == 1) {
            Log.e("测试刷新消息", "状态进入刷新机构数据");
            User user = UserDataManager.getInstance().getCurrentUser();
            switchToTenant(user.getId(), user.getTenantId());
        }
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        // The message is copied because the looper recycles msg after handleMessage returns, while
        // the callbacks and postResult keep reading what and obj from pending.
        pending.copyFrom(msg);
        Log.e("测试刷新消息", "1类型=" + msg.what + "，内容" + pending.toString());
        // Codes 1 to 7 match the cases AccountResultHandler answers on the main thread; other
        // codes are ignored.
        switch (msg.what) {
            case 1:
                handleRefreshAll(msg.obj);
                break;
            case 2:
                handleStateRefresh(msg.obj);
                break;
            case 3:
                handleLogin();
                break;
            case 4:
                handleLogout();
                break;
            case 5:
                handleTenantRefresh();
                break;
            case 6:
                //wx扫码登录
                handleWxLogin();
                break;
            case 7:
                handleMibevexLogin();
                break;
        }
    }

    public final void handleWxLogin() {
        AccountMessage message = (AccountMessage) pending.obj;
        // Login type 4, using wxAppId and code; when the answer has status 1, onUserSuccess
        // replies with the auth id (result 999) instead of switching users.
        com.selmero.reader.fetcher.Account.login0(true, message.getString("wxAppId"), message.getString("code"), null, 4, userListener);
    }

    public final void handleLogout() {
        // On big screens, logout wipes network state, cached resources, the user, permissions, the
        // current tenant and several stored keys, then reports 888 with no fallback user;
        // AccountResultHandler restarts the application for this success.
        if (PluginRely.isBigScreen()) {
            NetState.reset();
            NetConfig.instance().clear();
            UserDataManager.getInstance().removeRes();
            ShelfDataManager.getInstance().removeALLRes();
            DownloadBookManager.getInstance().removeALLRes();
            ReaderDataManager.getInstance().removeALLRes();
            UserDataManager.getInstance().removeUser();
            AccountPermissionManager.getInstance().removePermission();
            UserDataManager.getInstance().removeCurrentTenant();
            SmallDataManager.getInstance().remove("c_u");
            SmallDataManager.getInstance().remove("i_u_e");
            SmallDataManager.getInstance().remove("sso");
            SmallDataManager.getInstance().remove("sslu");
            postCode(888, null);
            return;
        }
        //退出返回到游客上
        long id = AccountPermissionManager.getInstance().touristId();
        // Otherwise logout falls back to a tourist. It uses the user whose id the permission
        // manager holds, or the stored tourist when that id is -1. If the chosen user cannot be
        // found, control falls through to a default login.
        if (id != -1) {
            User query = UserDataManager.getInstance().query_id(id);
            if (query != null) {
                // switchUser clears the previous user's data first; USER_STATE is then reset to 0,
                // and the tenant request produces the result that is posted.
                switchUser(query);
                NetState.USER_STATE = 0;
                switchToTenant(query.getId(), query.getTenantId());
                return;
            }
        } else {
            User tourist = UserDataManager.getInstance().getTourist();
            if (tourist != null) {
                switchUser(tourist);
                NetState.USER_STATE = 0;
                switchToTenant(tourist.getId(), tourist.getTenantId());
                return;
            }
        }
        loginByDefault(null);
    }

    /**
     * 当前登录的用户切换机构
     */
    public final void handleTenantRefresh() {
        AccountMessage data = (AccountMessage) pending.obj;
        //需要切换机构
        Tenant tenant = (Tenant) data.getParcelable("tenant");
        requestTenant(true, tenant);
    }

    public final void requestTenant(boolean auto, @NonNull Tenant tenant) {
        // Alongside the tenant config request, permissions are updated for the current user id and
        // the target tenant id, and the privacy config is requested.
        com.selmero.reader.fetcher.Account.requestTenantConfig(auto, tenant, tenantListener);
        AccountPermissionManager.getInstance().updateNetPermission(UserDataManager.getInstance().getUserId(),
                tenant.getTenantId()); //更新对应机构的权限
        Config.requestPrivacyConfig();
    }

    /**
     * 当前没有可用用户时重新登录
     */
    public final void loginByDefault(Object extra) {
        // SDK mode logs in with type 5 using uId, uName and tId from the Uri; otherwise a type 2
        // login with no credentials is sent.
        if (PluginRely.isAppSdk() && extra instanceof Uri) {
            Uri uri = (Uri) extra;
            com.selmero.reader.fetcher.Account.login0(true, uri.getQueryParameter("uId"), uri.getQueryParameter("uName"), uri.getQueryParameter("tId"), 5, userListener);
        } else {
            com.selmero.reader.fetcher.Account.login0(true, null, null, null, 2, userListener);
        }
    }

    public final void onTenantFailed(int code, String message) {
        Log.e("测试刷新消息", "机构网络失败");
        // Only a what=5 switch falls back to a stored copy of the requested tenant. When one
        // exists it becomes current and success (888) is reported despite the network error. Any
        // other failure marks the tenant part stale (TAB_STATE=1) so a later what=2 message
        // retries it.
        if (pending.what == 5) {
            //需要切换机构
            Tenant tenant = (Tenant) ((AccountMessage) pending.obj).getParcelable("tenant");
            Tenant findTenant = UserDataManager.getInstance().findByTenantId(tenant.getTenantId());
            if (findTenant != null) {
                //本地已有该机构，按本地数据切换
                NetState.TAB_STATE = 0;
                // The stored tenant serves as the configuration source for the requested tenant.
                syncTenant(tenant, findTenant);
                NetConfig.instance().switchTenant(findTenant.getTenantId());
                postCode(888, null);
                return;
            }
            postCode(code, message);
        } else {
            NetState.TAB_STATE = 1;
            postCode(code, message);
        }
    }

    public final void onTenantSuccess(Tenant toTenant, Tenant serverTenant, boolean fromCache) {
        Log.e("测试刷新消息", "机构网络成功");
        // A cached answer leaves TAB_STATE at 1, so the next what=2 message asks again.
        NetState.TAB_STATE = (byte) (fromCache ? 1 : 0);
        syncTenant(toTenant, serverTenant);
        NetConfig.instance().switchTenant(serverTenant.getTenantId());
        postCode(888, null);

        BuryingPointAPI.registerSuperPropertiesTent(String.valueOf(toTenant.getTenantId()));
    }

    public final void postStartUrl(String starUrl) {
        // Sent app-wide as message 7; a null URL is posted when no start URL applies.
        APP.sendMessage3(7, starUrl);
    }

    /**
     * 将机构配置同步到本地并切换机构
     *
     * @param netTenant   要切换到的机构
     * @param localTenant 用于同步配置的机构
     */
    public final void syncTenant(Tenant netTenant, Tenant localTenant) {
        // If the stored current tenant differs from the current user's tenant, its permissions and
        // the tenant itself are dropped first. Example: user tenant 7 with stored tenant 9 clears
        // tenant 9, and then tenant 7 is synced and switched to. When the ids already agree, only
        // the current tenant's config is refreshed from localTenant.
        Tenant currentTenant = UserDataManager.getInstance().getCurrentTenant();
        long tenantId = UserDataManager.getInstance().getCurrentUser().getTenantId();
        if (currentTenant != null && tenantId != currentTenant.getTenantId()) {
            //当前机构和用户的机构不一致
            AccountPermissionManager.getInstance().removePermission();
            UserDataManager.getInstance().removeCurrentTenant();
            currentTenant = null;
        }
        if (currentTenant == null || !currentTenant.getTenantId().equals(netTenant.getTenantId())) {
            UserDataManager.getInstance().syncTenantConfigTenant(netTenant, localTenant);
            UserDataManager.getInstance().switchTenant(netTenant);
        } else {
            //请求之前和请求之后对应到当前的机构相同
            UserDataManager.getInstance().syncCurrentTenantConfig(localTenant);
            UserDataManager.getInstance().updateCurrentTenantFromUser(null);
        }
    }

    /**
     * 通信
     *
     * @param what 结果码
     * @param msg  内容
     */
    public final void postCode(int what, String msg) {
        // Shorthand for postResult with no params: 888 means success, and any code other than 888,
        // 998 and 999 is reported as a failure.
        postResult(what, msg, null);
    }

    /**
     * 加入到请求结果队列中返回
     *
     * @param what   结果
     * @param msg    信息
     * @param params 参数
     */
    public final void postResult(int what, String msg, @Nullable Object params) {
        Log.e("测试刷新消息", "3类型=" + pending.toString());
        // The result reuses pending.what so the main-thread handler knows which request finished.
        // The request's own AccountMessage is reused when present, keeping its listener and
        // arguments; otherwise an empty one with no listener is created.
        Message result = resultHandler.obtainMessage();
        result.what = pending.what;
        AccountMessage obj = pending.obj instanceof AccountMessage ? (AccountMessage) pending.obj : new AccountMessage(null);
        // 888 only flags success and leaves code and message as they were. 999 adds the auth id
        // taken from params. 998 expects a User in params and copies its register limit and id.
        // Any other code sets success to false with that code and message.
        switch (what) {
            default: //失败场景
                obj.setSuccess(false);
                obj.setCode(what);
                obj.setMessage(msg);
                break;
            case 888: //success，只需要更新view就行了
                obj.setSuccess(true);
                break;
            case 999:
                obj.setSuccess(true);
                obj.setCode(what);
                obj.setMessage(msg);
                obj.putString("authId", (String) params);
                break;
            case 998://限制设置
                obj.setSuccess(true);
                obj.setCode(what);
                obj.setMessage(msg);
                User user = (User) params;
                obj.putInt("registerLimit", user.getRegisterLimit());
                obj.putLong("userId", user.getId());
                break;
        }
        result.obj = obj;
        resultHandler.sendMessage(result);
    }

    /**
     * 用户切换，可能切换到游客，可能切换到正常用户
     *
     * @param user 切换用户
     */
    public final void switchUser(@NonNull User user) {
        // Network state, network config and every cached data set are cleared before the new user
        // is installed. The stored user is removed unless the current account is a tourist that is
        // not a base user.
        NetState.reset();
        NetConfig.instance().clear();
        UserDataManager.getInstance().removeRes();
        ShelfDataManager.getInstance().removeALLRes();
        DownloadBookManager.getInstance().removeALLRes();
        ReaderDataManager.getInstance().removeALLRes();
        if (!AccountPermissionManager.getInstance().isTourist() || UserDataManager.getInstance().isBase()) {
            UserDataManager.getInstance().removeUser();
        }
        // Network config is initialised with the new user before it is stored as current; reader
        // config, built-in books and analytics then follow for that user.
        NetConfig.instance().init(user);
        UserDataManager.getInstance().setCurrentUser(user);
        loadConfig();
        InnerDataManager.getInstance().innerBookToShelf();

        BuryingPointAPI.registerSuperPropertiesUser(String.valueOf(user.getId()));
    }

    public final void onUserFailed(int code, String message) {
        // Marks the user part stale so a later what=2 message retries the login refresh.
        NetState.USER_STATE = 1;
        postCode(code, message);
    }

    /**
     * @param data      用户信息
     * @param fromCache 是否是缓存数据
     */
    public final void onUserSuccess(@NonNull User data, boolean fromCache) {
        // Status 1 during a what=6 login returns the auth id (999) without switching. Status 3
        // stores the register limit on the current tenant and returns 998 with the user. Any other
        // case installs the user and requests its tenant, whose answer posts the final result.
        switch (data.getStatus()) {
            case 1:
                if (isRefreshMessage()) {
                    postResult(999, null, data.getAuthId());
                    return;
                }
                break;
            case 3: //被限制登录
                UserDataManager.getInstance().updateCurrentTenantRegisterLimit(data.getRegisterLimit());
                postResult(998, null, data);
                return;
        }
        switchUser(data);
        NetState.USER_STATE = (byte) (fromCache ? 1 : 0);
        switchToTenant(data.getId(), data.getTenantId());
    }
}
