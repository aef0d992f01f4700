/*
 * Switches status bar icons between dark and light through a vendor subclass of
 * WindowManager.LayoutParams that is looked up by name. On systems without that class,
 * Class.forName throws and both overloads return false. The view overload writes the flag into the
 * params' extraFlags and lays out the view again; the window overload calls a setExtraFlags method
 * found on the window's runtime class. Each then sets the matching platform light-status-bar flag.
 */
package statusbar;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.selmero.reader.util.Util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MiuiDarkModeHelper {

    public static boolean setDarkMode(WindowManager windowManager, WindowManager.LayoutParams lp, View view, boolean isDarkIcon) {
        try {
            Class<?> clazz = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = clazz.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The flag is a static field, so the object passed to getInt is ignored. Dark icons
            // store the flag as the whole extraFlags value, and light icons store 0, which clears
            // every bit, not only this one.
            int darkModeFlag = field.getInt(clazz);
            if (isDarkIcon) {
                Util.setField(lp, "extraFlags", darkModeFlag);
            } else {
                Util.setField(lp, "extraFlags", 0);
            }
            windowManager.updateViewLayout(view, lp);
            if (isDarkIcon) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    public static boolean setDarkMode(Window window, boolean isDarkIcon) {
        if (window == null) {
            return false;
        }

        Class<? extends Window> clazz = window.getClass();
        try {
            Class<?> layoutParamsCls = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int darkModeFlag = layoutParamsCls.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParamsCls);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);

            if (isDarkIcon) {
                // For dark icons the flag goes in both arguments; for light icons 0 goes first and
                // the flag second. The method is found by reflection and must take two ints, or
                // the call throws and false is returned.
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏黑色字体
            } else {
                extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
            }
            StatusBarUiHelper.setDecorViewDarkIcon(window, isDarkIcon);
            return true;
        } catch (Throwable e) {
        }

        return false;
    }
}
