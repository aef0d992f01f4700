/*
 * Reads the system OS version property and rates it: -1 when the property is empty, 0 for
 * unparsable versions or those up to 2.5, and 1 otherwise. Dark mode counts as supported only at
 * 1.
 */
package statusbar;

import com.selmero.reader.util.StringUtil;
import com.selmero.reader.util.Util;

public class VivoDarkModeHelper {

    public static boolean isDarkModeSupported() {
        return getOsLevel() > 0;
    }

    public static int getOsLevel() {
        String setting = Util.getSystemProperty("ro.vivo.os.version");
        if (StringUtil.isEmptyNull(setting)) {
            return -1;
        }

        try {
            // Examples: "2" and "2.5" give 0, "2.6" and "3" give 1, and "2.4.1" gives 0 while
            // "2.5.1" and "3.0.1" give 1. A non-numeric part such as in "2.x" throws
            // NumberFormatException and gives 0.
            String[] split = setting.split("\\.");
            if (split.length == 1 && Integer.valueOf(split[0]) <= 2) {
                //os <= 2
                return 0;
            } else if (split.length == 2 && (Integer.valueOf(split[0]) < 2 || (Integer.valueOf(split[0]) == 2 && Integer.valueOf(split[1]) <= 5))) {
                //os <= 2.5
                return 0;
            } else if (split.length > 2) {
                if (Integer.valueOf(split[0]) < 2) {
                    //os1.1.1.1
                    return 0;
                } else if (Integer.valueOf(split[0]) == 2 && Integer.valueOf(split[1]) < 5) {
                    //os2.1.1.1
                    return 0;
                }
            }
        } catch (Throwable e) {
            return 0;
        }

        return 1;
    }
}
