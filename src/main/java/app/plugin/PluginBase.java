/*
 * Holds a plugin's name and its version; the version is read from the plugin's pathinfo file on
 * first use and kept while non-empty, and subclasses define clearPlugin.
 */
package app.plugin;

import android.text.TextUtils;

public abstract class PluginBase {
    public String name;
    public String version;

    public PluginBase(String name) {
        this.version = "";
        this.name = name;
    }

    public String getVersion() {
        if (!TextUtils.isEmpty(this.version)) {
            return this.version;
        }
        this.version = PluginPaths.readPathInfo(this.name);
        return this.version;
    }

    public abstract boolean clearPlugin();
}
