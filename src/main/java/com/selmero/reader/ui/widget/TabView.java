/*
 * Shows a fixed row of equal-width tab labels, with one label coloured as selected, an optional
 * full-width divider along the bottom, and a small rounded indicator that slides between tabs.
 * buildTab creates the labels using the text size and colours set so far, onLayout splits the
 * width evenly among them, and dispatchDraw paints the divider and indicator over them.
 * updateSelectDive moves the indicator by a tab index plus a fraction, while setIndexSelected only
 * recolours labels, so the two are driven separately. Clicks reach a listener only after
 * setOnTabClickedListener runs, and it must follow buildTab.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.resources.R;
import com.selmero.reader.util.Util;

public class TabView extends FrameLayout {

    /**
     * Index into mTabTextView of the label drawn in the selected colour.
     */
    private int mIndexSelected = 0;
    private TextView[] mTabTextView;
    private int mTabSum = 0;
    private int mUnSelectTextColor;
    private int mSelectTextColor;
    private float mTextSize = 15;
    /**
     * 0 means no divider is drawn.
     */
    private int mDivColor = 0;
    private Paint mDivPaint;
    /**
     * Divider thickness in pixels.
     */
    private int mDivLenght = 1;
    private Paint mSelectDivPaint;
//    选中的标示大小
    private int mSelectDivWidth = Util.dipToPixel(PluginRely.getAppContext(), 15);
    private int mSelectDivHeight = Util.dipToPixel(PluginRely.getAppContext(), 2);
    /**
     * Fraction of the way from tab mOffsetIndex to the next tab, read only in dispatchDraw.
     */
    private float mSelectMovef = 0;
    private int mOffsetIndex = 0;
    private RectF mRecF=new RectF();
    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TabView(Context context) {
        super(context);
        init(context);
    }

    public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mUnSelectTextColor = context.getResources().getColor(R.color.text_two_level_color);
        mSelectTextColor = context.getResources().getColor(R.color.text_one_level_color);
        mSelectDivPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSelectDivPaint.setColor(mSelectTextColor);
    }

    /**
     * Text size and colours are applied only here, so setTabTextSize and the colour setters must
     * be called before buildTab to affect these labels. Null or empty input leaves the view
     * unchanged.
     */
    public void buildTab(int[] stringRid) {
        if (null == stringRid || stringRid.length == 0) {
            return;
        }

        mTabSum = stringRid.length;
        mTabTextView = new TextView[mTabSum];
        Context context = getContext();
        for (int i = 0; i < mTabSum; i++) {
            mTabTextView[i] = new TextView(context);
            mTabTextView[i].setText(stringRid[i]);
            mTabTextView[i].setTextSize(mTextSize);
            if (mIndexSelected == i) {
                mTabTextView[i].setTextColor(mSelectTextColor);
            } else {
                mTabTextView[i].setTextColor(mUnSelectTextColor);
            }
            mTabTextView[i].setMaxEms(6);
            mTabTextView[i].setSingleLine();
            mTabTextView[i].setEllipsize(TruncateAt.MIDDLE);
            mTabTextView[i].setGravity(Gravity.CENTER);
            // Each label is added with MATCH_PARENT height; its horizontal position comes from
            // onLayout, not from FrameLayout gravity.
            addView(mTabTextView[i], new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Same as the resource-ID version, but takes literal strings.
     */
    public void buildTab(String[] mTabS) {
        if (null == mTabS || mTabS.length == 0) {
            return;
        }

        mTabSum = mTabS.length;
        mTabTextView = new TextView[mTabSum];
        Context context = getContext();
        for (int i = 0; i < mTabSum; i++) {
            mTabTextView[i] = new TextView(context);
            mTabTextView[i].setText(mTabS[i]);
            mTabTextView[i].setTextSize(mTextSize);
            if (mIndexSelected == i) {
                mTabTextView[i].setTextColor(mSelectTextColor);
            } else {
                mTabTextView[i].setTextColor(mUnSelectTextColor);
            }
            mTabTextView[i].setMaxEms(6);
            mTabTextView[i].setSingleLine();
            mTabTextView[i].setEllipsize(TruncateAt.MIDDLE);
            mTabTextView[i].setGravity(Gravity.CENTER);
            addView(mTabTextView[i], new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the divider and indicator are painted on top of the
        // labels.
        super.dispatchDraw(canvas);

        if(mDivColor!=0){
            // setDivColor normally creates mDivPaint; this covers the case where it is still null.
            if(null == mDivPaint){
                mDivPaint = new Paint();
                mDivPaint.setColor(mDivColor);
            }
            // Draws a full-width strip mDivLenght pixels tall at the bottom edge.
            canvas.drawRect(0, getMeasuredHeight()-mDivLenght, getWidth(),
                    getMeasuredHeight(), mDivPaint);
        }
        //绘制滑动横坐标
        View positionView = getChildAt(mOffsetIndex);
        // getChildAt returns null for an index outside the children, so with no tabs nothing is
        // drawn.
        if(positionView != null){
            // Centres the indicator under the tab. With tab left 100, tab width 120 and indicator
            // width 30, left is 100 - (30 - 120) / 2 = 145, so it spans 145 to 175 around the tab
            // centre at 160.
            int left  = positionView.getLeft()-(mSelectDivWidth-positionView.getWidth())/2;
            if(mOffsetIndex<getChildCount()-1){
                View nextPositionView = getChildAt(mOffsetIndex+1);
                int nextLeft  = nextPositionView.getLeft()-(mSelectDivWidth-nextPositionView.getWidth())/2;
                // Moves in a straight line toward the next tab's centred position: with nextLeft
                // 265 and mSelectMovef 0.5, left becomes 145 + 0.5 * 120 = 205. The last tab has
                // no next tab, so the fraction is ignored there.
                left = (int) (left+mSelectMovef*(nextLeft-left));
            }

            mRecF.set(left, getMeasuredHeight() - mSelectDivHeight, left + mSelectDivWidth, getMeasuredHeight());
            canvas.drawRoundRect(mRecF, 3, 3, mSelectDivPaint);
        }
    }

    public TextView[] getTabTextViews() {
        return mTabTextView;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mTabSum > 0) {
            int mTop = 0;
            int mLeft = 0;
            int mRight = 0;
            int mBottom = 0;

            int viewHeight = getMeasuredHeight();
            // Each tab gets an integer share of the width: 1000 across 3 tabs gives 333 each, and
            // the 1 leftover pixel stays empty at the right.
            int tabWidth = getMeasuredWidth() / mTabSum;
            for (int i = 0; i < mTabSum; i++) {
                TextView tv = mTabTextView[i];
                // The top is set so the label's measured height would be centred, but the bottom
                // is the full view height and the width is the full share, whatever the label
                // measured.
                mTop = (viewHeight - tv.getMeasuredHeight()) / 2;
                mRight = mLeft + tabWidth;
                mBottom = viewHeight;

                tv.layout(mLeft, mTop, mRight, mBottom);
                mLeft = mRight;
            }
        }
    }

    public void setDivColor(int mDivColor) {
        this.mDivColor = mDivColor;
        // Colour 0 turns the divider off; the old paint is kept but no longer used.
        if(mDivColor!=0){
            mDivPaint = new Paint();
            mDivPaint.setColor(mDivColor);
        }
    }

    public void setDivLenght(int mDivLenght) {
        this.mDivLenght = mDivLenght;
    }

    /**
     * Requires buildTab to have run and index to be within the tabs. Only the colours change; the
     * indicator moves separately through updateSelectDive.
     */
    public void setIndexSelected(int index) {
        if (mIndexSelected == index) {
            return;
        }

        mTabTextView[mIndexSelected].setTextColor(mUnSelectTextColor);
        mIndexSelected = index;
        mTabTextView[mIndexSelected].setTextColor(mSelectTextColor);
    }

    public void setOnTabClickedListener(final OnHeadTabClickedListener l) {
        mOnHeadTabClickedListener = l;

        // Labels built after this call get no click listener, so buildTab must come first; the
        // listener itself is stored either way.
        if (null != mTabTextView) {
            for (int i = 0; i < mTabSum; i++) {
                // Each label carries its index under a view-tag key, which onClick reads back to
                // report which tab was hit.
                mTabTextView[i].setTag(com.selmero.reader.common.R.id.id_header_title, i);
                mTabTextView[i].setOnClickListener(new OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        int tag = (Integer) v.getTag(com.selmero.reader.common.R.id.id_header_title);
                        // The listener is read at click time, so a newly set one is used by labels
                        // that are already wired.
                        if (null != getOnHeadTabClickedListener(TabView.this)) {
                            getOnHeadTabClickedListener(TabView.this).onTabClicked(tag, v);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }

    public static OnHeadTabClickedListener getOnHeadTabClickedListener(TabView view) {
        return view.mOnHeadTabClickedListener;
    }

    public void setSelectDivWith(int selectDivWith) {
        mSelectDivWidth = selectDivWith;
    }

    public void setSelectPaintColor(int color){
        mSelectDivPaint.setColor(color);
    }

    /**
     * Changes no existing label; the new colour shows only on labels coloured later by buildTab or
     * setIndexSelected.
     */
    public void setSelectedTabColor(int selectedTabColor) {
        this.mSelectTextColor = selectedTabColor;
    }

    public void setTabTextSize(int tabSize) {
        mTextSize = tabSize;
    }


    public void setUnSelectedTabColor(int unselectedTabColor) {
        this.mUnSelectTextColor = unselectedTabColor;
    }

    /**
     * An offset of 0 keeps the indicator under tab offsetIndex and 1 puts it under the next tab;
     * the redraw is posted for the next animation frame.
     */
    public void updateSelectDive(int offsetIndex,float offset){
        mOffsetIndex = offsetIndex;
        mSelectMovef = offset;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public interface OnHeadTabClickedListener {
        public void onTabClicked(int index, View view);
    }

    private OnHeadTabClickedListener mOnHeadTabClickedListener;
}
