/*
 * Switches status bar icons between dark and light on systems whose WindowManager.LayoutParams
 * have a vendor flag field. It reads that field's bit by reflection and sets or clears it in the
 * layout params. One overload works on a view added through a WindowManager and reapplies its
 * layout; the other works on an activity window. Both then also set the platform system UI flags,
 * and both return false if any reflective step throws.
 */
package statusbar;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.selmero.reader.util.Logger;

import java.lang.reflect.Field;

public class MeizuDarkModeHelper {

    public static boolean setDarkMode(WindowManager windowManager, WindowManager.LayoutParams lp, View view, boolean isDarkIcon) {
        try {
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The bit comes from a static field, so getInt takes null; the flags word is read from
            // this lp instance. Example: flags 0b0100 with bit 0b0010 give 0b0110 for dark icons
            // and 0b0100 for light icons, and other bits are untouched.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (isDarkIcon) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);

            // Changing lp has no visible effect until the window manager lays out the view again
            // with it.
            windowManager.updateViewLayout(view, lp);
            StatusBarUiHelper.setViewDarkIcon(view, isDarkIcon);
        } catch (Throwable e) {
            Logger.e(e);
            return false;
        }
        return true;
    }

    public static boolean setDarkMode(Window window, boolean isDarkIcon) {
        if (window == null) {
            return false;
        }

        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (isDarkIcon) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // Pushes the edited params back to the window; a failure here returns false without
            // logging, unlike the other overload.
            window.setAttributes(lp);
            StatusBarUiHelper.setDecorViewDarkIcon(window, isDarkIcon);
            return true;
        } catch (Throwable e) {
        }

        return false;
    }
}
