/*
 * Wraps the account and tenant HTTP endpoints: registration, login with several grant types, token
 * refresh, logout, user info, tenant switching, tenant verification, binding and tenant
 * configuration. Each method fills a Fetcher.Build with parameters, headers, sync mode and the
 * caller's listener. It then picks a parser, which is LoginFetcher, LogOutFetcher,
 * Config.TenantConfigFetcher or a lambda over one of the TypeReference subclasses, and sends a GET
 * or POST under UrlManager's base path. Two paths answer without any request and call showView
 * with true: requestTenantConfig for an offline base user, and login0 for an offline tourist login
 * in the iReader build.
 */
package com.selmero.reader.fetcher;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.app.APP;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.Tenant;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.NetConfig;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.RegisterInfo;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.FileUtil;
import com.selmero.reader.util.NetUtil;
import com.selmero.reader.util.security.MD5;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 账号系统接口集合
 */
public class Account {

    /**
     * The caller's JSON goes through setJsonParams rather than being wrapped under a params key;
     * the call blocks and skips token verification.
     */
    public static void registerUser(JSONObject object, Fetcher.OnFetchFinishListener<NetInfo<User>> listener) {
        final Fetcher.Build<NetInfo<User>> build = new Fetcher.Build<>();
        build.verifyToken(false)
                .setSync(true)
                .setJsonParams(object.toJSONString())
                .setHeadParams("Content-Type", "application/json")
                .setPostParamsType(0)
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(listener);
        // The lambda acts as the parser and turns the reply into NetInfo<User> through
        // UserRegisterType.
        build.build(json -> JSON.parseObject(json, new UserRegisterType()))
                .fetch_Post(UrlManager.getBasePath() + "/api/front/auth/anyTenant/register");
    }

    /**
     * Parses a reply whose data is a single Boolean.
     */
    public static class LogOutFetcher extends Fetcher<NetInfo<Boolean>> {
        public LogOutFetcher(Build<NetInfo<Boolean>> param) {
            super(param);
        }

        @Override
        public NetInfo<Boolean> parse(String content) {
            return JSON.parseObject(content, new TypeReference<NetInfo<Boolean>>() {
            });
        }
    }

    /**
     * Leaves sync mode, token verification and headers at the builder defaults.
     */
    public static void logOut(Fetcher.OnFetchFinishListener<NetInfo<Boolean>> listener) {
        final Fetcher.Build<NetInfo<Boolean>> build = new Fetcher.Build<>();
        build.setOnFetchListener(listener)
                .setCacheType(CacheMode.NET_ONLY)
                .build(LogOutFetcher.class).fetch_Post(UrlManager.getBasePath() + "/api/front/auth/logout");
    }

    /**
     * The shared parser for sign, user info, tenant switch, refresh, login and tourist login,
     * which all return a User.
     */
    public static class LoginFetcher extends Fetcher<NetInfo<User>> {
        public LoginFetcher(Build<NetInfo<User>> param) {
            super(param);
        }

        @Override
        public NetInfo<User> parse(String content) {
            return JSON.parseObject(content, new TypeReference<NetInfo<User>>() {
            });
        }
    }

