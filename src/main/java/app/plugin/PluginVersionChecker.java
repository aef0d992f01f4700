/*
 * Decides whether a plugin's declared minimum and maximum host versions admit the fixed host
 * version 2.3.3. Dotted parts are compared numerically from left to right, and an all-zero or
 * empty bound sets no limit on that side.
 */
package app.plugin;

import android.text.TextUtils;

public class PluginVersionChecker extends PluginLoader {
    public PluginVersionChecker(String name) {
        super(name);
    }

    public boolean checked = false;

    /**
     * True for a null or empty array, or when every part is empty or zero, as in "0.0". A
     * non-numeric part throws NumberFormatException.
     */
    public final boolean isZeroVersion(String[] versions) {
        if (versions != null && versions.length != 0) {
            for (String ver : versions) {
                if (!TextUtils.isEmpty(ver) && Integer.parseInt(ver) != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isCurrentCompatible() {
        return isVersionCompatible(readPluginInfo());
    }

    public boolean isVersionCompatible(PluginInfo info) {
        if (info == null) {
            return false;
        }
        try {
            String[] minVers = info.minVersion.split("\\.");
            String[] maxVers = info.maxVersion.split("\\.");
            String[] currentVers = "2.3.3".split("\\.");
            int i;
            if (!isZeroVersion(minVers)) {
                int min = Math.min(minVers.length, currentVers.length);
                for (i = 0; i < min; i++) {
                    if (Integer.parseInt(minVers[i]) > Integer.parseInt(currentVers[i])) {
                        return false;
                    }
                    if (Integer.parseInt(minVers[i]) < Integer.parseInt(currentVers[i])) {
                        break;
                    }
                }
                // all compared parts are equal, so a longer minimum version is the newer one
                if (i >= min && minVers.length > currentVers.length) {
                    return false;
                }
            }
            if (isZeroVersion(maxVers)) {
                return true;
            }
            int min2 = Math.min(maxVers.length, currentVers.length);
            for (i = 0; i < min2; i++) {
                if (Integer.parseInt(maxVers[i]) < Integer.parseInt(currentVers[i])) {
                    return false;
                }
                if (Integer.parseInt(maxVers[i]) > Integer.parseInt(currentVers[i])) {
                    return true;
                }
            }
            // All compared parts are equal, so a maximum at least as long as the host version is
            // not below it.
            if (maxVers.length >= currentVers.length) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
