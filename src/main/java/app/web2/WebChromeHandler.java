/*
 * Routes WebChromeClient callbacks through final overrides into overridable handle methods that
 * receive the WebView cast to BaseWebView, so subclasses override the handle methods instead of
 * the platform callbacks.
 */
package app.web2;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.selmero.reader.web.view.BaseWebView;

public class WebChromeHandler extends WebChromeClient {
    public void handleReceivedTitle(BaseWebView view, String title) {

    }

    public boolean handleFileChooser(BaseWebView view, FileChooserCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        throw null;
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // The method reference adapts the platform ValueCallback to FileChooserCallback and
        // forwards each result to the original; the cast throws ClassCastException if the WebView
        // is not a BaseWebView.
        return handleFileChooser((BaseWebView) webView, (FileChooserCallback<Uri[]>) filePathCallback::onReceiveValue, fileChooserParams);
    }

    @Override
    public final void onReceivedTitle(WebView webView, String s) {
        handleReceivedTitle((BaseWebView) webView, s);
    }

    @Override
    public final void onProgressChanged(WebView webView, int progress) {
        handleProgress((BaseWebView) webView, progress);
    }

    public void handleProgress(BaseWebView view, int progress) {
        throw null;
    }

}
