package e4;

import android.net.Uri;
import android.os.Bundle;

import com.selmero.reader.router.RouterBean;

/**
 * Plugin template that maps a router path onto a plugin route.
 */
public abstract class PluginTemplate {
    public abstract String getPluginId();

    // Match priority for the path, 0 when it does not match
    public abstract int matches(String path, Uri uri);

    // Builds the route from parseParts: plugin id, version, page name and extra
    public RouterBean buildRouter(String path, Uri uri, Bundle bundle, int priority) {
        String[] parts = parseParts(path, uri, priority);
        // Anything but exactly four parts means no route.
        if (parts != null && parts.length == 4) {
            RouterBean bean = new RouterBean();
            bean.mPluginId = parts[0];
            // A version that is not a number throws NumberFormatException to the caller.
            bean.mPluginVersion = Double.parseDouble(parts[1]);
            bean.mPageName = parts[2];
            bean.mExtra = parts[3];
            bean.bundle = attachBundle(path, uri, bundle, priority);
            return bean;
        }
        return null;
    }

    // Splits the path into the route parts used by buildRouter
    public String[] parseParts(String path, Uri uri, int priority) {
        return null;
    }

    /**
     * Bundle attached to a route built by buildRouter; the given bundle by default.
     */
    public Bundle attachBundle(String path, Uri uri, Bundle bundle, int priority) {
        return bundle;
    }

    /**
     * Default plugin version, Integer.MAX_VALUE.
     */
    public String getDefaultVersion() {
        return String.valueOf(Integer.MAX_VALUE);
    }
}
