/*
 * Stores one device id string under key "deviceId_v3" in the private "joyway" SharedPreferences.
 * The handle is opened from whichever Context first calls save or load, and is then shared
 * statically.
 */
package app.dictionary;

import android.content.Context;
import android.content.SharedPreferences;

public final class DeviceIdStore {
    public static SharedPreferences prefs;

    public static void save(Context ctx, String distinctId) {
        if (prefs == null) {
            prefs = ctx.getSharedPreferences("joyway", Context.MODE_PRIVATE);
        }
        prefs.edit().putString("deviceId_v3", distinctId).apply();
    }

    public static String load(Context ctx) {
        if (prefs == null) {
            prefs = ctx.getSharedPreferences("joyway", Context.MODE_PRIVATE);
        }
        // Gives an empty string, not null, when nothing has been saved yet.
        return prefs.getString("deviceId_v3", "");
    }
}
