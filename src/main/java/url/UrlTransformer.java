package url;

import app.net.http.HttpHelper;

/**
 * Turns a request URL into the one actually fetched, through HttpHelper's rewrite hook.
 */
public class UrlTransformer {
    private static final UrlTransformer INSTANCE = new UrlTransformer();

    public static UrlTransformer getInstance() {
        return INSTANCE;
    }

    public String transform(String url) {
        // With rewriting off, or with a null URL, the URL is returned as it is.
        if (url == null || !HttpHelper.isUrlRewriteEnabled()) {
            return url;
        }
        return HttpHelper.processUrl(url);
    }
}
