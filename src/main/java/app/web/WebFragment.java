/*
 * Hosts a web page inside a fragment: it reads launch options from the arguments, builds a page
 * view with a progress web view and an optional title bar, and loads the start URL either during
 * view creation or on the first resume. Links the page tries to open pass through shouldIntercept,
 * which can give the URL to the router, open it in a new instance of this fragment, or let the web
 * view load it in place. loadNewUrl raises startedLoading, and the web listener then clears
 * history once when the next event 0 or 3 arrives. The listener also refreshes the title and
 * fetches share data from the page by script, and the share menu later passes that data to the
 * dialog.
 */
package app.web;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView.HitTestResult;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.selmero.reader.app.ActivityMessageHandler;
import com.selmero.reader.app.APP;
import com.selmero.reader.app.WebViewHandler;
import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.resources.R;
import com.selmero.reader.router.Router;
import com.selmero.reader.ui.dialog.ShareOrMoreDialog;
import com.selmero.reader.ui.titlebar.Menu;
import com.selmero.reader.ui.view.FloatLayout;
import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.util.DateUtil;
import com.selmero.reader.util.DefaultThemeColorUtil;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.StringUtil;
import com.selmero.reader.util.Util;
import com.selmero.reader.web.view.MetaWebView;
import com.selmero.reader.web.view.ProgressWebView;
import com.selmero.reader.web.view.WebPageView;
import android.webkit.ValueCallback;
import web.jsapi.OcrListener;

public class WebFragment extends BaseFragment<ReaderPresenter> implements ProgressWebView.UrlLoadInterceptor, TitleProvider {
    /**
     * When true, message 910030 is handled here by scrolling to the top or reloading; otherwise it
     * goes to the superclass.
     */
    public boolean needHandleNviAgainMsg = false;
    /**
     * Set by loadUrlSafe after a non-empty load, so that onResume in lazy mode loads the URL at
     * most once.
     */
    public boolean hasLoadedUrl = false;
    /**
     * Read from the arguments with a default of true; used only when the title bar is hidden, to
     * pad the page below the status bar.
     */
    public boolean needHandleImmersive;
    public MetaWebView webView;
    public String url;
    /**
     * Decides whether onCreateView loads the URL; a restored instance takes the saved value, which
     * onSaveInstanceState always writes as true.
     */
    public boolean isLoad;
    public ProgressWebView progressWebView;
    /**
     * When false, titleBar is never assigned, so title-bar code runs behind this flag.
     */
    public boolean isShowTitle = true;
    /**
     * When true, the title from the arguments stays fixed and titles reported by the page do not
     * replace it.
     */
    public boolean carryTitle = false;
    public String titleTxt;
    /**
     * Last URL passed to loadPage or loadNewUrl; scheduleReload loads whatever this holds when its
     * delay ends.
     */
    public String currentUrl;
    public WebPageView webPageView;
    public TitleBar titleBar;
    public boolean showShare;
    /**
     * The share fields start from the arguments, with shareUrl set to the launch URL, and are
     * replaced by the page's share data after event 4.
     */
    public String shareTitle;
    public String shareDetail;
    public String shareImg;
    public String shareUrl;
    public boolean hideRightIcon;
    public Handler handler;
    public HandlerThread handlerThread;
    /**
     * onResume consumes hasPendingJs once: with a function name set it calls that function,
     * otherwise it reloads the launch URL.
     */
    public String jsFunction;
    public boolean hasPendingJs = false;
    /**
     * Read in onAttach; when true, every onPause loads the launch URL again.
     */
    public boolean isStopHome;
    public boolean pendingFlag;
    public boolean pendingRefresh;
    public String pendingAction;
    public FloatLayout mFloatView;
    /**
     * Wall-clock start reported as the begin time, while createRealtime uses the monotonic clock
     * so that measured stay time ignores clock changes.
     */
    public long createTimestamp = 0;
    public long createRealtime = 0;
    /**
     * currentUrl is recorded even when the web view is null, so a later scheduleReload still knows
     * the target.
     */
    private void loadPage(String url) {
        currentUrl = url;
        if (webView != null) {
            // The analytics hook is told about each URL right before the real load; every direct
            // load in this class follows the same pairing.
            JSHookAop.loadUrl(webView, url);
            webView.loadUrl(url);
        }
    }
    public WebFragment() {
        setPresenter(new ReaderPresenter(this));
    }


