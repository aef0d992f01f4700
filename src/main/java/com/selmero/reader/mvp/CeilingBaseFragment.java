/*
 * Builds a page with a collapsing header. An app bar holds a collapsing head area, a title bar, a
 * second title bar and a tab strip, with a pager below. onViewCreated binds these views and sizes
 * the collapsed bar to the status bar height plus the title bar height. It then either wires the
 * default tab strip to the default pager or swaps in the replacements from getTabOther and
 * getViewPagerOther. Subclasses steer it through overridable hooks (head slide type, minimum
 * height, tab colours) and an offset listener that must be set before the view is created.
 */
package com.selmero.reader.mvp;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.selmero.reader.common.R;
import com.selmero.reader.ui.drawable.SizeDrawable;
import com.selmero.reader.ui.tb_pager.ExtTabLayout;
import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.ui.widget.InterceptScrollViewPager;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

public class CeilingBaseFragment<P extends FragmentPresenter<?>> extends BaseFragment<P> {

    /**
     * Values for getHeadSlideType. HEAD_FOLLOW keeps the head's collapse mode as inflated.
     * HEAD_REGULAR switches it to parallax, so the head keeps still while the bar collapses over
     * it.
     */
    public static final int HEAD_FOLLOW = 0;
    public static final int HEAD_REGULAR = 1;