    /**
     * Has four outcomes. An offline base user with no stored tenant gets the bundled default
     * config. An offline base user with a stored tenant gets that tenant wrapped as a success. An
     * offline non-base user gets NO_NET. When online, a blocking request is sent.
     */
    public static void requestTenantConfig(boolean isSwitch, Tenant tenant, Fetcher.OnFetchFinishListener<NetInfo<Tenant>> listener) {
        if (NetUtil.isNetInvalid()) {
            if (UserDataManager.getInstance().isBase()) {
                if (UserDataManager.getInstance().getCurrentTenant() == null) {
                    try {
                        //没有网络,且没有租户配置信息,读入默认的租户配置信息
                        InputStream inputStream = APP.getContext().getResources().getAssets().open("default/tenant.json");
                        NetInfo<Tenant> info = JSON.parseObject(FileUtil.read(inputStream), new TypeReference<NetInfo<Tenant>>() {
                        });
                        if (info != null && info.getData() != null) {
                            // Puts the requested tenant's id onto the default data and attaches
                            // the requested tenant as extra, so the caller sees a config for the
                            // tenant it asked about. If parsing yields null or no data, the
                            // listener still receives info as it is.
                            info.getData().setTenantId(tenant.getTenantId());
                            info.setExtra(tenant);
                        }
                        listener.showView(info, true);
                    } catch (Exception e) {
                        //读取默认配置失败
                        e.printStackTrace();
                        // Any failure to open, read or parse the asset is reported as the
                        // no-network error.
                        listener.showError(-1, Fetcher.NO_NET);
                    }
                } else {
                    //没有网络,但有租户配置信息
                    NetInfo<Tenant> tenantNetInfo = new NetInfo<>();
                    // Code 0 with success true makes the stored tenant look like a successful
                    // server reply.
                    tenantNetInfo.setCode(0);
                    tenantNetInfo.setSuccess(true);
                    tenantNetInfo.setData(UserDataManager.getInstance().getCurrentTenant());
                    listener.showView(tenantNetInfo, true);
                }
            } else {
                listener.showError(-1, Fetcher.NO_NET);
            }
        } else {
            Map<String, String> headParams = new HashMap<>();
            headParams.put("Content-Type", "application/json");
            Map<String, String> requestParams = new HashMap<>();
            JSONObject params = new JSONObject();
            params.put("tenantId", String.valueOf(tenant.getTenantId()));
            // isBeCipher is true when the tenant has no cipher; for example, a null or empty
            // cipher sends "true".
            params.put("isBeCipher", String.valueOf(TextUtils.isEmpty(tenant.getCipher())));
            params.put("isSwitch", String.valueOf(isSwitch));
            // The menu version goes out as appVersion and the theme version as configVersion.
            params.put("appVersion", String.valueOf(tenant.getMenuVersion()));
            params.put("configVersion", String.valueOf(tenant.getThemeVersion()));
            requestParams.put("params", params.toJSONString());
            // The tenant is attached as the request tag and the call blocks; parsing is done by
            // Config.TenantConfigFetcher through its fetcher method.
            new Fetcher.Build<NetInfo<Tenant>>()
                    .setCacheType(CacheMode.NET_ONLY)
                    .setPostParamsType(0)
                    .setParams(requestParams)
                    .setTag(tenant)
                    .setHeadParams(headParams)
                    .setSync(true)
                    .setOnFetchListener(listener)
                    .build(Config.TenantConfigFetcher.class).fetcher();
        }
    }


    /**
     * The IMEI is written into the caller's own map, so that map is changed by this call; it is
     * posted with token verification turned off.
     */
    public static void loginSecret(boolean isSync, Map<String, String> params, Fetcher.OnFetchFinishListener<NetInfo<User>> listener) {
        //imei
        params.put("imei", Device.getIMEI());
        Map<String, String> headParams = new HashMap<>();
        headParams.put("Content-Type", "application/json");
        new Fetcher.Build<NetInfo<User>>()
                .setSync(isSync)
                .setParams(params)
                .setHeadParams(headParams)
                .verifyToken(false)
                .setOnFetchListener(listener)
                .setCacheType(CacheMode.NET_ONLY)
                .build(LoginFetcher.class).fetch_Post(UrlManager.getBasePath() + "/api/front/auth/anyTenant/sign");
    }

