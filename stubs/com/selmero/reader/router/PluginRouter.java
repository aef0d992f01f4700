package com.selmero.reader.router;

import android.net.Uri;
import android.os.Bundle;

/**
 * Stand-in for the route table of the meta_router plug-in APK, which is not in this repository:
 * "plugin://&lt;plug-in&gt;/&lt;page&gt;?query" names the plug-in and its page, any installed version will do,
 * and the query goes into the page's arguments. Other schemes are left to the host (null).
 */
public class PluginRouter {

    public static RouterBean queryPluginFromUrl(String url, Bundle bundle) {
        Uri uri = Uri.parse(url);
        if (!Router.SCHEME_PLUGIN.equalsIgnoreCase(uri.getScheme()) || uri.getHost() == null) {
            return null;
        }
        String path = uri.getPath();
        RouterBean bean = new RouterBean(uri.getHost(), 0, path == null || path.length() < 2 ? "" : path.substring(1), null);
        bean.bundle = bundle;
        if (bundle != null) {
            Router.configParameters(bundle, uri);
        }
        return bean;
    }
}
