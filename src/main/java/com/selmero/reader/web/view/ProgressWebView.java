/*
 * Wraps a MetaNestWebView in a swipe-refresh layout whose spinner shows page loading, and can lay
 * an error view over the page. Web view events arrive in onWebEvent. Types 1 and 8 start the
 * spinner when shouldShowProgressBar allows it, types 0, 3, 5 and 7 stop it through
 * stopRefreshRunnable, type 0 adds the error view and type 6 schedules its removal 200 ms later.
 * Every event is then forwarded to webListener. URL loads come back through handleUrl to the
 * optional UrlLoadInterceptor.
 */
package com.selmero.reader.web.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.selmero.reader.common.R;
import com.selmero.reader.ui.widget.NumbSwipeRefreshLayout;
import com.selmero.reader.util.Logger;

import webhistory.HistoryState;
import web.jsapi.OcrListener;

/**
 * 包裹WebView，添加了显示错误页面的功能
 */

public class ProgressWebView extends NumbSwipeRefreshLayout implements MetaWebView.UrlLoadProcessor, OcrListener {

    /**
     * Created in initWebView during construction and added as this layout's child; init hands it
     * to setSwipeableChildren.
     */
    public MetaWebView webView;
    public Context context;
    /**
     * Inflated on first need by ensureErrorView and reused afterwards; it sits as an extra child
     * over the web view while an error is shown.
     */
    public View errorView = null;

    /**
     * When false, types 1 and 8 leave the spinner off; a back press handled by the web view sets
     * it back to true.
     */
    public boolean shouldShowProgressBar;
    /**
     * Null means handleUrl returns false for every URL.
     */
    public UrlLoadInterceptor loadUrlProcesser;
    public OcrListener webListener;

    public ProgressWebView(Context context) {
        super(context);
        this.context = context;
        init();

    }

    /**
     * initWebView must run first, because every later line dereferences webView.
     */
    private void init() {
        initWebView();

        shouldShowProgressBar = true;
        setSwipeableChildren(webView);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setShowImage(true);
        // Registers this view as the web view's listener, so its events reach onWebEvent below.
        webView.setStatsListener(this);
    }

    /**
     * Returns true when the back press was consumed, first by cancelling a running spinner,
     * otherwise by web view navigation when isBackButtonEnabled is false.
     */
    public boolean handleBackPressed() {
        boolean handled = false;
        if (isRefreshing()) {
            setRefreshing(false);
            handled = true;
        } else {
            if (!webView.isBackButtonEnabled()) {

                handled = webView.handleBackPressed();
                // Undoes any earlier setShouldShowProgressBar(false), so the next load can show
                // the spinner again.
                if (handled) setShouldShowProgressBar(true);
            }
        }

        return handled;
    }