    public static void requestTenantVerify(String userPhone, int registerLimit, double lt, double lg, Fetcher.OnFetchFinishListener<NetInfo<RegisterInfo>> listener) {
        JSONObject object = new JSONObject();
        object.put("registerLimit", registerLimit);
        // Coordinates are sent only for registerLimit 2 or 4; with registerLimit 1, only
        // registerLimit and, if present, userId are sent.
        if (registerLimit == 2 || registerLimit == 4) {
            object.put("lt", lt);
            object.put("lg", lg);
        }
        // A null or empty phone leaves userId out.
        if (!TextUtils.isEmpty(userPhone)) {
            object.put("userId", userPhone);
        }
        final Fetcher.Build<NetInfo<RegisterInfo>> build = new Fetcher.Build<>();
        build.setHeadParams("Content-Type", "application/json")
                .setJsonParams(object.toJSONString())
                .setCacheType(CacheMode.NET_ONLY)
                .verifyToken(false)
                .setPostParamsType(0)
                .setOnFetchListener(listener);
        build.build(json -> JSON.parseObject(json, new RegisterVerifyType()))
                .fetch_Post(UrlManager.getBasePath() + "/api/front/auth/anyTenant/register/verify");
    }

    /**
     * Sends tenantId as its only parameter and leaves sync mode and token verification at their
     * defaults.
     */
    public static void requestTenantInfo(String tenantId, Fetcher.OnFetchFinishListener<NetInfo<Tenant>> listener) {
        final Fetcher.Build<NetInfo<Tenant>> build = new Fetcher.Build<>();
        build.setParams("tenantId", tenantId)
                .setOnFetchListener(listener);
        build.build(json -> JSON.parseObject(json, new TenantInfoType()))
                .fetch_Get(UrlManager.getBasePath() + "/api/front/tenant/info");
    }


    public static void requestBindLogin(String userPhone, Tenant tenant, double lt, double lg, String code, Fetcher.OnFetchFinishListener<NetInfo<User>> listener) {
        JSONObject object = new JSONObject();
        // A null tenant means the stored current tenant. tenantId and registerLimit then come from
        // it, or are left out when none is stored, and appId is never sent.
        boolean isSameTenant = tenant == null;
        if (!isSameTenant) {
            // registerLimit is taken from the tenant's channel version.
            int registerLimit = tenant.getChannelVersion();
            object.put("appId", tenant.getAppId());
            object.put("tenantId", tenant.getTenantId());
            object.put("registerLimit", registerLimit);
        } else {
            Tenant currentTenant = UserDataManager.getInstance().getCurrentTenant();
            if (currentTenant != null) {
                object.put("tenantId", currentTenant.getTenantId());
                object.put("registerLimit", currentTenant.getChannelVersion());
            }
        }
        // Coordinates are sent when either one is non-zero, so 0.0, 0.0 counts as no location.
        if (lt != 0.0 || lg != 0.0) {
            object.put("lt", lt);
            object.put("lg", lg);
        }
        // Only null leaves userId or code out; an empty string is still sent, unlike the isEmpty
        // test in requestTenantVerify.
        if (userPhone != null) {
            object.put("userId", userPhone);
        }
        if (code != null) {
            object.put("code", code);
        }
        final Fetcher.Build<NetInfo<User>> build = new Fetcher.Build<>();
        // Headers come from setDefHeadContent instead of an explicit map, and the body is the JSON
        // string under params.
        build.setCacheType(CacheMode.NET_ONLY)
                .setParams("params", object.toJSONString())
                .setPostParamsType(0)
                .setDefHeadContent()
                .setOnFetchListener(listener);
        build.build(json -> JSON.parseObject(json, new UserBindType()))
                .fetch_Post(UrlManager.getBasePath() + "/api/front/auth/anyTenant/bind/tenant");
    }

