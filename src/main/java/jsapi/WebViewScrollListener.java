package jsapi;

/**
 * Listener type accepted by MetaWebView.setWebViewScrollListener, which registers nothing.
 */
public interface WebViewScrollListener {
}
