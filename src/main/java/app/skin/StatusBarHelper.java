/*
 * Reads one boolean resource through SkinManager, so an active theme can override it.
 */
package app.skin;

import com.selmero.reader.common.R;

public class StatusBarHelper {

    public static boolean needAddStatusCover() {
        return SkinManager.getInstance().getBoolean(R.bool.theme_need_add_statuscover);
    }

}