    /**
     * Unlike requestBindLogin, a null tenant sends no tenant fields at all. The request posts to
     * the bind path without anyTenant, and the reply is parsed as NetInfo<Tenant>.
     */
    public static void requestBind(Tenant tenant, double lt, double lg, String code, Fetcher.OnFetchFinishListener<NetInfo<Tenant>> listener) {
        JSONObject object = new JSONObject();
        boolean isSameTenant = tenant == null;
        if (!isSameTenant) {
            int registerLimit = tenant.getChannelVersion();
            object.put("appId", tenant.getAppId());
            object.put("tenantId", tenant.getTenantId());
            object.put("registerLimit", registerLimit);
        }
        if (lt != 0.0 || lg != 0.0) {
            object.put("lt", lt);
            object.put("lg", lg);
        }
        if (code != null) {
            object.put("code", code);
        }
        final Fetcher.Build<NetInfo<Tenant>> build = new Fetcher.Build<>();
        build.setCacheType(CacheMode.NET_ONLY)
                .setParams("params", object.toJSONString())
                .setPostParamsType(0)
                .setDefHeadContent().setOnFetchListener(listener);
        build.build(json -> JSON.parseObject(json, new TenantBindType()))
                .fetch_Post(UrlManager.getBasePath() + "/api/front/auth/bind/tenant");
    }

    /**
     * isBeCipher is passed through as given, whereas requestTenantConfig works it out from the
     * tenant's cipher.
     */
    public static void userInfo(boolean isSync, boolean isBeCipher, Fetcher.OnFetchFinishListener<NetInfo<User>> listener) {
        Map<String, String> headParams = new HashMap<>();
        headParams.put("Content-Type", "application/json");
        Map<String, String> params = new HashMap<>();
        params.put("isBeCipher", String.valueOf(isBeCipher));
        new Fetcher.Build<NetInfo<User>>()
                .setSync(isSync)
                .setHeadParams(headParams)
                .setParams(params)
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(listener)
                .build(LoginFetcher.class).fetch_Get(UrlManager.getBasePath() + "/api/front/auth/info");
    }

    /**
     * A blocking GET carrying the target tenant id and the IMEI; the reply is a User, parsed by
     * LoginFetcher.
     */
    public static void switchTenant(long tenantId, Fetcher.OnFetchFinishListener<NetInfo<User>> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("tenantId", String.valueOf(tenantId));
        params.put("imei", Device.getIMEI());
        new Fetcher.Build<NetInfo<User>>()
                .setParams(params)
                .setSync(true)
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(listener)
                .build(LoginFetcher.class).fetch_Get(UrlManager.getBasePath() + "/api/front/auth/switchTenant");
    }

    public static void update(boolean isSync, Fetcher.OnFetchFinishListener<NetInfo<User>> listener) {
        // NetConfig is set up again with the stored current user before the refresh post is built
        // and sent.
        NetConfig.instance().init(UserDataManager.getInstance().getCurrentUser());
        Map<String, String> headParams = new HashMap<>();
        headParams.put("Content-Type", "application/json");
        new Fetcher.Build<NetInfo<User>>()
                .setHeadParams(headParams)
                .setSync(isSync)
                .verifyToken(false)
                .setOnFetchListener(listener)
                .setCacheType(CacheMode.NET_ONLY)
                .build(LoginFetcher.class).fetch_Post(UrlManager.getBasePath() + "/api/front/auth/refresh");
    }

