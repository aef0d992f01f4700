/*
 * Declares a single handler taking a web view, integer code and result.
 */
package web.jsapi;

import com.selmero.reader.web.view.MetaWebView;

public interface OcrListener {

  void onWebEvent(MetaWebView webView, int code, Object result);
}