    private FrameLayout rootView;
    private CoordinatorLayout coordinator;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout toolbarLayout;
    private FrameLayout headRoot;
    private TitleBar titleBar;
    private FrameLayout titleBar2;
    private View collapsingBottomView;
    private ExtTabLayout tb;
    private InterceptScrollViewPager vp;
    /**
     * Collapsed height in pixels, cached from getMinHeight in onViewCreated and passed to the
     * offset listener on every change.
     */
    private int minHeight;
    private OnOffsetChangedListener changedListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; onViewCreated then looks up each part by
        // id.
        return inflater.inflate(R.layout.fragment_ceiling_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view.findViewById(R.id.root_view);
        coordinator = view.findViewById(R.id.coordinator);
        appBarLayout = view.findViewById(R.id.appBar);
        toolbarLayout = view.findViewById(R.id.cToolbarLayout);
        headRoot = view.findViewById(R.id.headRoot);
        titleBar = view.findViewById(R.id.title_bar);
        titleBar2 = view.findViewById(R.id.title_bar2);
        collapsingBottomView = view.findViewById(R.id.collapsing_bottom_view);
        tb = (ExtTabLayout) findViewById(R.id.tb);
        vp = (InterceptScrollViewPager) findViewById(R.id.vp);

        // The collapsing layout cannot shrink below minHeight, so the status bar and title bar
        // strip stays visible when fully collapsed. The second title bar gets the same height and
        // starts fully transparent.
        minHeight = getMinHeight();
        toolbarLayout.setMinimumHeight(minHeight);
        titleBar2.getLayoutParams().height = minHeight;

        titleBar2.setAlpha(0);
        // With no outline, the app bar casts no elevation shadow; the coordinator's outline
        // follows its bounds instead.
        appBarLayout.setOutlineProvider(null);
        coordinator.setOutlineProvider(ViewOutlineProvider.BOUNDS);

        // A listener is registered only if one was set before this point. The lambda reads the
        // field on each offset change, so a later replacement takes effect, but a first listener
        // set after this point never does.
        if (changedListener != null) {
            // verticalOffset is 0 when the bar is fully expanded and goes negative as it
            // collapses.
            appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) ->
                    changedListener.onOffsetChanged(verticalOffset, minHeight)
            );
        }
        initTitle(titleBar);

        // The defaults are used unless both replacements are non-null. Each hook is called twice,
        // and the views added are the ones returned by the second calls.
        if (getTabOther() == null || getViewPagerOther() == null) {
            configTb(tb);
            tb.setupWithViewPager(vp);
            vp.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // Keeps up to three pages on each side of the current one alive instead of recreating
            // them on swipe.
            vp.setOffscreenPageLimit(3);
        } else {
            // Each replacement takes over the layout params of the view it replaces, so it keeps
            // that slot's sizing and coordinator behaviour, and it is appended as the last child.
            // getTabLayout and getViewPager still return the removed defaults.
            ViewGroup.LayoutParams as = tb.getLayoutParams();
            appBarLayout.removeView(tb);
            appBarLayout.addView(getTabOther(), as);
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) vp.getLayoutParams();
            coordinator.removeView(vp);
            coordinator.addView(getViewPagerOther(), layoutParams);
        }


        // Pushes the head content down by the collapsed-bar height.
        headRoot.setPadding(0, minHeight, 0, 0);
        // A parallax multiplier of 1 offsets the head by the full scroll distance in the opposite
        // direction, so it stays still on screen while the bar collapses.
        if (getHeadSlideType() == HEAD_REGULAR) {
            CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) headRoot.getLayoutParams();
            layoutParams.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PARALLAX);
            layoutParams.setParallaxMultiplier(1);
        }
    }

    public int getHeadSlideType() {
        return HEAD_FOLLOW;
    }

    /**
     * Overridable. For example, a 72 px status bar plus a 132 px title_bar_height gives 204 px,
     * the height the bar collapses to.
     */
    public int getMinHeight() {
        return Util.getStatusBarHeight() + getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.title_bar_height);
    }

    public FrameLayout getRootView() {
        return rootView;
    }

    /**
     * Must be called before onViewCreated to be registered; see the check there.
     */
    public void setOnOffsetChangedListener(OnOffsetChangedListener changedListener) {
        this.changedListener = changedListener;
    }

    /**
     * Like the view getters, only usable after onViewCreated, since the view fields are null until
     * then.
     */
    public void setAppBarBackgroundColo(@ColorInt int color) {
        appBarLayout.setBackgroundColor(color);
    }

    public void setAppBarBackground(Drawable drawable) {
        appBarLayout.setBackground(drawable);
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public FrameLayout getTitleBar2() {
        return titleBar2;
    }

    /**
     * Returned as LinearLayout, a supertype of AppBarLayout; the collapsing toolbar layout
     * likewise comes back as a FrameLayout.
     */
    public LinearLayout getAppBarLayout() {
        return appBarLayout;
    }
    
    public FrameLayout getToolbarLayout() {
        return toolbarLayout;
    }

    public FrameLayout getHeadRoot() {
        return headRoot;
    }

    public ExtTabLayout getTabLayout() {
        return tb;
    }

    public ViewPager getViewPager() {
        return vp;
    }

    /**
     * Replacement tab view. It is only used when getViewPagerOther is also non-null.
     */
    public View getTabOther() {
        return null;
    }

    public View getViewPagerOther() {
        return null;
    }

    public View getCollapsingBottomView() {
        return collapsingBottomView;
    }

    /**
     * offset is the app bar's vertical offset. currentHeight is always minHeight, not the bar's
     * live height.
     */
    public interface OnOffsetChangedListener {
        void onOffsetChanged(int offset, int currentHeight);
    }

    /**
     * Makes the title bar immersive and gives it a centred title and a default navigation icon;
     * clicking the icon calls finish().
     */
    private void initTitle(TitleBar title) {
        title.setImmersive(true);
        title.setTitleCenter("测试");
        title.setNavigationIconDefault();
        title.setNavigationOnClickListener(v -> {
            finish();
        });
    }

    /**
     * Runs only for the default tab strip. The built-in indicator colour is set transparent and a
     * gradient drawable is used as the indicator instead.
     */
    private void configTb(ExtTabLayout tb) {
        tb.setTabGravity(1);
        tb.setTabMode(2);
        tb.setTabIndicatorFullWidth(false);
        tb.setTabRippleColorResource(com.selmero.reader.resources.R.color.transparent);
        int tabSelected = getTabSelectedColor();
        int tabNormal = getTabNormalColor();
        int tabIndicatorRadius = getResources().getDimensionPixelOffset(com.selmero.reader.resources.R.dimen.tab_indicator_radius);
        int tabIndicatorWidth = getResources().getDimensionPixelOffset(com.selmero.reader.resources.R.dimen.tab_indicator_width);
        int tabIndicatorHeight = getResources().getDimensionPixelOffset(com.selmero.reader.resources.R.dimen.tab_indicator_height);
        tb.setSelectedTabIndicatorColor(Color.TRANSPARENT);
        // The cast relies on gradientThemeDrawable returning a SizeDrawable. The explicit width
        // and bounds give the indicator a fixed width and height from dimen resources, rather than
        // the tab's width.
        SizeDrawable sizeDrawable = (SizeDrawable) ViewUtil.gradientThemeDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, tabIndicatorRadius);
        sizeDrawable.setWidth(tabIndicatorWidth);
        sizeDrawable.setBounds(0,0, tabIndicatorWidth, tabIndicatorHeight);
        tb.setSelectedTabIndicator(sizeDrawable);
        tb.setSelectedTabIndicatorGravity(0);
        tb.setTabTextColors(tabNormal, tabSelected);
    }

    /**
     * Overridable tab text colours, read once by configTb; they have no effect when a replacement
     * tab view is used.
     */
    public int getTabNormalColor() {
        return getResources().getColor(com.selmero.reader.resources.R.color.text_selector_default_color);
    }

    public int getTabSelectedColor() {
        return getResources().getColor(com.selmero.reader.resources.R.color.text_selector_color);
    }
}