    /**
     * Creation is delegated to APP.newFragment with the given arguments.
     */
    public static WebFragment  newInstance(Bundle args) {
        return APP.newFragment(args);
    }

    /**
     * For example, ("u", "T") produces arguments url=u and title_txt=T; the title only shows at
     * once if carryTitle is also set, but it still serves as the share-title fallback.
     */
    public static WebFragment newInstanceWithUrl(String url, String title) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title_txt", title);
        return newInstance(args);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // The result is handled here before the superclass sees it.
        handleResult(resultCode, data);
        super.onFragmentResult(requestCode, resultCode, data);
    }

    public final void handleResult(int resultCode, Intent data) {
    }


    /**
     * Reloads only when the web view's parent has more than two children; a parent with exactly
     * two, or no parent, leads to no reload.
     */
    public void reloadWebView() {
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null && parent.getChildCount() > 2)
            webView.reload();
    }

    public boolean isSubPageShowing() {
        // Casts the superclass helper to WebViewHandler and asks whether it wants to take the back
        // press.
        return ((WebViewHandler) mHelper).shouldInterceptBack();
    }

    public boolean isAddLayerEnabled() {
        return getCustomFragmentManager().isEnableAddLayer();
    }

    public void showNavigationIcon() {
        // The icon is shown only with a title bar, a fragment manager, no cover view showing, and
        // an existing navigation icon.
        if (isShowTitle && getCustomFragmentManager() != null && !getCustomFragmentManager().isCoverViewShow() && titleBar.getNavigationIcon() != null) {
            titleBar.getNavigationIcon().setVisible(true, true);
        }

    }

    @Override
    public boolean onBackPress() {
        // While a sub page is showing nothing happens here; otherwise the fragment closes unless
        // the web view can go back and the progress view handles the step. The method returns true
        // in every case.
        if (!isSubPageShowing()) {
            if (!webView.isCanGoBack() || !progressWebView.handleBackPressed()) {
                finish();
            }
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The change reaches the message handler only while APP.foreground is set.
        if (APP.foreground)
            ((WebViewHandler) mHelper).onConfigChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both clocks are sampled together so that trackStayTime can pair the begin time with the
        // elapsed stay.
        createTimestamp = DateUtil.getFixedTimeStamp();
        createRealtime = SystemClock.elapsedRealtime();
    }

    @Override
    public ActivityMessageHandler onCreateHandlerMessager() {
        return new WebViewHandler<>(getActivity(), webView, this, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Without arguments, pull-to-refresh stays on; with arguments, it defaults to off unless
        // isEnablePull is given.
        BaseBundle arg = getArguments();
        boolean isEnablePull = true;
        if (arg != null) {
            localChapterTail = arg.getBoolean("localChapterTail", false);
            isShowTitle = arg.getBoolean("isShowTitle", true);
            needHandleNviAgainMsg = arg.getBoolean("needHandleNviAgainMsg", false);
            needHandleImmersive = arg.getBoolean("needHandleImmersive", true);
            isEnablePull = arg.getBoolean("isEnablePull", false);
            isLoad = arg.getBoolean("isload", true);
            url = arg.getString("url");
            arg.getString("rightStr");
            hideRightIcon = arg.getBoolean("hideRightIcon");
            carryTitle = arg.getBoolean("carryTitle");
            titleTxt = arg.getString("title_txt");
            showShare = arg.getBoolean("show_share", false);
            shareTitle = arg.getString("share_title");
            shareDetail = arg.getString("share_detail");
            shareImg = arg.getString("share_img");
            // The share URL starts as the launch URL until the page supplies its own.
            shareUrl = url;
        }

        if (savedInstanceState != null) {
            // Restored state overrides the argument, so a recreated fragment loads even if the
            // arguments said isload=false.
            isLoad = savedInstanceState.getBoolean("isload", isLoad);
        }
        webPageView = new WebPageView(getActivity(), isShowTitle);

        webPageView.setLoadUrlProcesser(this);
        webPageView.setCoverViewOperationListener(new CoverListener());
        MetaWebView wv = webPageView.getProgressWebView().getWebView();
        // The inner web view is marked before any listener is attached.
        wv.markTitleReceived();

        webPageView.setWebViewCacheMode(WebSettings.LOAD_DEFAULT);
        webPageView.setShouldShowProgressBar(true);
        webPageView.setTitleShadowVisible(false);
        progressWebView = webPageView.getProgressWebView();
        progressWebView.setWebListener(webListener);
        progressWebView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.app_theme_color));
        progressWebView.setLoadUrlProcesser(this);

        // The lambda reads the webView field only when invoked, so assigning that field further
        // down is enough.
        progressWebView.setOnRefreshListener(() -> {
            progressWebView.setRefreshing(true);
            String originalUrl = webView.getOriginalUrl();
            if (!TextUtils.isEmpty(originalUrl)) {
                webView.stopLoading();
                // 错误页直接刷新，其它情况重新载入原地址
                if (originalUrl.contains("data:text/html,chromewebdata")) {
                    webView.reload();
                    return;
                }
                reloadUrl(originalUrl);
            }
        });
        if (!isEnablePull) {
            progressWebView.disableRefresh();
        }
        // From here on webView is the same instance that the refresh callback and every later
        // method use.
        webView = progressWebView.getWebView();

        webView.setmIsNeedShowProgress(false);
        webView.setFragment(this);
        if (isShowTitle) {
            titleBar = webPageView.getTitleBar();
            titleBar.setVisibility(isShowTitle ? View.VISIBLE : View.GONE);
            // Immersive mode comes from the base fragment and must be set before the title and
            // menu are added.
            titleBar.setImmersive(getIsImmersive());
            if (carryTitle)
                titleBar.setTitle(titleTxt);
            if (showShare)
                addShareMenu();
            // Shows the back icon 20 ms later, after the page view has been laid out.
            notifyWebViewReady();
            webPageView.setHomeIconVisiable(hideRightIcon ? View.GONE : View.VISIBLE);
        } else if (getIsImmersive() && needHandleImmersive) {
            // Without a title bar the status-bar height is added to the existing top padding, so
            // the page does not sit under the status bar.
            webPageView.setPadding(webPageView.getPaddingLeft(), webPageView.getPaddingTop() + Util.getStatusBarHeight(),
                    webPageView.getPaddingRight(), webPageView.getPaddingBottom());
        }

        // In lazy mode, set by loadDataOnVisible in onAttach, loading is left to onResume instead.
        if (isLoad && !loadDataOnVisible) {
            loadUrlSafe(url);
        }
        return webPageView;
    }

    @Override
    public boolean canRecyle() {
        return false;
    }

    @Override
    public int getInputMode() {
        // The window resizes for the soft keyboard, so focused page inputs stay visible.
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    }

    @Override
    public String getKey() {
        // Uses the launch URL rather than currentUrl, so the key stays fixed while the page
        // navigates.
        return url;
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled;
        switch (msg.what) {
            case 8100:
                // 延迟重新载入当前地址
                handled = true;
                String obj = (String) msg.obj;
                scheduleReload(obj == null ? "" : obj);
                break;
            case 910030:
                // 未在顶部时先回到顶部，否则重新载入
                if (needHandleNviAgainMsg) {
                    handled = true;
                    // A first 910030 scrolls a scrolled page to the top; once the page is at the
                    // top, a 910030 loads the launch URL.
                    if (webView.getScrollY() != 0) {
                        webView.smoothScrollToTop();
                    } else {
                        loadUrlSafe(url);
                    }
                } else {
                    handled = false;
                }
                break;
            default:
                handled = false;
                break;
        }
        if (handled) {
            return handled;
        } else {
            // Messages not handled here fall back to the base fragment.
            return super.handleMessage(msg);
        }
    }

    /**
     * Requires the host activity to be a BaseActivity; after 2000 ms it loads currentUrl as it is
     * at that moment, so a navigation during the delay changes the target.
     */
    public void scheduleReload(String url) {
        ((BaseActivity) getActivity()).getHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                loadPage(currentUrl);
            }
        }, 2000);
    }

    public final void notifyWebViewReady() {
        // The null check covers the view being released during the 20 ms delay.
        webPageView.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (webPageView != null) {
                    webPageView.showBackIcon();
                }

            }
        }, 20);

    }

    @Override
    public boolean hasWebView() {
        return true;
    }

    public void finishIfEmptyPage() {
        if (webView == null) {
            return;
        }
        String title = webView.getTitle();
        // This is the same empty-page test that shouldIntercept inverts. It assumes getOriginalUrl()
        // is not null whenever the title is not empty.
        if (StringUtil.isEmptyNull(title) || TextUtils.equals("about:blank", title)
                || (webView.getOriginalUrl().indexOf("//") > 0
                && title.equals(webView.getOriginalUrl().substring(webView.getOriginalUrl().indexOf("//") + 2)))) {
            // The title bar is hidden at once and the back step runs 300 ms later on
            // APP.getHandler2.
            UrlOpener.setTitleBarVisible(false);
            APP.getHandler2().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!onBackPress()) {
                        finishWithoutAnimation();
                    }
                }
            }, 300);
            return;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webView != null) {
            // File chooser results go to the web view so the page's pending upload can complete.
            webView.onFileChooserResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        BaseBundle arg = getArguments();

        if (arg != null) {
            // Read here because onCreateView, which runs later, checks this flag to decide whether
            // to load at once.
            loadDataOnVisible = arg.getBoolean("loadDataOnVisible", false);
            isStopHome = arg.getBoolean("isStopHome", false);
        }

    }

    @Override
    public void onDestroy() {
        // Exceptions from the superclass are swallowed so that the web view teardown below still
        // runs.
        try {
            super.onDestroy();
        } catch (Exception ex) {
        }
        if (progressWebView != null) {
            progressWebView.stopLoadingAndRefresh();
        }
        try {
            // The web view is detached from its parent before destroy; any Throwable from the
            // teardown is caught and printed.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (handlerThread != null) {
            handlerThread.quit();
        }
        // Stay time is measured last, at the end of teardown.
        trackStayTime();
    }

    public final void trackStayTime() {
        // Only URLs that contain both the shop host and "pca=discovery" are measured.
        if (TextUtils.isEmpty(url) || !url.contains("shop.bookstore.example") || !url.contains("pca=discovery")) {
            return;
        }
        SimpleArrayMap<String, Object> properties = new ArrayMap<>();
        properties.put("page_type", "e_reader");
        properties.put("cli_res_type", "stay");
        properties.put("begintime", String.valueOf(createTimestamp));
        // For example, a creation at elapsed 10000 ms and a destroy at 25000 ms give a staytime of
        // "15000".
        long stayTime = SystemClock.elapsedRealtime() - createRealtime;
        properties.put("staytime", String.valueOf(stayTime));
    }

    @Override
    public void onPause() {
        super.onPause();
        // isResumed is cleared before the optional reload.
        isResumed = false;
        if (isStopHome) {
            reloadUrl(url);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results go only to the web view, and only when it exists.
        if (this.webView != null)
            this.webView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        if (hasPendingJs) {
            hasPendingJs = false;
            if (!TextUtils.isEmpty(jsFunction)) {
                // For example, jsFunction "refresh" becomes "javascript:refresh()", which is
                // called with no arguments.
                String func = "javascript:" + jsFunction + "()";
                JSHookAop.loadUrl(webView, func);
                webView.loadUrl(func);
                // Both branches return, so the lazy-load check below is skipped on this resume.
                return;
            } else {
                loadUrlSafe(url);
                return;
            }
        }
        if (loadDataOnVisible) {
            // In lazy mode every resume may reload the existing page, but the launch URL is loaded
            // only until hasLoadedUrl is set.
            reloadWebView();
            if (!hasLoadedUrl) {
                loadUrlSafe(url);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Always writes true, so any restored instance loads its URL in onCreateView.
        outState.putBoolean("isload", true);
    }

    public String getTitleTxt() {
        return titleTxt;
    }

    public MetaWebView getWebView() {
        return webView;
    }
    /**
     * Raising startedLoading makes the listener clear history after this load, so this URL becomes
     * the first entry and back does not reach earlier pages.
     */
    public void loadNewUrl(String url) {
        this.currentUrl = url;
        startedLoading = true;
        webView.markTitleReceived();
        JSHookAop.loadUrl(webView, url);
        webView.loadUrl(url);
    }

    public void reloadUrl(String url) {
        // An empty URL falls back to the launch URL; currentUrl and startedLoading are left
        // unchanged.
        if (TextUtils.isEmpty(url)) {
            url = this.url;
        }
        JSHookAop.loadUrl(webView, url);
        webView.loadUrl(url);
        // When a handler exists, any queued message 1 is dropped and message 2 is sent.
        if (handler != null) {
            handler.removeMessages(1);
            handler.sendEmptyMessage(2);
        }
    }
    /**
     * Set by loadNewUrl and cleared by the first event 0 or 3, which clears history once.
     */
    public boolean startedLoading;
    /**
     * Event 3 sets this flag and event 0 clears it.
     */
    public boolean pageFailed;
    public class WebListener implements OcrListener {
        @Override
        public void onWebEvent(MetaWebView view, int what, Object obj) {
            switch (what) {
                case 0:
                    pageFailed = false;

                    // History is cleared once per loadNewUrl call; errors from clearHistory are
                    // ignored.
                    if (startedLoading) {
                        startedLoading = false;
                        try {
                            webView.clearHistory();
                        }catch (Throwable e){}
                    }

                    break;
                case 3:
                    pageFailed = true;

                    if (startedLoading) {
                        startedLoading = false;
                        try {
                            webView.clearHistory();
                        }catch (Throwable e){}
                    }

                    break;
                case 4:
                    // Keeps the previous title when the reported one is empty or "."; for example,
                    // "." leaves "Home" in place, but the title bar is still set and laid out
                    // again.
                    if (!carryTitle && isShowTitle) {
                        String title = (String) obj;
                        if (!TextUtils.isEmpty(title) && !title.equals("."))
                            titleTxt = title;
                        titleBar.setTitle(titleTxt);
                        Logger.E("requestLayout", "7");
                        titleBar.requestLayout();
                    }
                    // Asks the page for its parameters; a result of null or "null" is ignored, and
                    // a missing "share" object causes an exception that is caught and printed,
                    // leaving the share fields unchanged.
                    if (obj instanceof String && !obj.equals(".")) {
                        webView.evaluateJavascript("javascript:getCurrentPageParams()", (ValueCallback<String>) value -> {
                            Logger.E("测试获取web页面数据", value);
                            if(value != null && !Util.equals(value, "null")) {
                                try {
                                    JSONObject json = JSON.parseObject(value);
                                    JSONObject share = json.getJSONObject("share");
                                    shareUrl = share.getString("url");
                                    shareTitle = share.getString("shareTitle");
                                    shareDetail = share.getString("desc");
                                    shareImg = share.getString("imgUrl");
                                }catch (Exception e){e.printStackTrace();}
                            }
                        });
                    }
                    break;
            }
        }
    }

    /**
     * A single listener instance is created with the fragment and given to the progress web view
     * in onCreateView.
     */
    public OcrListener webListener = new WebListener();

    @Override
    public boolean shouldIntercept(ProgressWebView webView, String url) {//用于是否拦截
        // The router is asked first; its flag is true when the web view is null or has a real
        // title, using the same empty-page test as finishIfEmptyPage, and a routed URL also closes
        // a blank page.
        if (openRoute(
                this.webView == null || !StringUtil.isEmptyNull(this.webView.getTitle()) && !TextUtils.equals("about:blank", this.webView.getTitle()) &&
                        (this.webView.getOriginalUrl().indexOf("//") <= 0 ||
                        !this.webView.getTitle().equals(this.webView.getOriginalUrl().substring(this.webView.getOriginalUrl().indexOf("//") + 2))), url)
        ) {
            finishIfEmptyPage();
            return true;
        }

        MetaWebView wv = webView.getWebView();
        if (wv == null) {
            return false;
        }
        // A "clearhistory=1" marker in the URL asks the web view to clear its history.
        if (url.contains("clearhistory=1")) {
            wv.markClearHistory();
        }
        HitTestResult htr = null;
        // getHitTestResult can throw; a failure or null result lets the web view load the URL
        // itself.
        try {
            htr = wv.getHitTestResult();
        } catch (Throwable e) {

        }
        if (htr == null) {
            return false;
        }
        int type = htr.getType();
        // Only link, image and unknown hit types get custom routing; any other type returns false.
        if (type == HitTestResult.SRC_ANCHOR_TYPE || type == HitTestResult.UNKNOWN_TYPE
                || type == HitTestResult.IMAGE_TYPE
                || type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            String target = url;
            if (TextUtils.isEmpty(target)) {
                // An empty URL falls back to the hit target's extra value.
                target = wv.getHitTestResult().getExtra();
            }
            if (!TextUtils.isEmpty(target)) {
                // Once the title has loaded, the web view handles the link itself.
                if (wv.hasTitleLoaded()) {
                    return false;
                }
                boolean backToShelf = target.contains("tab=gobackbookshelf");
                if (target.contains("tab=gobacktopretab")) {
                    // A "tab=gobacktopretab" marker turns off in-page back navigation.
                    wv.setIsCanGoBack(false);
                }
                // A link to the page already shown is loaded again directly and consumed.
                if (target.equals(wv.getUrl())) {
                    JSHookAop.loadUrl(wv, url);
                    wv.loadUrl(url);
                    return true;
                }
                // In-page links and back-to-shelf links load here; back-to-shelf also clears
                // history first.
                if (target.contains("launch=inpage") || backToShelf) {
                    if (backToShelf) {
                        wv.clearHistory();
                    }
                    wv.markTitleReceived();
                } else if (target.contains("launch=newpage")) {
                    // A "launch=newpage" link opens in a new instance of this fragment that
                    // carries the current title.
                    startFragment(newInstanceWithUrl(target, titleTxt));
                    return true;
                } else {
                    if (wv.isLoadTypeNone()) {
                        wv.markTitleReceived();
                    } else if (wv.isLoadTypeOne() && isAddLayerEnabled()) {
                        startFragment(newInstanceWithUrl(target, titleTxt));
                        return true;
                    } else {
                        wv.markTitleReceived();
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void startFragment(BaseFragment f) {
        // After handing off, a blank launch page closes itself.
        getCustomFragmentManager().startFragment(f);
        finishIfEmptyPage();
    }

    public void loadUrlSafe(String url) {
        // Empty URLs are ignored, so hasLoadedUrl stays false and a lazy resume tries again.
        if (!TextUtils.isEmpty(url)) {
            showNavigationIcon();
            loadNewUrl(url);
            hasLoadedUrl = true;
        }
    }

    public boolean openRoute(boolean b, String url) {
        // Returns the router's answer on whether it opened the URL as an activity or fragment.
        return Router.startActivityOrFragment(b, getActivity(), url, null, false);
    }

    public final void addShareMenu() {
        titleBar.addMenu(new Menu<TextView>() {

            @Override
            public TextView getMenuView() {
                // The icon gets 8 dp horizontal padding and fills the title bar's height.
                int padding = getResources().getDimensionPixelSize(R.dimen.dp_8);
                final IconView ibShare = new IconView(getContext());
                ibShare.setText(getResources().getString(R.string.icon_dialog_share));
                ibShare.setTextSize(22);
                ibShare.setGravity(Gravity.CENTER);
                ibShare.setPadding(padding, 0, padding, 0);
                ibShare.setLayoutParams(new TitleBar.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                ibShare.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The click opens the share dialog and reports the click to the analytics
                        // helper.
                        showShareDialog(2);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                return ibShare;
            }
        });
    }

    public final void showShareDialog(int mode) {
        JSONObject object = new JSONObject();
        // Falls back to the page title when no share title is set; the other fields may be null.
        object.put("title_txt", TextUtils.isEmpty(shareTitle)?titleTxt:shareTitle);
        object.put("share_detail", shareDetail);
        object.put("share_img", shareImg);
        object.put("url", shareUrl);
        ShareOrMoreDialog dialog = new ShareOrMoreDialog(getContext(), object)
                .setOnThemeListener(new DefaultThemeColorUtil(getContext().getResources()));
        dialog.showShare(1, 2);
        dialog.show();

    }




    public class CoverListener implements WebPageView.CoverViewOperationListener {

        @Override
        public void onCoverOperation(WebPageView wv, int what, Object item) {

            switch (what) {
                case 1:
                    // Operation 1 sends back to the activity, and operation 2 finishes it.
                    getActivity().onBackPressed();
                    break;
                case 2:
                    getActivity().finish();
                    break;
            }
        }

    }
    public boolean localChapterTail;
    /**
     * Set true in onResume and false in onPause.
     */
    public boolean isResumed;
    /**
     * 为true时不在onCreateView中加载，而在onResume中加载
     */
    public boolean loadDataOnVisible;
}
