package window;

import android.app.Activity;

import statusbar.MeizuDarkModeHelper;
import statusbar.MiuiDarkModeHelper;
import statusbar.StatusBarUiHelper;

/**
 * State-bar icon style of an activity's window: dark icons or light ones, through the MIUI or
 * Flyme extension where the system has one.
 */
public class WindowStyleHelper {

    /**
     * Nothing happens without an activity.
     */
    public static void apply(Activity activity, boolean isDarkIcon) {
        if (activity == null) {
            return;
        }
        // MIUI is tried first, then Flyme; only when both return false does the decor-view flag
        // set the icon colour.
        if (!MiuiDarkModeHelper.setDarkMode(activity.getWindow(), isDarkIcon)
                && !MeizuDarkModeHelper.setDarkMode(activity.getWindow(), isDarkIcon)) {
            StatusBarUiHelper.setDecorViewDarkIcon(activity.getWindow(), isDarkIcon);
        }
    }
}
