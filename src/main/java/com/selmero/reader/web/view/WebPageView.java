/*
 * Vertical layout that stacks an optional title bar above a NestedScrollWebView, which is a
 * ProgressWebView. When the bar exists, onLayout places a shadow drawable just below it and
 * dispatchDraw paints it over the children. Page events reach onWebEvent, where type 4 updates the
 * title, and a click on the bar's navigation icon is reported to CoverViewOperationListener as
 * operation 1. The URL interceptor, progress display and cache mode setters pass straight to the
 * inner ProgressWebView.
 */
package com.selmero.reader.web.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.selmero.reader.common.R;
import com.selmero.reader.ui.titlebar.TitleBar;

import web.jsapi.OcrListener;

public class WebPageView extends LinearLayout implements OcrListener {
    public TitleBar titleBar;
    public ProgressWebView progressWebView;
    /**
     * May be null, in which case navigation clicks are only tracked.
     */
    public CoverViewOperationListener coverViewOperationListener;

    public Drawable titleShadowDrawable;
    /**
     * Shadow height in pixels below the title bar; it stays 0 unless assigned, which gives the
     * shadow bounds zero height.
     */
    public int titleShadowOffset;

    /**
     * Stays null until assigned from outside; setHomeIconVisiable records the visibility in
     * homeIconVisibility either way.
     */
    public MenuItem homeMenuItem;
    public int homeIconVisibility = View.VISIBLE;

    public Context context;
    public boolean titleShadowVisible = true;

    public WebPageView(Context context, boolean showTitle) {
        super(context);
        this.context = context;
        initView(showTitle);
    }

    /**
     * Requires titleBar, so it only works when constructed with showTitle true.
     */
    public void showBackIcon() {
        if (titleBar.getNavigationIcon() != null) {
            titleBar.getNavigationIcon().setVisible(true, true);
        }
    }

    /**
     * Builds the bar only when showTitle is true and inserts it at index 0, ahead of the web view;
     * otherwise titleBar and titleShadowDrawable stay null.
     */
    public final void initTitleBar(boolean showTitle) {

        if (showTitle) {
            titleBar = new TitleBar(getContext());
            titleBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.title_bar_height)));
            titleBar.setNavigationIconDefault();
            titleBar.setNavigationOnClickListener((v) -> {
                if (coverViewOperationListener != null)
                    coverViewOperationListener.onCoverOperation(WebPageView.this, 1, null);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            titleBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.title_bar_bg_color));

            addView(titleBar, 0);
            titleShadowDrawable = ContextCompat.getDrawable(getContext(), R.drawable.cloud_slid_bar_layer);
        }
    }

    /**
     * The title bar is added before the web view, so it sits on top. The background color goes on
     * the web view when a title is shown and on this layout otherwise.
     */
    public void initView(boolean showTitle) {
        setOrientation(VERTICAL);
        initTitleBar(showTitle);
        progressWebView = new NestedScrollWebView(context);
        if (showTitle) {

            progressWebView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.app_theme_color));
        } else {

            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.app_theme2_color));
        }
        // Replaces any earlier web listener, so page events reach onWebEvent here.
        progressWebView.setWebListener(this);

        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        progressWebView.setLayoutParams(layoutParams1);
        addView(progressWebView);
    }

    /**
     * Drawn after the children, so the shadow lies over the top of the web view; it needs the bar
     * present and visible and titleShadowVisible set.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        //阴影
        if (titleBar != null && titleBar.getVisibility() == VISIBLE && titleShadowVisible) {
            if (titleShadowDrawable != null) {
                titleShadowDrawable.draw(canvas);
            }
        }
    }

    public ProgressWebView getProgressWebView() {
        return progressWebView;
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * Spans the full width from the bar's bottom edge down by titleShadowOffset; e.g. a 48 px bar
     * with an offset of 6 gives bounds from y 48 to 54.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (titleBar != null && titleShadowDrawable != null) {
            titleShadowDrawable.setBounds(0, titleBar.getMeasuredHeight(), getMeasuredWidth(), titleBar.getMeasuredHeight() + titleShadowOffset);
        }
    }

    @Override
    public void onWebEvent(MetaWebView webView, int type, Object data) {
        switch (type) {
            case 4:
                // Type 4 carries a String title. Empty titles and titles containing "selmero.com"
                // leave the current title unchanged.
                String title = (String) data;
                if (!TextUtils.isEmpty(title)) {
                    if (titleBar != null && !title.contains("selmero.com")) {
                        // With showTitle false, titleBar is null and the title is not shown.
                        titleBar.setTitle(title);
                    }
                }
                break;
        }
    }

    /**
     * Same titleBar requirement as showBackIcon; only VISIBLE shows the icon, any other value
     * hides it.
     */
    public void setBackIconVisiable(int visiable) {
        if (titleBar.getNavigationIcon() != null) {
            titleBar.getNavigationIcon().setVisible(visiable == VISIBLE, true);
        }
    }

    public void setCoverViewOperationListener(CoverViewOperationListener coverViewOperationListener) {
        this.coverViewOperationListener = coverViewOperationListener;
    }

    /**
     * Only VISIBLE shows the item; INVISIBLE and GONE both hide it.
     */
    public void setHomeIconVisiable(int vis) {
        homeIconVisibility = vis;
        if (homeMenuItem != null) homeMenuItem.setVisible(vis == VISIBLE);
    }

    public void setLoadUrlProcesser(ProgressWebView.UrlLoadInterceptor loadUrlProcesser) {
        progressWebView.setLoadUrlProcesser(loadUrlProcesser);
    }

    public void setShouldShowProgressBar(boolean shouldShowProgressBar) {
        progressWebView.setShouldShowProgressBar(shouldShowProgressBar);
    }

    /**
     * invalidate triggers dispatchDraw, which applies the new shadow state.
     */
    public void setTitleShadowVisible(boolean visible) {
        titleShadowVisible = visible;
        invalidate();
    }

    public void setWebViewCacheMode(int cacheMode) {
        progressWebView.setCacheMode(cacheMode);
    }

    public interface CoverViewOperationListener {
        void onCoverOperation(WebPageView coverViewManager, int operationType, Object o);
    }
}
