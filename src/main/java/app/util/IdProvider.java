/*
 * Reads the Android id and the hardware serial, catching any Throwable so callers get a string and
 * never an exception.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Device id sources; each gives "" when the system refuses it.
 */
public class IdProvider {

    @SuppressLint("HardwareIds")
    public static String androidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null setting becomes "".
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String serialNumber(Context context) {
        try {
            // From API 26 the serial needs a method call that throws without permission; the throw
            // lands in the catch, and "unknown" also becomes "".
            String serial = Build.VERSION.SDK_INT >= 26 ? Build.getSerial() : Build.SERIAL;
            return serial == null || Build.UNKNOWN.equals(serial) ? "" : serial;
        } catch (Throwable e) {
            return "";
        }
    }
}
