/*
 * Wraps a web view for in-app pages: it rewrites and loads URLs, sends navigation to app intents,
 * external apps or a pluggable UrlLoadProcessor, and serves an image picker for page file inputs
 * behind a storage-permission dialog. setStatsListener must run before pages load, because it
 * installs the settings, the JS bridge and the client and chrome handlers, and those callbacks
 * call statsListener directly, so it must not be null. The callbacks share the mutable fields
 * pageLoadCount, loadError, offline and clearHistoryPending to decide when the loading tip hides,
 * when the page counts as offline and when history is cleared. Per-URL load type and back-button
 * action are kept in maps keyed by getOriginalUrl.
 */
package com.selmero.reader.web.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.OverScroller;

import androidx.collection.ArrayMap;

import com.selmero.reader.app.APP;
import com.selmero.reader.app.PermissionHelper;
import com.selmero.reader.callback.OnDialogClickListener;
import com.selmero.reader.common.R;
import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.ui.dialog.BaseDialog;
import com.selmero.reader.ui.dialog.CenterCommentDialog;
import com.selmero.reader.util.ArrayUtil;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.NetUtil;
import com.selmero.reader.util.StringUtil;
import com.selmero.reader.util.Util;

import java.net.URI;
import java.util.HashSet;
import java.util.List;

import app.web.UrlOpener;
import app.web.WebCacheHelper;
import app.web.WebFragment;

import web.jsapi.WebJsBridge;
import web.jsapi.OcrListener;
import jsapi.WebViewScrollListener;

import url.UrlRewriter;

import app.web2.WebChromeHandler;
import app.web2.WebViewClientHandler;
import app.web2.FileChooserCallback;
import app.web2.WebResponse;
import app.web2.SslErrorWrapper;
import app.web2.SslErrorHandlerWrapper;

public class MetaWebView extends BaseWebView {

    /**
     * Schemes the web view loads itself; canExternalAppHandleUrl returns false for any of them, so
     * only other schemes are offered to installed apps.
     */
    public static final HashSet<String> SCHEMES_WITHOUT_EXTERNAL_APP = ArrayUtil.newHashSet(new String[]{"about", "data", "file", "http", "https", "inline", "javascript"});

    public boolean loadError;

    public boolean offline;

    public int loadIndex = -1;

    public boolean hasTitle;

    public OverScroller scroller;

    /**
     * Rough count of page loads in flight: handlePageStart increments it, while shouldOverride and
     * handlePageFinished decrement it, so it can go negative until the next start clamps it back
     * to zero.
     */
    public int pageLoadCount;

    /**
     * Set by markClearHistory and consumed by the next non-blank handlePageFinished, which clears
     * history and resets it.
     */
    public boolean clearHistoryPending;

    public OcrListener statsListener;
    public WebJsBridge jsInterface;

    public int cacheMode;

    /**
     * Last stop in handleUrlLoad; when null, URLs not handled earlier are left for the web view to
     * load.
     */
    public UrlLoadProcessor loadUrlProcessor;

    public boolean webViewHidden;

    /**
     * Load type per original URL, written by setUrlLoadType; an absent entry reads as type 0 in
     * isLoadTypeNone.
     */
    public ArrayMap<String, Integer> loadTypes = new ArrayMap<>();

    /**
     * Back-button action per original URL, written by setUrlBackButtonAction and read by
     * isBackButtonEnabled.
     */
    public ArrayMap<String, Integer> backButtonActions = new ArrayMap<>();

    public boolean pendingFlag = false;
    /**
     * Last original URL seen by onScrollChanged, used to mark the float view as scrolling only
     * while the same page stays loaded.
     */
    public String lastOriginalUrl;
    public boolean showProgress = true;
    public boolean inDialog = false;
    public boolean canGoBack = true;
    public WebFragment fragment = null;

    public MetaWebView(Context context) {
        super(context);
        Util.disableAccessibility(context);
    }

