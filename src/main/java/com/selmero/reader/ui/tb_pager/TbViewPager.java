/*
 * A vertical LinearLayout that builds its tab strip and pager in code. setupWithViewPager links
 * them, so the tabs follow the adapter's pages and the selected tab follows swipes.
 */
package com.selmero.reader.ui.tb_pager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.selmero.reader.ui.widget.InterceptScrollViewPager;

/**
 * A tab strip above a view pager, the two kept in step.
 */
public class TbViewPager extends LinearLayout {

    private final ExtTabLayout mTabLayout;
    private final InterceptScrollViewPager mViewPager;

    public TbViewPager(Context context) {
        this(context, null);
    }

    public TbViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTabLayout = new ExtTabLayout(context);
        // The tab strip has a fixed height of 44dp, converted to pixels.
        int tabHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, tabHeight));
        mViewPager = new InterceptScrollViewPager(context);
        // Fragment-based pager adapters need their container to have an id, so one is generated
        // here.
        mViewPager.setId(generateViewId());
        // Height 0 with weight 1 makes the pager fill all the height left below the tabs.
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mTabLayout.setupWithViewPager(mViewPager);
    }

    public ExtTabLayout getTabLayout() {
        return mTabLayout;
    }

    public InterceptScrollViewPager getViewPager() {
        return mViewPager;
    }

    public void setAdapter(PagerAdapter adapter) {
        // Set on the pager; the linked tab layout rebuilds its tabs from the adapter.
        mViewPager.setAdapter(adapter);
    }
}
