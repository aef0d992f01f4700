/*
 * Sets the platform system UI flags that keep layout under the status bar and request dark icons
 * (LIGHT_STATUS_BAR) or light icons. It works either on a window's decor view or on a given view.
 * Each call replaces all system UI visibility flags and returns true.
 */
package statusbar;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.Window;

@SuppressLint("InlinedApi")
public class StatusBarUiHelper {

    public static boolean setDecorViewDarkIcon(Window window, boolean isDarkIcon) {
        if (isDarkIcon) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        return true;
    }

    public static boolean setViewDarkIcon(View view, boolean isDarkIcon) {
        if (isDarkIcon) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        return true;
    }
}