    /**
     * Static accessors below are how the anonymous client and chrome handlers built in
     * setStatsListener read and write this view's fields.
     */
    public static ArrayMap getBackButtonActions(MetaWebView metaWebView) {
        return metaWebView.backButtonActions;
    }

    public static boolean isClearHistoryPending(MetaWebView metaWebView) {
        return metaWebView.clearHistoryPending;
    }

    public static OcrListener getStatsListener(MetaWebView metaWebView) {
        return metaWebView.statsListener;
    }

    public static boolean isLoadError(MetaWebView metaWebView) {
        return metaWebView.loadError;
    }

    public static ArrayMap getLoadTypes(MetaWebView metaWebView) {
        return metaWebView.loadTypes;
    }

    public static int getPageLoadCount(MetaWebView metaWebView) {
        return metaWebView.pageLoadCount;
    }

    public static void setClearHistoryPending(MetaWebView metaWebView, boolean clearHistoryPending) {
        metaWebView.clearHistoryPending = clearHistoryPending;
    }

    public static void setHasTitle(MetaWebView metaWebView, boolean hasTitleReceived) {
        metaWebView.hasTitle = hasTitleReceived;
    }

    public static void setLoadError(MetaWebView metaWebView, boolean loadError) {
        metaWebView.loadError = loadError;
    }

    public static void setOffline(MetaWebView metaWebView, boolean offline) {
        metaWebView.offline = offline;
    }

    public static void setPageLoadCount(MetaWebView metaWebView, int pageLoadCount) {
        metaWebView.pageLoadCount = pageLoadCount;
    }

    public static void hideWebViewFor(MetaWebView metaWebView) {
        metaWebView.hideWebView();
    }

    public static void applyCacheModeFor(MetaWebView metaWebView) {
        metaWebView.applyCacheMode();
    }

    public static void openFileChooserFor(MetaWebView metaWebView, FileChooserCallback<Uri[]> callback) {
        metaWebView.openFileChooser(callback);
    }

    public static void showDealingTipFor(MetaWebView metaWebView) {
        metaWebView.showDealingTip();
    }

    /**
     * True when there is no original URL, no entry for it, or an entry of 0; any other stored
     * value gives false.
     */
    public boolean isLoadTypeNone() {
        if (TextUtils.isEmpty(getOriginalUrl())) {
            return true;
        }
        Integer num = this.loadTypes.get(getOriginalUrl());
        return num == null || num.intValue() == 0;
    }

    /**
     * True only when the original URL is non-empty and its stored type is exactly 1; a missing
     * entry gives false.
     */
    public boolean isLoadTypeOne() {
        if (TextUtils.isEmpty(getOriginalUrl())) {
            return false;
        }
        Integer num = this.loadTypes.get(getOriginalUrl());
        if (num == null || 1 != num.intValue()) {
            return false;
        }
        return true;
    }

    /**
     * Same lookup as isLoadTypeOne but against backButtonActions: only a stored value of 1 enables
     * the button.
     */
    public boolean isBackButtonEnabled() {
        if (TextUtils.isEmpty(getOriginalUrl())) {
            return false;
        }
        Integer num = this.backButtonActions.get(getOriginalUrl());
        if (num == null || 1 != num.intValue()) {
            return false;
        }
        return true;
    }

    private void showPermissionDialog() {
        // Explains the storage request before the system prompt; the left button is hidden so the
        // only choice is to continue.
        new CenterCommentDialog(getContext()).setTitle("选择图片需要你的授权")
                .setContent("请在后续的授权对话框选择[允许],否则将无法获取图片。")
                .left(textView -> textView.setVisibility(GONE))
                .right(textView -> textView.setText("我知道了"))
                .setOnDialogClickListener((baseDialog, i, view) -> {
                    baseDialog.dismiss();
                    // Request code 1001 is the one onRequestPermissionsResult handles, so that is
                    // where the chooser is launched after the user answers.
                    PermissionHelper.requestPermissionIfNeed((Activity) getContext(), permissions, 1001, 1);
                })
                .show();
    }

