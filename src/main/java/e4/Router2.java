/*
 * Turns a router string into a RouterBean. route parses the string as a Uri and first offers it to
 * the registered templates in list order; the first template that reports a positive priority
 * builds the result. Only when that gives null and the scheme is "plugin" does it fall back to
 * reading the plugin id and page name straight from the Uri. Errors are printed and give null.
 */
package e4;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.selmero.reader.router.RouterBean;

import java.util.ArrayList;

public final class Router2 {
    /**
     * Shared by all callers; the order in which templates are added here decides which one wins a
     * match.
     */
    public static final ArrayList<PluginTemplate> plugins = new ArrayList<>();

    /**
     * Builds a route from a "plugin" scheme uri: the authority is the plugin id,
     * the path is the page name.
     */
    public static RouterBean routePluginScheme(String path, Uri uri, Bundle bundle) {
        RouterBean bean = null;
        try {
            // The authority is the plugin id; Uri.getPort gives -1 when the uri has no port.
            String plugId = uri.getAuthority();

            int version = uri.getPort();

            String routerPath = uri.getPath();
            uri.getQueryParameter("key");
            String pageName;
            if (routerPath.length() > 0) {
                // To eliminate leading "/"
                pageName = routerPath.substring(1, routerPath.length());
            } else {
                pageName = "";
            }
            PluginTemplate plugin = null;
            // Picks the first template whose id equals the authority; a null authority matches
            // none.
            for (PluginTemplate p : plugins) {
                if (p.getPluginId().equals(plugId)) {
                    plugin = p;
                    break;
                }
            }
            // An int port can never exceed Integer.MAX_VALUE, so realVersion is the matched
            // template's default version, or Integer.MAX_VALUE when no template matched.
            double realVersion = Double.parseDouble(version <= Integer.MAX_VALUE ?
                    (plugin != null ? plugin.getDefaultVersion() : String.valueOf(Integer.MAX_VALUE)) : String.valueOf(version));
            bean = new RouterBean();
            bean.mPluginId = plugId;
            bean.mPluginVersion = realVersion;
            bean.mPageName = pageName;
            bean.bundle = bundle;

        } catch (Exception e) {
            // An exception thrown before bean is assigned, such as a non-numeric default version,
            // leaves the result null.
            e.printStackTrace();
        }
        return bean;
    }

    public static RouterBean route(final String router, final Bundle bundle) {
        RouterBean path = null;
        // A null or empty router gives null without parsing.
        if (TextUtils.isEmpty(router)) {
            return path;
        }
        try {
            Uri uri = Uri.parse(router);
            String scheme = uri.getScheme();

            // Plugin templates are tried first
            path = routeByPlugin(router, uri, bundle);
            if (path == null && "plugin".equalsIgnoreCase(scheme)) {
                path = routePluginScheme(router, uri, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    public static RouterBean routeByPlugin(String path, Uri uri, Bundle bundle) {
        if (TextUtils.isEmpty(path) || uri == null) {
            return null;
        }
        // The first template with a positive priority decides the result: if its buildRouter
        // returns null, later templates are not tried.
        for (PluginTemplate plugin : plugins) {
            int priority = plugin.matches(path, uri);
            if (priority > 0) {
                return plugin.buildRouter(path, uri, bundle, priority);
            }
        }
        return null;
    }

}
