/*
 * Message handler for web pages that also holds a MetaWebView and marks itself as web mode.
 */
package com.selmero.reader.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;

import com.selmero.reader.web.view.MetaWebView;

import java.lang.ref.WeakReference;

/**
 * 持有 MetaWebView 弱引用的消息处理器
 */
public class WebViewHandler<T> extends ActivityMessageHandler {

    public WeakReference<MetaWebView> webViewRef = null;
    public boolean isPaused = false;
    public boolean isActive;
    public boolean isBackHandled = true;

    public WebViewHandler(Activity activity, MetaWebView webView, Handler.Callback callback, T model) {
        super(activity, callback, model);
        // Held weakly like the other references, so the handler does not keep the web view alive.
        webViewRef = new WeakReference<>(webView);

        isWebMode = true;
    }

    /*back press*/
    public boolean shouldInterceptBack() {
        // Returns false, so back presses are not intercepted unless a subclass overrides this.
        return false;
    }

    //以下为生命周期回调

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onResume() {
        // isActive follows the activity's resume and pause calls.
        isActive = true;
    }

    @Override
    public void onPause() {
        isActive = false;
    }

    public void onConfigChanged(Configuration newConfig) {

    }

}
