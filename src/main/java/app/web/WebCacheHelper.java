/*
 * Serves stylesheet and script requests from files in the web view cache directory, mapping each
 * URL to a flat file name built from its path. loadCachedResource returns null when the URL is not
 * .css or .js, when no cached file exists, or when opening the file fails.
 */
package app.web;

import android.text.TextUtils;

import com.selmero.reader.app.PathHelper;
import com.selmero.reader.util.FileUtil;

import java.io.FileInputStream;
import java.net.URL;

import app.web2.WebResponse;

public class WebCacheHelper {

    public static WebResponse loadCachedResource(String url) {
        // Only the suffix is checked, so a URL with a query string after .js or .css is never
        // served from the cache.
        if (url.endsWith(".css") || url.endsWith(".js")) {
            final String cacheFilePath = getCacheFilePath(toCacheFileName(url));
            if (FileUtil.isExist(cacheFilePath)) {
                try {
                    String mimeType = url.endsWith(".css") ? "text/css" : "text/javascript";
                    FileInputStream fis = new FileInputStream(cacheFilePath);
                    // The open stream is not closed here; it goes out inside the response.
                    return new WebResponse(mimeType, "utf-8", fis);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }

    public static String getCacheFilePath(String cacheFileName) {
        return PathHelper.getWebViewCacheDir() + cacheFileName;
    }

    public static String toCacheFileName(String realUrl) {
        if (!TextUtils.isEmpty(realUrl)) {
            try {
                // path /static/css/lib/aui-flex.css becomes static_css_lib_aui-flex.css
                URL url = new URL(realUrl);
                return url.getPath().substring(1).replace("/", "_");
            } catch (Exception ex) {
                ex.printStackTrace();
                return "";
            }
        }
        return "";
    }
}
