/*
 * Two-tab header with count badges and a "more" control, inflated from a layout resource. A click
 * on a tab's title, count or frame selects that tab. Selecting recolors both titles, shows only
 * the chosen tab's frame and reports to the OnActionClickListener. Clicking the current tab does
 * nothing, and so does clicking a tab whose count is 0 unless num0Click is set. A "more" click
 * reports selected_more with the current index. Each click path ends by handing the view to the
 * analytics auto-track helper.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.selmero.reader.callback.OnActionClickListener;
import com.selmero.reader.common.R;

public class CustomTabLayout extends RelativeLayout implements View.OnClickListener {
    private TextView mTvTab1;
    private TextView mTvTab1Num;

    private TextView mTvTab2;
    private TextView mTvTab2Num;

    private FrameLayout mViewTab1;
    private FrameLayout mViewTab2;

    //点击更多
    private TextView mIvMore;
    private TextView mTvMore;


    /**
     * Title colors for the selected and unselected tab, read once from resources.
     */
    private int select;
    private int normal;

    /**
     * Last count passed to setNum1; a value of 0 blocks clicks on tab 1.
     */
    private int num1;

    private int num2;

    //记录当前索引
    private int index = -1;

    //数量为0时是否可点击
    private boolean num0Click = false;

    /**
     * Must be set before defaultIndex or a click-driven selection, because selectIndex calls it
     * without a null check.
     */
    private OnActionClickListener listener;

    /**
     * Used both as tab indexes and as the action code passed to the listener.
     */
    public final static int selected_item1 = 0;
    public final static int selected_item2 = 1;
    public final static int selected_more = 2;


    public CustomTabLayout(Context context) {
        super(context);
        init(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Attaches the inflated views to this layout, so the findViewById lookups below resolve
        // inside it.
        layoutInflater.inflate(R.layout.tag_layout_custom, this, true);

        mTvTab1 = (TextView) findViewById(R.id.tv_tab1);
        mTvTab1Num = (TextView) findViewById(R.id.tv_tab1_num);
        mTvTab2 = (TextView) findViewById(R.id.tv_tab2);
        mTvTab2Num = (TextView) findViewById(R.id.tv_tab2_num);

        mViewTab1 = (FrameLayout) findViewById(R.id.view_tab1);
        mViewTab2 = (FrameLayout) findViewById(R.id.view_tab2);

        mIvMore = (TextView) findViewById(R.id.iv_more);
        mTvMore = (TextView) findViewById(R.id.tv_more);

        select = getResources().getColor(com.selmero.reader.resources.R.color.text_one_level_color);
        normal = getResources().getColor(com.selmero.reader.resources.R.color.text_two_level_color);

        mTvTab1.setOnClickListener(this);
        mTvTab1Num.setOnClickListener(this);
        mViewTab1.setOnClickListener(this);

        mTvTab2.setOnClickListener(this);
        mTvTab2Num.setOnClickListener(this);
        mViewTab2.setOnClickListener(this);

        mIvMore.setOnClickListener(this);
        mTvMore.setOnClickListener(this);
    }

    public void setTabText(String tab1, String tab2) {
        mTvTab1.setText(tab1);
        mTvTab2.setText(tab2);
    }

    /**
     * Any index other than 0 selects tab 2. view is null when the call comes from defaultIndex.
     */
    private void selectIndex(int index, View view) {
        if (0 == index) {
            mTvTab1.setTextColor(select);
            mTvTab2.setTextColor(normal);
            mViewTab1.setVisibility(VISIBLE);
            mViewTab2.setVisibility(GONE);
        } else {
            mTvTab1.setTextColor(normal);
            mTvTab2.setTextColor(select);
            mViewTab1.setVisibility(GONE);
            mViewTab2.setVisibility(VISIBLE);
        }
        this.index = index;
        listener.onActionClick(index, view, null);
    }

    /**
     * Does nothing if the tab is already selected; otherwise it notifies the listener just like a
     * click.
     */
    public void defaultIndex(int index) {
        if (this.index == index) {
            return;
        }
        selectIndex(index, null);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Without a listener, clicks are only tracked and never change the selection.
        if (listener == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (mIvMore == v || mTvMore == v) {
            // The current tab index rides along as the extra argument.
            listener.onActionClick(selected_more, v, index);
        } else if (mTvTab1 == v || mTvTab1Num == v || mViewTab1 == v) {
            if (index == selected_item1) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // A tab with a count of 0 stays unselectable unless num0Click is true.
            if (!num0Click && num1 == 0) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            selectIndex(selected_item1, v);
        } else if (mTvTab2 == v || mTvTab2Num == v || mViewTab2 == v) {
            if (index == selected_item2) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (!num0Click && num2 == 0) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            selectIndex(selected_item2, v);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Updates only the badge text and click gate; the selection is left alone.
     */
    public void setNum1(int num1) {
        this.num1 = num1;
        mTvTab1Num.setText(String.valueOf(num1));
    }

    public void setNum2(int num2) {
        this.num2 = num2;
        mTvTab2Num.setText(String.valueOf(num2));
    }

    public void setOnActionClickListener(OnActionClickListener l) {
        this.listener = l;
    }

    public void showMove(boolean show) {
        mIvMore.setVisibility(show ? VISIBLE : GONE);
        mTvMore.setVisibility(show ? VISIBLE : GONE);
    }


}
