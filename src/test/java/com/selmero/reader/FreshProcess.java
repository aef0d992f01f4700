package com.selmero.reader;

import com.selmero.reader.app.APP;
import com.selmero.reader.app.MetaApplication;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.util.ArrayList;

import app.plugin.CacheStore;
import app.plugin.PluginRegistry;
import app.plugin.PluginRegistry2;

/**
 * Robolectric creates a new MetaApplication for every test in one class loader, so the app's static
 * state outlives it; before each test's application the plug-in state goes back to its values at
 * the start of a process (nothing installed or loaded, host resources).
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        MetaApplication.setNowResources(null);
        for (String name : new ArrayList<>(PluginRegistry2.getInfos().keySet())) {
            PluginRegistry2.remove(name);
        }
        PluginRegistry2.getPlugins().clear();
        PluginRegistry2.getLoaded().clear();
        PluginRegistry.plugins.clear();
        CacheStore.cache.clear();
        APP.frameworkInited = false;
    }
}