    public static void login0(boolean isSync, String username, String password, String appId, int loginType, Fetcher.OnFetchFinishListener<NetInfo<User>> listener) {
        boolean isInner = PluginRely.isIReader();
        boolean netInvalid = NetUtil.isNetInvalid();
        // Only the iReader build, offline, with tourist type 2 takes the local path; every other
        // combination goes to the server, even when offline.
        if (isInner && netInvalid && loginType == 2) {
            // 离线且游客模式 读取缓存或创建用户
            User currentUser = UserDataManager.getInstance().getCurrentUser();
            // With no stored user, a placeholder tourist is built with role true, id 0, appId "1",
            // base true, and a tenantId parsed from APP.getAppId(). Parsing throws
            // NumberFormatException if that id is not numeric.
            if (currentUser == null) {
                currentUser = new User();
                currentUser.setRole(true);
                currentUser.setId(0L);
                currentUser.setAppId("1");
                long tenantId = Long.parseLong(APP.getAppId());
                currentUser.setTenantId(tenantId);
                currentUser.setBase(true);
            }
            NetInfo<User> info = new NetInfo<>();
            info.setSuccess(true);
            info.setCode(0);
            info.setData(currentUser);
            // Answered synchronously as a success, without any request.
            listener.showView(info, true);
        } else {
            Map<String, String> params = new HashMap<>();
            Map<String, String> headParams = new HashMap<>();
            // appId, when given, is sent as tenantId.
            if (appId != null) {
                params.put("tenantId", appId);
            }
            // loginType picks the grantType and reuses username and password for different fields:
            // phone and code for 1, wechatAppId and code for 4, userId and nickName for 5. An
            // unknown type sends only the optional tenantId and the content-type header.
            switch (loginType) {
                //密码登录
                case 0: {
                    params.put("grantType", "FRONT_PASSWORD");
                    // Only the MD5 of the password is sent.
                    params.put("password", MD5.md5(password));
                    params.put("username", username);
                    params.put("imei", Device.getIMEI());
                    // baseUser, the stored user id, is sent only by types 0 and 1.
                    params.put("baseUser", String.valueOf(UserDataManager.getInstance().getUserId()));
                    break;
                }
                //验证码登录
                case 1: {
                    params.put("grantType", "FRONT_MOBILE");
                    params.put("code", password);
                    params.put("phone", username);
                    params.put("imei", Device.getIMEI());
                    params.put("baseUser", String.valueOf(UserDataManager.getInstance().getUserId()));
                    break;
                }
                //游客登录
                case 2: {
                    params.put("grantType", "FRONT_TOURIST");
                    params.put("imei", Device.getIMEI());
                    // Tourist login also sends APP.getAppId() in a TenantId header.
                    headParams.put("TenantId", APP.getAppId());
                    break;
                }
                //自助注册朗读者
                case 3: {
                    params.put("grantType", "FRONT_IREADER_REGISTER");
                    params.put("imei", Device.getIMEI());
                    break;
                }
                //微信登录
                case 4: {
                    params.put("wechatAppId", username);
                    params.put("code", password);
                    params.put("grantType", "FRONT_WECHAT");
                    params.put("imei", Device.getIMEI());
                    break;
                }
                case 5: {
                    // SDK登录
                    params.put("userId", username);
                    params.put("nickName", password);
                    params.put("grantType", "FRONT_SDK_LOGIN");
                    params.put("imei", Device.getIMEI());
                    break;
                }
                case 6: {
                    // mibevex 登录
                    params.put("mibevex", username);
                    // For mibevex login, password carries the tenant id, which overwrites any
                    // tenantId taken from appId above.
                    params.put("tenantId", password);
                    params.put("grantType", "FRONT_MIBEVEX_LOGIN");
                    params.put("imei", Device.getIMEI());
                    break;
                }
                default:
                    break;
            }
            // The JSON content type is added after the switch, so every login type gets it.
            headParams.put("Content-Type", "application/json");
            new Fetcher.Build<NetInfo<User>>()
                    .setSync(isSync).verifyToken(false)
                    .setParams(params)
                    .setHeadParams(headParams)
                    .setOnFetchListener(listener)
                    .setCacheType(CacheMode.NET_ONLY)
                    .build(LoginFetcher.class).fetch_Post(UrlManager.getBasePath() + "/api/front/auth/anyTenant/login");
        }
    }

    // 游客登录
    public static void login1(Fetcher.OnFetchFinishListener<NetInfo<User>> listener) {
        // A blocking tourist post with no parameters beyond the JSON header, with token
        // verification turned off.
        Map<String, String> headParams = new HashMap<>();
        headParams.put("Content-Type", "application/json");
        new Fetcher.Build<NetInfo<User>>()
                .setHeadParams(headParams)
                .setSync(true)
                .verifyToken(false)
                .setOnFetchListener(listener)
                .setCacheType(CacheMode.NET_ONLY)
                .build(LoginFetcher.class).fetch_Post(UrlManager.getBasePath() + "/api/front/auth/anyTenant/tourist");
    }
}
