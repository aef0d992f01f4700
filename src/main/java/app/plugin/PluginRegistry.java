/*
 * Caches one plugin object per config name and creates it on first request.
 */
package app.plugin;

import androidx.collection.ArrayMap;

public class PluginRegistry {
    public static volatile ArrayMap<String, PluginBase> plugins = new ArrayMap<String, PluginBase>();

    /**
     * 获取插件实例对象
     */
    public static PluginBase getPlugin(String cfgName) {
        PluginBase plugin = null;
        try {
            plugin = plugins.get(cfgName);
            if (plugin != null) {
                return plugin;
            }
            // The class is chosen by name: "plugin_tts" and "meta_window" get their own
            // subclasses, and any other name gets a PluginInstaller.
            if ("plugin_tts".equals(cfgName)) {
                plugin = new PluginVersionChecker(cfgName);
            } else if ("meta_window".equals(cfgName)) {
                plugin = new MetaWindowPlugin(cfgName);
            } else {
                plugin = new PluginInstaller(cfgName);
            }
            plugins.put(cfgName, plugin);   //存入应用的插件，方便重复调用
        } catch (Exception e) {
            // After an exception nothing is cached, and the caller gets whatever was built, which
            // may be null.
            e.printStackTrace();
        }
        return plugin;
    }
}
