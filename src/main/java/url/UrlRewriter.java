package url;

import app.net.http.HttpHelper;

/**
 * Rewrites a page URL before a WebView loads it; javascript: URLs pass unchanged.
 */
public class UrlRewriter {
    private static final UrlRewriter INSTANCE = new UrlRewriter();

    public static UrlRewriter getInstance() {
        return INSTANCE;
    }

    public String rewrite(String url) {
        // Null stays null. Any URL beginning with "javascript" is returned untouched.
        if (url == null || url.startsWith("javascript")) {
            return url;
        }
        String result = HttpHelper.normalizeUrl(url);
        // A null from normalizeUrl keeps the original URL.
        return result == null ? url : result;
    }
}
