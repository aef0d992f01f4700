package com.selmero.reader.web.view;

import android.content.Context;

/**
 * The MetaWebView inside ProgressWebView; takes part in nested scrolling with its parents.
 */
public class MetaNestWebView extends MetaWebView {

    public MetaNestWebView(Context context) {
        super(context);
        // Enabled here so nested-scrolling parents receive the page's scrolls.
        setNestedScrollingEnabled(true);
    }
}
