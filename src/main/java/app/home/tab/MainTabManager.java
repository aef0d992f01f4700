package app.home.tab;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.selmero.reader.common.R;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.model.bean.MainTabBean;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.router.Router;

import java.util.ArrayList;
import java.util.List;

import app.plugin.PluginInfo;
import app.plugin.PluginRegistry2;

/**
 * The home tabs: the tenant's menu, or the built-in tabs when the tenant has none, and the page
 * fragment of each tab router ("plugin" or "plugin/page", with an optional query).
 */
public class MainTabManager {
    /** selected tab; -1 none yet, -2 a rebuild that restores the tab by router */
    public static int selectedIndex = -1;
    public static int defaultIndex = 0;

    /**
     * A null or empty menu falls back to the four built-in tabs, built anew on each call.
     */
    public static List<MainTabBean> loadTabs() {
        List<MainTabBean> menus = UserDataManager.getInstance().getMenus();
        if (menus != null && !menus.isEmpty()) {
            return menus;
        }
        List<MainTabBean> tabs = new ArrayList<>();
        tabs.add(tab(Router.EXP_BOOKSHELF, R.string.tab_bookshelf));
        tabs.add(tab(Router.EXP_BOOKSTORE, R.string.tab_bookstore));
        tabs.add(tab(Router.EXP_CLASSIFY, R.string.tab_classify));
        tabs.add(tab(Router.EXP_MINE, R.string.tab_mine));
        return tabs;
    }

    /** a built-in tab; its name stands in for the icon */
    private static MainTabBean tab(String router, int name) {
        MainTabBean bean = new MainTabBean();
        bean.router = router;
        bean.tabName = name;
        bean.normalResIcon = name;
        bean.selectedResIcon = name;
        return bean;
    }

    /** index of the tab for this path: the same router, else the same plug-in; -1 when none */
    public static int indexOf(String path) {
        if (TextUtils.isEmpty(path)) {
            return -1;
        }
        List<MainTabBean> tabs = loadTabs();
        String plugin = pluginOf(path);
        int samePlugin = -1;
        for (int i = 0; i < tabs.size(); i++) {
            String router = tabs.get(i).router;
            // An exact router match wins even over an earlier tab of the same plug-in.
            if (path.equals(router)) {
                return i;
            }
            // Only the first tab of the same plug-in is kept as the fallback; tabs with no router
            // are passed over.
            if (samePlugin == -1 && router != null && plugin.equals(pluginOf(router))) {
                samePlugin = i;
            }
        }
        return samePlugin;
    }

    private static String pluginOf(String router) {
        // The made-up scheme and host make Uri read the router as a path, leaving the query out;
        // substring(1) drops the leading slash, so "a/b?c=1" gives "a".
        String path = Uri.parse("x://h/" + router).getPath().substring(1);
        int slash = path.indexOf('/');
        return slash < 0 ? path : path.substring(0, slash);
    }

    /** the page of a tab router; a bare plug-in opens its main class */
    public static BaseFragment<?> createFragment(MainTabFragment parent, String router) {
        Uri uri = Uri.parse("x://h/" + router);
        // Only the first two segments are used: "a/b/c" opens page b of plug-in a.
        String[] segments = uri.getPath().substring(1).split("/");
        String url = Router.makePluginUrl(segments[0]);
        if (segments.length > 1) {
            url += "/" + segments[1];
        } else {
            // The page is the simple name of the main class, "x.y.Main" giving "Main"; an unknown
            // plug-in or empty main class leaves the bare plug-in URL.
            PluginInfo info = PluginRegistry2.getPlugins().get(segments[0]);
            if (info != null && !TextUtils.isEmpty(info.mainClass)) {
                String[] names = info.mainClass.split("\\.");
                url += "/" + names[names.length - 1];
            }
        }
        // Uri dropped the query from the path, so it is put back here.
        if (!TextUtils.isEmpty(uri.getQuery())) {
            url += "?" + uri.getQuery();
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        return Router.getFragment(url, bundle);
    }
}
