/*
 * Installs like its parent, and after a successful built-in install also calls
 * PluginRegistry2.remove with its name.
 */
package app.plugin;

public class MetaWindowPlugin extends PluginInstaller {

    public MetaWindowPlugin(String name) {
        super(name);
    }

    @Override
    public boolean installBuiltinPlugin() {

        boolean ret = super.installBuiltinPlugin();

        if (ret) {
            PluginRegistry2.remove(name);
        }

        return ret;
    }


}
