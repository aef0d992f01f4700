package com.selmero.reader.web.view;

import android.content.Context;
import android.webkit.WebView;

import app.web2.WebSettingsWrapper;

/**
 * WebView base of the app's web pages; settings go through WebSettingsWrapper.
 */
public class BaseWebView extends WebView {
    private WebSettingsWrapper baseWebSettings;

    public BaseWebView(Context context) {
        super(context);
    }

    public WebSettingsWrapper getBaseWebSettings() {
        // Built on the first call; later calls return the same wrapper.
        if (baseWebSettings == null) {
            baseWebSettings = new WebSettingsWrapper(getSettings());
        }
        return baseWebSettings;
    }

    /**
     * Makes the page visible once it has content (a title arrived).
     */
    public void showWebContent() {
        // Only changes visibility when it isn't already VISIBLE, so repeat calls do nothing.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }
}
