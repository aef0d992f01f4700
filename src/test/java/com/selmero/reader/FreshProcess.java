package com.selmero.reader;

import android.os.Environment;

import com.selmero.reader.app.APP;
import com.selmero.reader.app.ActivityStack;
import com.selmero.reader.app.MetaApplication;
import com.selmero.reader.dao.AccountPermissionManager;
import com.selmero.reader.dao.DaoManager;
import com.selmero.reader.dao.DownloadBookManager;
import com.selmero.reader.dao.InnerDataManager;
import com.selmero.reader.dao.NetSendDataManager;
import com.selmero.reader.dao.NoteManager;
import com.selmero.reader.dao.ReaderDataManager;
import com.selmero.reader.dao.ReaderTimeOrProgressManager;
import com.selmero.reader.dao.ShelfDataManager;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.main.update.PUManager;
import com.selmero.reader.pager.search.ui.TabRecyclerView;
import com.selmero.reader.util.Util;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;

import app.download.BookDownloader;
import app.home.tab.MainTabFragment;
import app.home.tab.MainTabManager;
import app.plugin.AppPaths;
import app.plugin.CacheStore;
import app.plugin.PluginRegistry;
import app.plugin.PluginRegistry2;

/**
 * Robolectric creates a new MetaApplication for every test in one class loader, so the app's static
 * state outlives it; before each test's application the plug-in state goes back to its values at
 * the start of a process (nothing installed or loaded, host resources, an empty plug-in folder, no
 * activities (none current), no tab chosen or tab listening for updates, no click or exit pending, no
 * database, user, permissions, shelf, reading, note or download tables loaded, no downloader running,
 * no book shown in the search's recommendations).
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        // Null returns the application to the host's own resources.
        MetaApplication.setNowResources(null);
        // a device's shared storage is mounted (Robolectric's default, removed, puts the app's folders at /meta)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the app keeps its plug-ins under /data/data/<package>/; here each test has its own
        try {
            // A fresh folder under target when it exists, else under java.io.tmpdir, so no test
            // sees another's plug-ins.
            java.io.File target = new java.io.File("target");
            AppPaths.pluginsDir = java.nio.file.Files.createTempDirectory(target.isDirectory() ? target.toPath()
                    : new java.io.File(System.getProperty("java.io.tmpdir")).toPath(), "plugins").toString() + "/";
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        // Copying the keys first, since remove changes the map being iterated.
        for (String name : new ArrayList<>(PluginRegistry2.getInfos().keySet())) {
            PluginRegistry2.remove(name);
        }
        PluginRegistry2.getPlugins().clear();
        PluginRegistry2.getLoaded().clear();
        PluginRegistry.plugins.clear();
        CacheStore.cache.clear();
        APP.frameworkInited = false;
        ActivityStack.instance = null;
        APP.currentActivity = null;
        PUManager.instance = null;
        DaoManager.instance = null;
        UserDataManager.instance = null;
        AccountPermissionManager.instance = null;
        DownloadBookManager.instance = null;
        ShelfDataManager.instance = null;
        ReaderDataManager.instance = null;
        NoteManager.instance = null;
        InnerDataManager.instance = null;
        ReaderTimeOrProgressManager.instance = null;
        NetSendDataManager.instance = null;
        ActivityStack.isFinishing = false;
        // −1 means no tab is chosen.
        MainTabManager.selectedIndex = -1;
        MainTabFragment.exitPending = false;
        TabRecyclerView.exposedBids = null;
        // Reflection for private static fields; if one is renamed, the setup fails loudly instead
        // of letting state leak into the next test.
        try {
            Field lastClick = Util.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            // 0, as at the start of a process, so no click counts as recent.
            lastClick.setLong(null, 0);
            Field downloader = BookDownloader.class.getDeclaredField("instance");
            downloader.setAccessible(true);
            downloader.set(null, null);
            Field bids = PluginRely.class.getDeclaredField("exposureSearchBids");
            bids.setAccessible(true);
            bids.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
