/*
 * Keeps one shared map of common request headers for the whole process, used by HttpRequest when
 * addCommentHeadParams is true. application() seeds device and app fields. init(User),
 * switchTenant and clear write the tenant, token and app-id entries. Every accessor takes the same
 * lock and calls application() first if the map does not exist yet, so the map never needs
 * explicit setup. Java monitors are reentrant, so that nested call can take the lock again.
 */
package com.selmero.reader.global.net;

import com.selmero.reader.app.APP;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.util.Device;

import java.util.HashMap;
import java.util.Map;

public class NetConfig {

    /**
     * Static and volatile, but written only while holding the singleton's lock.
     */
    private static volatile Map<String, String> headParams;
    private static volatile NetConfig config;

    private NetConfig() {
    }

    /**
     * Double-checked locking on the volatile field creates one instance at most.
     */
    public static NetConfig instance() {
        if (config == null)
            synchronized (NetConfig.class) {
                if (config == null)
                    config = new NetConfig();
            }
        return config;
    }

    /**
     * Only creates the map when it is missing, so calling application() again overwrites its own
     * keys but keeps Token, TenantId and AppId.
     */
    private static void resetParms() {
        if (headParams == null) {
            headParams = new HashMap<>();
        }
    }

    private final Object[] lock = new Object[0];

    public void application() {
        synchronized (lock) {
            resetParms();
            headParams.put("Platform", Device.PLATFORM);
            headParams.put("imei", Device.getIMEI());
            headParams.put("MetaPkg", APP.getPackageName());
            headParams.put("AppVersion", "2.3.3");
            headParams.put("Version", "2.3");
            // Serial is added only when PluginRely.isIReader() is true; otherwise it is never put
            // here.
            if (PluginRely.isIReader()) headParams.put("Serial", APP.getDeviceIdSafe());
        }
    }

    /**
     * Sets the fields to "" instead of removing them, so the headers are still sent, just empty.
     * Before init or clear, getToken and getTenantId return null.
     */
    public void clear() {
        synchronized (lock) {
            if (headParams == null) application();
            headParams.put("TenantId", "");
            headParams.put("Token", "");
            headParams.put("AppId", "");
        }
    }

    public Map<String, String> getCommentHeaderParms() {
        synchronized (lock) {
            if (headParams == null) application();
            // Returns a copy, so callers can change their map without touching the shared headers.
            return new HashMap<>(headParams);
        }
    }

    public String getTenantId() {
        synchronized (lock) {
            if (headParams == null) application();
            return headParams.get("TenantId");
        }
    }

    public String getToken() {
        synchronized (lock) {
            if (headParams == null) application();
            return headParams.get("Token");
        }
    }

    public String getVersion() {
        synchronized (lock) {
            if (headParams == null) application();
            return headParams.get("Version");
        }
    }

    /**
     * User must be non-null. The tenant id is turned into text with String.valueOf; token and app
     * id are stored as given, null included.
     */
    public void init(User user) {
        synchronized (lock) {
            if (headParams == null) application();
            headParams.put("TenantId", String.valueOf(user.getTenantId()));
            headParams.put("Token", user.getToken());
            headParams.put("AppId", user.getAppId());
        }
    }

    public void switchTenant(long tenantId) {
        synchronized (lock) {
            if (headParams == null) application();
            headParams.put("TenantId", String.valueOf(tenantId));
        }
    }
}
