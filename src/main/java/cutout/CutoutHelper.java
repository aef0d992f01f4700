package cutout;

import android.os.Build;
import android.view.WindowManager;

/**
 * Display-cutout (notch) mode of a window: 0 default, 1 short edges (content under the notch),
 * 2 never.
 */
public class CutoutHelper {

    public static void setCutoutMode(WindowManager.LayoutParams lp, int mode) {
        // layoutInDisplayCutoutMode exists only from API 28 (P); older devices skip it.
        if (lp != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = mode;
        }
    }
}
