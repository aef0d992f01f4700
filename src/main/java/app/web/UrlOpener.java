package app.web;

import android.content.Intent;
import android.net.Uri;

import com.selmero.reader.app.APP;
import com.selmero.reader.util.Logger;
import com.selmero.reader.web.view.MetaWebView;

public class UrlOpener {

    /**
     * Lowercases only an uppercase HTTP/HTTPS scheme prefix before viewing. Returns true even when
     * APP.getActivity() is null and nothing starts, and false on any throw, including a null url.
     */
    public static boolean openUrl(String url) {
        try {
            if (url.startsWith("HTTPS://")) {
                url = url.replaceFirst("HTTPS://", "https://");
            } else if (url.startsWith("HTTP://")) {
                url = url.replaceFirst("HTTP://", "http://");
            }
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (APP.getActivity() != null) {
                APP.getActivity().startActivity(intent);
            }
            return true;
        } catch (Throwable e) {
            Logger.e(e);
        }
        return false;
    }

    public static void handleUrlIntent(MetaWebView webView, Intent intent) {
    }

    public static void setTitleBarVisible(boolean bool) {
    }
}