    /**
     * Posted from onWebEvent rather than called there, so the spinner is switched off later on
     * this view's message queue.
     */
    public Runnable stopRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            setRefreshing(false);
        }
    };

    /**
     * Returns true only if the spinner was running and got stopped; an exception from stopLoading
     * is swallowed and yields false.
     */
    public boolean stopLoadingAndRefresh() {
        if (webView == null) {
            return false;
        }
        boolean handled = false;
        try {
            webView.stopLoading();
            if (isRefreshing()) {
                setRefreshing(false);
                handled = true;
            }
        } catch (Exception ignored) {

        }
        return handled;
    }

    /**
     * A disabled SwipeRefreshLayout ignores the pull gesture; the web view itself stays usable.
     */
    public void disableRefresh() {
        this.setEnabled(false);
    }

    /**
     * Acts on the web view's parent, which is this layout.
     */
    public Runnable removeErrorViewRunnable = new Runnable() {
        @Override
        public void run() {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent == null) {
                return;
            }
            // Two children is the baseline, the spinner circle that SwipeRefreshLayout adds itself
            // plus the web view; a third child is the error view.
            if (parent.getChildCount() > 2) {
                parent.removeView(errorView);
            }
            parent.postInvalidate();
        }
    };

    /**
     * Removal is delayed by 200 ms; showErrorPage cancels a pending removal, so an error arriving
     * inside that window keeps the cover.
     */
    public void removeErrorViewDelayed() {
        Handler handler = getHandler();
        // getHandler is null while the view is detached from a window, and the removal is then
        // skipped.
        if (handler != null) {
            handler.postDelayed(removeErrorViewRunnable, 200);
        }
    }

    /**
     * Inflates the error layout once, without a parent, and wires both retry views to stop and
     * reload the web view; later calls reuse it.
     */
    public void ensureErrorView() {
        if (errorView == null) {
            errorView = inflate(context, R.layout.layout_web_error, null);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    webView.stopLoading();
                    webView.reload();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            };
            // A missing retry view throws here; the error is logged and the page may be left
            // without some retry handlers.
            try {
                View btn_retry = errorView.findViewById(R.id.online_error_img_retry);
                errorView.findViewById(R.id.online_error_btn_retry).setOnClickListener(onClickListener);
                btn_retry.setOnClickListener(onClickListener);
            } catch (Throwable e) {
                Logger.e("initErrorPage", e);
            }
        }
    }

    public void showErrorPage() {
        Handler handler = getHandler();
        if (handler != null) handler.removeCallbacks(removeErrorViewRunnable);
        // Three children means the error view is already attached, so a repeated error leaves it
        // as it is.
        if (getChildCount() > 2) { // 防止添加2次以上
            return;
        }
        ensureErrorView();
        FrameLayout.LayoutParams coverParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Detaches the view from any former parent first, since addView throws for a view that
        // already has one.
        if (errorView.getParent() != null) {
            ((ViewGroup) errorView.getParent()).removeView(errorView);
        }
        addView(errorView, coverParams);
    }

    /**
     * Caps the index the superclass returns at childCount - 1, the last child.
     */
    @Override
    public int getChildDrawingOrder(int childCount, int index) {
        return Math.min(super.getChildDrawingOrder(childCount, index), childCount - 1);
    }

    /**
     * 返回SwipeRefreshLayout
     *
     * @return SwipeRefreshLayout
     */
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return this;
    }

    public void setWebListener(OcrListener webListener) {
        this.webListener = webListener;
    }

    /**
     * 返回WebView对象
     *
     * @return WebView
     */
    public MetaWebView getWebView() {
        return webView;
    }

    /**
     * Sets the spinner color, creates the web view filling this layout, and routes its URL loads
     * to handleUrl.
     */
    public void initWebView() {
        setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.swipe_refresh_color));
        try {
            this.webView = new MetaNestWebView(context);
        } catch (Throwable throwable) {
            this.webView = new MetaNestWebView(context);
        }
        ViewGroup.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(webView, layoutParams1);
        webView.setLoadUrlProcesser(this);
    }

    public void setOnWebPageLoadFinishListener(OnWebPageLoadFinishListener onWebPageLoadFinishListener) {
    }

    /**
     * is shown progress bar when load started.
     *
     * @param shouldShowProgressBar if true show.
     */
    public void setShouldShowProgressBar(boolean shouldShowProgressBar) {
        this.shouldShowProgressBar = shouldShowProgressBar;
    }

    public void setCacheMode(int cacheMode) {
        webView.setCacheMode(cacheMode);
    }

    /**
     * Returns true only when an interceptor is set and it claims the URL.
     */
    @Override
    public boolean handleUrl(MetaWebView view, String url) {
        return loadUrlProcesser != null && loadUrlProcesser.shouldIntercept(this, url);
    }

    public void setLoadUrlProcesser(UrlLoadInterceptor loadUrlProcesser) {
        this.loadUrlProcesser = loadUrlProcesser;
    }

    /**
     * Measures and lays out the error view against this layout's full size on every pass, whether
     * or not it is attached.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (errorView != null) {
            errorView.measure(widthMeasureSpec, heightMeasureSpec);
            errorView.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }
    }

    /**
     * The switch handles the listed types locally, then every type, matched or not, is forwarded.
     */
    @Override
    public void onWebEvent(MetaWebView webView, int type, Object data) {
        switch (type) {
            case 3:
                // HistoryState.pendingClear is static, so the first view to see it resets it and
                // clears its history; later events find it false.
                if (HistoryState.pendingClear) {
                    HistoryState.pendingClear = false;
                    this.webView.clearHistory();
                }

                if (isRefreshing()) {
                    post(stopRefreshRunnable);
                }
                break;
            case 7:
                // data must be an Integer here; 100 or more stops the spinner after 500 ms, e.g.
                // 99 keeps it running and 100 stops it.
                if ((int) data >= 100) {
                    postDelayed(stopRefreshRunnable, 500);
                }
                break;
            case 1:
                // Starts the spinner only if showing it is allowed and it is not already running;
                // type 8 below does the same.
                if (shouldShowProgressBar && !isRefreshing()) {
                    setRefreshing(true);
                }
                break;
            case 8:
                if (shouldShowProgressBar && !isRefreshing()) {
                    setRefreshing(true);
                }
                break;
            // Type 0 does what type 3 does and then covers the page with the error view.
            case 0:
                if (HistoryState.pendingClear) {
                    HistoryState.pendingClear = false;
                    this.webView.clearHistory();
                }
                if (isRefreshing()) {
                    post(stopRefreshRunnable);
                }
                showErrorPage();
                break;
            case 5:
                if (isRefreshing()) {
                    post(stopRefreshRunnable);
                }
                break;
            case 6:
                // Type 6 schedules the error cover's removal.
                removeErrorViewDelayed();
                break;
        }

        // Forwarded with the web view from the event, after the local handling above.
        if (webListener != null) {
            webListener.onWebEvent(webView, type, data);
        }
    }

    public interface OnWebPageLoadFinishListener {
    }

    /**
     * Decides per URL whether the load is taken over; receives this wrapper.
     */
    public interface UrlLoadInterceptor {
        boolean shouldIntercept(ProgressWebView progressWebView, String url);
    }
}
