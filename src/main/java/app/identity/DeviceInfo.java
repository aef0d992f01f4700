/*
 * Keeps one process-wide instance on the application context and hands out a random token that is
 * stored in the private "device_identity" preferences on first use and read back afterwards.
 */
package app.identity;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

/**
 * The device's own identity token: 18 random bytes as 24 Base64 characters, made once and kept in
 * the app's preferences.
 */
public class DeviceInfo {
    private static DeviceInfo instance;
    private final Context context;

    private DeviceInfo(Context context) {
        // The application context keeps the singleton from holding on to a short-lived context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized DeviceInfo getDeviceInfo(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    /**
     * Synchronized so that two first calls cannot each make and store a different token.
     */
    public synchronized String getSerial() {
        SharedPreferences sp = context.getSharedPreferences("device_identity", Context.MODE_PRIVATE);
        String serial = sp.getString("token", null);
        if (serial == null) {
            byte[] bytes = new byte[18];
            new SecureRandom().nextBytes(bytes);
            // 18 bytes give exactly 24 characters with no padding; URL_SAFE uses '-' and '_' in
            // place of '+' and '/'.
            serial = Base64.encodeToString(bytes, Base64.NO_WRAP | Base64.URL_SAFE);
            sp.edit().putString("token", serial).apply();
        }
        return serial;
    }
}
