/*
 * Reports the plugin feature as on; isEnabled always returns true.
 */
package app.plugin;

public class PluginSwitch {
    public static boolean isEnabled() {
        return true;
    }
}