    public final String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE
            , Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * On a grant, launches a chooser for each pending callback, using request code 2 for the
     * multi-URI callback and 1 for the single one, matching the cases in onFileChooserResult.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1001: {
                if (PermissionHelper.verifyPermissions(grantResults)) {
                    if (filePathsCallback != null) {
                        final Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                        i.addCategory(Intent.CATEGORY_OPENABLE);
                        i.setType("image/*");
                        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                        chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
                        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
                        ((Activity) getContext()).startActivityForResult(chooserIntent, 2);
                    }
                    if (filePathCallback != null) {
                        final Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                        i.addCategory(Intent.CATEGORY_OPENABLE);
                        i.setType("image/*");
                        ((Activity) getContext()).startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);
                    }
                } else {
                    // On denial each pending callback gets null and is cleared, so the page's file
                    // input is answered rather than left waiting.
                    if (filePathsCallback != null) {
                        filePathsCallback.onReceiveValue(null);
                        filePathsCallback = null;
                    }
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(null);
                        filePathCallback = null;
                    }
                }
                break;
            }
        }
    }

    public FileChooserCallback<Uri> filePathCallback;
    public FileChooserCallback<Uri[]> filePathsCallback;

    /**
     * Reads one URI from intent.getData only when the result is OK; a cancelled pick or null
     * intent leaves it null.
     */
    public void onFileChooserResult(int codePath, int resultCode, Intent intent) {
        Uri results = null;
        // Check that the response is a good one
        if (intent != null && resultCode == Activity.RESULT_OK) {
            results = intent.getData();
        }
        switch (codePath) {
            case 1: {
                // Code 1 passes the URI as is, possibly null, then drops the callback so one pick
                // answers one request.
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(results);
                    filePathCallback = null;
                }
                break;
            }
            case 2: {
                if (filePathsCallback != null) {
                    // Code 2 wraps the URI in a one-element array, or sends an empty array when
                    // nothing was picked, e.g. a cancelled picker yields new Uri[]{} rather than
                    // null.
                    if (results != null) {
                        filePathsCallback.onReceiveValue(new Uri[]{results});
                    } else {
                        filePathsCallback.onReceiveValue(new Uri[]{});
                    }
                    filePathsCallback = null;
                }
                break;
            }
        }
    }

    public final void openFileChooser(FileChooserCallback<Uri[]> callback) {
        // Stored before the permission check so the permission path can still answer it later.
        this.filePathsCallback = callback;
        String[] result = PermissionHelper.checkPermission(this.permissions);
        // A non-empty result from checkPermission diverts to the explanatory dialog; the chooser
        // is then started from onRequestPermissionsResult instead of here.
        if (result.length > 0) {
            showPermissionDialog();
            return;
        }
        final Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        ((Activity) getContext()).startActivityForResult(chooserIntent, 2);
    }

    public void markTitleReceived() {
        hasTitle = true;
    }

    public static interface ScrollChangedCallback {
    }

    /**
     * Returns true when the URL is consumed here and the web view must not load it; false lets the
     * web view load it. Checks run in order: one fixed URL, javascript: URLs, app links,
     * launch=outside, external apps, then the processor.
     */
    public boolean handleUrlLoad(BaseWebView webView, String str) {
        if ("http://baike.baidu.com/".equals(str)) {
            return true;
        }
        try {
            if (str != null) {
                if (str.startsWith("javascript:")) {
                    return true;
                }
                // Matching is case-insensitive; a URL starting with the app prefix or containing
                // hybrid anywhere is wrapped in an intent and handed to UrlOpener.
                if (str.toLowerCase().startsWith("com.meta.read") || str.toLowerCase().contains("hybrid")) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(str));
                    UrlOpener.handleUrlIntent(this, intent);
                    return true;
                }
                // URLs flagged with launch=outside leave the web view and open through
                // UrlOpener.openUrl.
                if (str.toLowerCase().contains("launch=outside")) {
                    UrlOpener.openUrl(str);
                    return true;
                }
            }
        } catch (Exception e) {
            // Any exception from the branches above shows a message and still reports the URL as
            // handled, so the web view does not try it.
            APP.sendText(APP.getResources2().getString(R.string.need_web_browser));
            return true;
        }


        if (canExternalAppHandleUrl(str)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
                // Request code -1 asks for no result; if startActivityIfNeeded returns false the
                // URL falls through to the processor.
                boolean needStart = ((BaseActivity) getContext()).startActivityIfNeeded(intent, -1);
                if (needStart) {
                    return true;
                }
            } catch (Exception e) {
                Logger.e("第三方协议链接打开失败", e);
            }
        }

        if (loadUrlProcessor == null) {
            return false;
        } else {
            return loadUrlProcessor.handleUrl(this, str);
        }
    }

    public final void showDealingTip() {
        // Shown only when the view sits in a dialog and progress display is on; webViewHidden is
        // reset so a later hideWebView acts again.
        if (inDialog && showProgress) {
            webViewHidden = false;
            ((BaseActivity) getContext()).setDialogListener(new APP.DialogListener() {
            }, null);
            Message msg = new Message();
            // Message what 3 carries the tip text to the activity's handler, which is expected to
            // display it.
            msg.what = 3;
            msg.obj = APP.getResources2().getString(R.string.dealing_tip);
            ((BaseActivity) getContext()).getHandler().sendMessage(msg);
        }
    }

    /**
     * Animates from the current offset to y 0; e.g. at scrollY 800 the scroller runs dy -800, and
     * computeScroll applies each step.
     */
    public void smoothScrollToTop() {
        if (scroller == null) {
            scroller = new OverScroller(getContext());
        }

        int dx = 0;
        int dy = 0 - getScrollY();
        scroller.startScroll(getScrollX(), getScrollY(), dx, dy);

        invalidate();

    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each frame applies the scroller's current y and invalidates again until
        // computeScrollOffset reports the animation finished.
        if (scroller != null && scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }


    @Override
    public void destroy() {
        super.destroy();
        // The bridge is created in initSettings, so it is null until setStatsListener has run.
        if (jsInterface != null) {
            jsInterface.destroy();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {


        return super.dispatchTouchEvent(ev);
    }

    public WebFragment getFragment() {
        return fragment;
    }

    public WebJsBridge getJsInterface() {
        return jsInterface;
    }

    public ScrollChangedCallback getOnScrollChangedCallback() {
        return null;
    }

    @Override
    public String getOriginalUrl() {
        try {
            return super.getOriginalUrl();
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void loadUrl(String str) {
        try {
            // Empty or null URLs are ignored without touching loadError or the cache mode.
            if (StringUtil.isEmpty(str)) {
                return;
            }
            // The cache mode is applied in a posted task, so it reflects the network state and
            // cacheMode at the time the task runs.
            APP.getHandler2().post(new Runnable() {
                @Override
                public void run() {
                    MetaWebView.applyCacheModeFor(MetaWebView.this);
                }
            });
            String cacheString = UrlRewriter.getInstance().rewrite(str);
            // Cleared before each load so the handlers judge errors for this load only.
            loadError = false;
            super.loadUrl(cacheString);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs after the superclass detach so the view is removed from the scroll containers of
        // its attach info.
        removeFromScrollContainers();
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        try {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        // Only acts when the fragment has a float view; the first scroll after an empty
        // lastOriginalUrl adopts the current URL, so it counts as the same page.
        if (getFragment() != null && getFragment().mFloatView != null) {
            String originalUrl = getOriginalUrl();
            if (StringUtil.isEmptyNull(lastOriginalUrl)) {
                lastOriginalUrl = originalUrl;
            }
            // On the same page the float view is marked scrolling and reset after its getLeftTime
            // delay; on a new URL the URL is just recorded, and the next scroll marks it.
            if (!TextUtils.isEmpty(lastOriginalUrl) && lastOriginalUrl.equals(originalUrl)) {
                getFragment().mFloatView.setScrolling(true);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (MetaWebView.this.getFragment().mFloatView != null) {
                            MetaWebView.this.getFragment().mFloatView.setScrolling(false);
                        }
                    }
                }, getFragment().mFloatView.getLeftTime());
            } else {
                lastOriginalUrl = originalUrl;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            event.getY();
        }
        return super.onTouchEvent(event);
    }

    /**
     * False tells the caller to handle back itself; one device model returns false while the
     * network is down, and otherwise history decides.
     */
    public boolean handleBackPressed() {
        if (!NetUtil.isNetworkAvailable()) {
            if (Build.MODEL.indexOf("vivo") != -1) {
                return false;
            }
        }
        if (!canGoBack()) {
            return false;
        }
        goBack();
        return true;
    }

    /**
     * Offers a URL to an installed app: empty input and browser schemes give false; e.g. a mailto:
     * link is parsed as an intent URI and is true when it names a package or an activity resolves
     * it. Parse errors are logged and give false.
     */
    public boolean canExternalAppHandleUrl(String urlWithSchemeWithoutProtocolHeader) {
        try {
            if (StringUtil.isEmptyNull(urlWithSchemeWithoutProtocolHeader)) {
                return false;
            }
            URI parsedUri = new URI(urlWithSchemeWithoutProtocolHeader);
            String scheme = parsedUri.getScheme();
            if (SCHEMES_WITHOUT_EXTERNAL_APP.contains(scheme)) {
                return false;
            }

            Intent intent = Intent.parseUri(urlWithSchemeWithoutProtocolHeader, android.content.Intent.URI_INTENT_SCHEME);
            if (intent.getPackage() != null) {
                return true;
            }
            android.content.pm.PackageManager packageManager = APP.getActivity().getPackageManager();
            android.content.pm.ResolveInfo info = packageManager.resolveActivity(intent, 0);
            return info != null;
        } catch (Exception e) {
            Logger.e("canExternalAppHandleUrl:", e);
            return false;
        }
    }

    @Override
    public void reload() {
        // Reset so a reload is not judged by the previous load's error.
        loadError = false;
        super.reload();
    }

    // Drops this view from the attach info's scroll container list so it is not kept alive after detaching
    public void removeFromScrollContainers() {
        // The fields are read by reflection; any failure is printed and ignored, so detaching
        // never throws from here.
        try {
            Object attachInfo = Util.getField(this, "mAttachInfo");
            if (attachInfo != null) {
                List scrollContainers = (List) Util.getField(attachInfo, "mScrollContainers");
                if (scrollContainers != null) {
                    for (int i = 0; i < scrollContainers.size(); i++) {
                        if (scrollContainers.get(i) == this) {
                            scrollContainers.remove(i);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setCacheMode(int mode) {
        cacheMode = mode;
    }

    public void setShowImage(boolean showImage) {
        // Images load only when showImage is true; false blocks network images.
        getBaseWebSettings().setBlockNetworkImage(!showImage);
    }

    public void setUrlBackButtonAction(int action) {
        // Posted so the URL is read on the handler thread when the task runs; nothing is stored if
        // that URL is empty.
        APP.getHandler2().post(new Runnable() {
            @Override
            public void run() {
                String originalUrl = MetaWebView.this.getOriginalUrl();
                if (!TextUtils.isEmpty(originalUrl)) {
                    MetaWebView.getBackButtonActions(MetaWebView.this).put(originalUrl, action);
                }
            }
        });
    }

    public void setUrlLoadType(int type) {
        APP.getHandler2().post(new Runnable() {
            @Override
            public void run() {
                String originalUrl = MetaWebView.this.getOriginalUrl();
                if (!TextUtils.isEmpty(originalUrl)) {
                    MetaWebView.getLoadTypes(MetaWebView.this).put(originalUrl, type);
                }
            }
        });
    }

    public void setmIsNeedShowProgress(boolean needShowProgress) {
        this.showProgress = needShowProgress;
    }

    public void setFragment(WebFragment fragment) {
        this.fragment = fragment;
    }

    public void markClearHistory() {
        clearHistoryPending = true;
    }

    public final void hideWebView() {
        if (!webViewHidden) {
            webViewHidden = true;
            Logger.I("dialog", "WebView hide");
        }
    }

    public void setStatsListener(OcrListener listener) {
        // Also resets the view: one device model gets a software layer, then cache, history, page
        // count and error flag are cleared before settings and handlers are installed.
        statsListener = listener;
        if (!"HUAWEI MT1-U06".equalsIgnoreCase(Device.mModelNumber)) {
            String model = Build.MANUFACTURER;
            "HUAWEI".equalsIgnoreCase(model);
            "Xiaomi".equalsIgnoreCase(model);
        } else {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        clearCache(true);
        clearHistory();
        pageLoadCount = 0;
        loadError = false;
        initSettings();
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        setWebViewClient(new WebViewClientHandler() {
            @Override
            public void handleReceivedError(BaseWebView webView, int errorCode, String description, String failingUrl) {
                // Any load error marks the page as failed; handlePageFinished and
                // handleReceivedTitle read this flag.
                MetaWebView.setLoadError(MetaWebView.this, true);
                // On SDK below 14 a count of 0 is raised to 2 and then decremented below, e.g. 0
                // becomes 2 then 1, so a later finish still brings it to zero.
                if (Device.mSDKVersion < 14 && MetaWebView.getPageLoadCount(MetaWebView.this) == 0) {
                    MetaWebView.setPageLoadCount(MetaWebView.this, 2);
                }
                if ((Device.mSDKVersion < 14 || Device.mSDKVersion == 23) && MetaWebView.getPageLoadCount(MetaWebView.this) > 0) {
                    MetaWebView.setPageLoadCount(MetaWebView.this, MetaWebView.getPageLoadCount(MetaWebView.this) - 1);
                }
            }

            @Override
            public void handleSslError(BaseWebView webView, SslErrorHandlerWrapper handler, SslErrorWrapper error) {
                super.handleSslError(webView, handler, error);
            }

            @Override
            public WebResponse interceptRequest(BaseWebView webView, String str) {
                // Cached resources from WebCacheHelper are served first; only a null result falls
                // back to the default request handling.
                WebResponse loadUrl = WebCacheHelper.loadCachedResource(str);
                if (loadUrl != null) {
                    return loadUrl;
                }
                return super.interceptRequest(webView, str);
            }

            @Override
            public void handlePageStart(BaseWebView webView, String str, Bitmap bitmap) {
                // Negative counts are clamped before incrementing, e.g. -1 after overrides becomes
                // 1 rather than 0.
                int count = MetaWebView.getPageLoadCount(MetaWebView.this) < 0 ? 0 : MetaWebView.getPageLoadCount(MetaWebView.this);
                MetaWebView.setPageLoadCount(MetaWebView.this, count + 1);
                if (!MetaWebView.isLoadError(MetaWebView.this)) {
                    MetaWebView.showDealingTipFor(MetaWebView.this);
                }
                MetaWebView.getStatsListener(MetaWebView.this).onWebEvent(MetaWebView.this, 1, str);
                super.handlePageStart(webView, str, bitmap);
            }

            @Override
            public boolean shouldOverride(BaseWebView webView, String str) {
                // Each overridden navigation takes one from the count, whether or not
                // handleUrlLoad consumes it.
                MetaWebView.setPageLoadCount(MetaWebView.this, MetaWebView.getPageLoadCount(MetaWebView.this) - 1);
                return MetaWebView.this.handleUrlLoad(webView, str);
            }

            @Override
            public void handlePageFinished(BaseWebView webView, String str) {
                String title = webView.getTitle();
                // Blank pages, or a blank title without an error, skip all finish handling,
                // including the pending history clear.
                if ("about:blank".equals(str) || ("about:blank".equals(title) && !MetaWebView.isLoadError(MetaWebView.this))) {

                } else {
                    if (!TextUtils.isEmpty(title)) {
                        MetaWebView.setHasTitle(MetaWebView.this, false);
                    }
                    MetaWebView.getStatsListener(MetaWebView.this).onWebEvent(MetaWebView.this, 4, title);
                    MetaWebView.setPageLoadCount(MetaWebView.this, MetaWebView.getPageLoadCount(MetaWebView.this) - 1);
                    if (!MetaWebView.isLoadError(MetaWebView.this)) {
                        MetaWebView.setOffline(MetaWebView.this, false);
                        MetaWebView.getStatsListener(MetaWebView.this).onWebEvent(MetaWebView.this, 6, str);
                    }
                    // Marks the page offline when an error occurred and no loads remain, or when
                    // getNetType returns -1.
                    if ((MetaWebView.isLoadError(MetaWebView.this) && MetaWebView.getPageLoadCount(MetaWebView.this) <= 0) || Device.getNetType() == -1) {
                        MetaWebView.getStatsListener(MetaWebView.this).onWebEvent(MetaWebView.this, 0, -1);
                        MetaWebView.setOffline(MetaWebView.this, true);
                    }
                    MetaWebView.getStatsListener(MetaWebView.this).onWebEvent(MetaWebView.this, 3, str);
                    super.handlePageFinished(webView, str);
                    // The loading tip is dropped only once the count is back at zero.
                    if (MetaWebView.getPageLoadCount(MetaWebView.this) == 0) {
                        MetaWebView.hideWebViewFor(MetaWebView.this);
                    }
                    if (MetaWebView.isClearHistoryPending(MetaWebView.this)) {
                        // History is cleared 500 ms after the finish when the view has a handler,
                        // otherwise at once; the flag is reset either way so it clears once.
                        Handler handler = MetaWebView.this.getHandler();
                        if (handler != null) {
                            handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    MetaWebView.this.clearHistory();
                                                } catch (Throwable th) {
                                                    Logger.e(th);
                                                }
                                            }
                                        },
                                    500L);
                        } else {
                            MetaWebView.this.clearHistory();
                        }
                        MetaWebView.setClearHistoryPending(MetaWebView.this, false);
                    }

                }
            }

            @Override
            public void handleLoadResource(BaseWebView webView, String str) {
                MetaWebView.getStatsListener(MetaWebView.this).onWebEvent(MetaWebView.this, 2, str);
                super.handleLoadResource(webView, str);
            }
        });
        setWebChromeClient(new WebChromeHandler() {
            @Override
            public boolean handleFileChooser(BaseWebView webView, FileChooserCallback<Uri[]> callback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true means the callback will be answered later through
                // openFileChooser's chooser or permission path.
                MetaWebView.openFileChooserFor(MetaWebView.this, callback);
                return true;
            }

            @Override
            public void handleReceivedTitle(BaseWebView webView, String str) {
                if (!"about:blank".equals(str)) {
                    Logger.E("webview", "onReceivedTitle:" + str);
                    MetaWebView.setHasTitle(MetaWebView.this, false);
                    if (MetaWebView.isLoadError(MetaWebView.this)) {
                        // After a load error the page title is replaced with the network error
                        // string before it is reported.
                        str = APP.getResources2().getString(R.string.tip_online_internet_error);
                    }
                    MetaWebView.this.showWebContent();
                    MetaWebView.getStatsListener(MetaWebView.this).onWebEvent(MetaWebView.this, 4, str);
                    super.handleReceivedTitle(webView, str);

                }
            }

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
                new CenterCommentDialog(MetaWebView.this.getContext()).setTitle("").setContent(message).setRight("确定").setOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void onClick(BaseDialog baseDialog, int i, View view) {
                        baseDialog.dismiss();
                        // Only the button with index 1 confirms the alert; other buttons dismiss
                        // without confirming.
                        if (i == 1) {
                            jsResult.confirm();
                        }
                    }
                }).show();
                return true;
            }

            @Override
            public void handleProgress(BaseWebView webView, int i) {
                // Raw progress is scaled by 5/3, so it reaches 100 early: raw 60 gives 100, raw 59
                // gives 98, and the tip may hide once fewer than two loads are counted.
                int percent = i * 5 / 3;
                MetaWebView.getStatsListener(MetaWebView.this).onWebEvent(MetaWebView.this, 7, percent);
                if (percent >= 100) {
                    if (MetaWebView.getPageLoadCount(MetaWebView.this) < 2) {
                        MetaWebView.hideWebViewFor(MetaWebView.this);
                    }
                }
                Logger.E("LOG", "percent:" + i);
            }
        });
    }

    // Explicit cache modes 1 and 2 are used as set; otherwise the cache is only preferred when offline
    public final void applyCacheMode() {
        // Traced values: cacheMode 1 gives 1, cacheMode 2 gives 2, and any other value gives -1
        // with a network and 1 when getNetType returns -1.
        int cache = 1;
        if (cacheMode != 1) {
            if (cacheMode != 2) {
                if (Device.getNetType() != -1) {
                    cache = -1;
                }
            } else {
                cache = 2;
            }
        }
        try {
            getBaseWebSettings().setCacheMode(cache);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initSettings() {
        getContext();
        try {
            getBaseWebSettings().setJavaScriptEnabled(true);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        // Initial mode only; applyCacheMode runs on each loadUrl and replaces it.
        getBaseWebSettings().setCacheMode(2);
        getBaseWebSettings().setDomStorageEnabled(true);
        getBaseWebSettings().setUseWideViewPort(false);
        getBaseWebSettings().setSupportZoom(false);
        getBaseWebSettings().setDatabaseEnabled(true);
        getBaseWebSettings().setLoadWithOverviewMode(true);
        getBaseWebSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getBaseWebSettings().setTextZoom(100);
        // A new bridge is created on each call and exposed to pages under the name YuanJS; destroy
        // tears it down.
        this.jsInterface = new WebJsBridge(this);
        // These named interfaces are removed before the app's bridge is added, so pages only reach
        // the bridge added below.
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        getBaseWebSettings().setUseWideViewPort(false);
        addJavascriptInterface(this.jsInterface, "YuanJS");
    }

    public boolean isCanGoBack() {
        return canGoBack;
    }

    public boolean hasTitleLoaded() {
        return hasTitle;
    }

    public void setInDialog(boolean dialog) {
        inDialog = dialog;
    }

    public void setIsCanGoBack(boolean can) {
        canGoBack = can;
    }

    public void setWebViewScrollListener(WebViewScrollListener listener) {
    }


    public void setOnScrollChangedCallback(ScrollChangedCallback scrollChangedCallback) {
    }

    public void setLoadUrlProcesser(UrlLoadProcessor urlLoadProcessor) {
        loadUrlProcessor = urlLoadProcessor;
    }

    public static interface UrlLoadProcessor {
        /**
         * Returns true when the processor consumed the URL, which handleUrlLoad passes back so the
         * web view skips loading it.
         */
        boolean handleUrl(MetaWebView metaWebView, String str);
    }
}
