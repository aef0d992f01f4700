/*
 * Turns WebViewClient callbacks into final overrides that cast the WebView to BaseWebView and call
 * overridable hooks, so subclasses customize page start and finish, resource loads, errors,
 * request interception and URL overriding through those hooks. SSL errors are repackaged: the
 * handler goes into an SslErrorHandlerWrapper and the error into an SslErrorWrapper that forwards
 * its queries to the original.
 */
package app.web2;

import android.graphics.Bitmap;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selmero.reader.web.view.BaseWebView;

public class WebViewClientHandler extends WebViewClient {

    public void handlePageFinished(BaseWebView view, String url){

    }

    public void handlePageStart(BaseWebView view, String url, Bitmap favicon) {
        // Calls the onPageStarted of WebViewClient through super rather than this class's final
        // override, so the default does not loop back into handlePageStart.
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final void onLoadResource(WebView webView, String url) {
        handleLoadResource((BaseWebView) webView, url);
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        handlePageFinished((BaseWebView) webView, url);
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        handlePageStart((BaseWebView) webView, url, favicon);
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        handleReceivedError((BaseWebView) webView, errorCode, description, failingUrl);
    }

    public void handleReceivedError(BaseWebView view, int errorCode, String description, String failingUrl) {
        throw null;
    }

    public void handleSslError(BaseWebView view, SslErrorHandlerWrapper handlerWrapper, SslErrorWrapper error) {
        // The default passes the unwrapped handler to the WebViewClient implementation, which
        // cancels the load.
        super.onReceivedSslError(view, handlerWrapper.getHandler(), error);
    }

    public void handleLoadResource(BaseWebView view, String url) {}

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        // A null result lets the WebView load the resource itself; a returned WebResponse supplies
        // the content instead.
        return interceptRequest((BaseWebView) webView, url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning true stops the WebView from loading the URL; returning false lets it proceed.
        return shouldOverride((BaseWebView) webView, url);
    }

    public WebResponse interceptRequest(BaseWebView view, String url) {
        return null;
    }

    public boolean shouldOverride(BaseWebView view, String url) {
        throw null;
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        SslErrorHandlerWrapper handlerWrapper = new SslErrorHandlerWrapper(handler);
        // The constructor receives only the primary error and the certificate, so getUrl and the
        // other overrides read from the original error; addError therefore changes the original as
        // well.
        SslErrorWrapper errorWrapper = new SslErrorWrapper(error.getPrimaryError(), error.getCertificate()) {
            @Override
            public boolean addError(int errorCode) {
                return error.addError(errorCode);
            }

            @Override
            public SslCertificate getCertificate() {
                return error.getCertificate();
            }

            @Override
            public int getPrimaryError() {
                return error.getPrimaryError();
            }

            @Override
            public String getUrl() {
                return error.getUrl();
            }

            @Override
            public boolean hasError(int errorCode) {
                return error.hasError(errorCode);
            }
        };
        handleSslError((BaseWebView) view, handlerWrapper, errorWrapper);
    }
}
