/*
 * Lays out a list of keyword tags as wrapping rows inside a FrameLayout, giving each child
 * absolute left and top margins instead of overriding layout. Tags are created and placed in a
 * single pass by showKeywords, which runs from setKeywords and again from onSizeChanged. The
 * mStatus flag lets that pass run only once per keyword list, so spacing or line-limit setters
 * called after a list is laid out have no effect until the next setKeywords. A callback may supply
 * each tag view and receives its clicks; otherwise a default styled TextView is built.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.selmero.reader.model.bean.HistoryInfo;
import com.selmero.reader.resources.R;
import com.selmero.reader.util.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于FrameLayout的流式标签布局，按屏幕宽度减去左右边距计算可用宽度
 */
public class TabStreamLayout<DATA> extends FrameLayout {
    /**
     * Holds a copy of the caller's list: setKeywords clears it and adds the items, so later
     * changes to the caller's list are not seen here.
     */
    private List<DATA> mKeywords;
    /**
     * Read once in init; a value of 0 makes showKeywords return without building anything.
     */
    private int mScreenWidth;
    private int horizontalMargin;
    private int verticalMargin;
    private int firstTopMargin;
    private int mLeftMargin;
    private int mRightMargin;
    private TabLayoutCallback<DATA> mCallback;
    /**
     * Guards showKeywords: only UNDO starts a pass, which moves it through DOING to COMPLETED;
     * init and setKeywords are the only places that set UNDO.
     */
    private Status mStatus;
    /**
     * Row limit for showKeywords; 0 or less places every tag.
     */
    private int maxLines = 0;
    private boolean isShowAll = true;

    public TabStreamLayout(Context context) {
        super(context);
        init();
    }


    public TabStreamLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabStreamLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Default tag view, used when no callback is set or the callback returns null. Text is set
     * only for String or HistoryInfo data, so any other type shows an empty tag, while the data
     * itself is always kept as the view tag.
     */
    private TextView createTextView(DATA data) {
        TextView tv = new TextView(getContext());
        tv.setBackgroundResource(R.drawable.shape1_bg);
        int ph = getResources().getDimensionPixelSize(R.dimen.dp_10);
        int pv = getResources().getDimensionPixelSize(R.dimen.dp_6);
        tv.setPadding(ph, pv, ph, pv);
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setTextColor(getResources().getColor(R.color.text_two_level_color));
        tv.setMaxEms(9);
        tv.setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.dp_56));
        tv.setGravity(Gravity.CENTER);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setTag(data);
        if (data instanceof String)
            tv.setText((CharSequence) data);
        if (data instanceof HistoryInfo)
            tv.setText(((HistoryInfo) data).getKeyword());
        return tv;
    }

    private void init() {
        mScreenWidth = Device.DisplayWidth();
        horizontalMargin = getResources().getDimensionPixelSize(R.dimen.dp_6);
        verticalMargin = getResources().getDimensionPixelSize(R.dimen.dp_10);
        firstTopMargin = getResources().getDimensionPixelSize(R.dimen.dp_12);
        mStatus = Status.UNDO;
        mKeywords = new ArrayList<>();
    }

    private void showKeywords() {
        Log.e("测试作用啊啊啊", "showKeywords=开始加数据=w=" + getWidth() + ",empty=" + mKeywords.isEmpty() + "," + mStatus);

        // Without a width no row can be computed, so nothing is built and the status stays UNDO
        // for a later call.
        if (mScreenWidth == 0)
            return;
        if (!mKeywords.isEmpty() && mStatus == Status.UNDO) {
            Log.e("测试作用啊啊啊", "showKeywords:开始加数据");
            mStatus = Status.DOING;

            // Usable row width is the screen width minus both outer margins and both paddings.
            // The view's own measured width is not used, so the row width
            // does not follow the parent's size.
            int w = mScreenWidth - mLeftMargin - mRightMargin - getPaddingRight() - getPaddingLeft();

            int index = 0;
            int tx = 0;
            int ty = firstTopMargin;
            int count = mKeywords.size();
            for (int i = 0; i < count; i++) {
                // index counts line breaks, so the first row is 0. The loop stops once a tag would
                // wrap onto row maxLines, so with maxLines 2 it places tags on rows 0 and 1 only. A
                // maxLines of 0 or less means no limit.
                if (maxLines > 0 && index > maxLines)
                    break;
                DATA data = mKeywords.get(i);
                View tv = null;
                if (mCallback != null) {
                    tv = mCallback.createTextView(data);
                }
                if (tv == null) {
                    tv = createTextView(data);
                }
                tv.setOnClickListener(v -> {
                    if (mCallback != null) {
                        mCallback.onClicked(v, data);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                // measure(0, 0) passes an UNSPECIFIED spec, so each tag takes its natural size,
                // limited only by its own settings such as the default view's 9-em cap.
                tv.measure(0, 0);
                int tw = tv.getMeasuredWidth();
                int th = tv.getMeasuredHeight();
                Log.e("测试流式tab的宽高", i + ",tw=" + tw);
                // The wrap test leaves out any gap after this tag, because tx already includes the
                // gap after the previous one. With w 300, gap 6 and widths 120, 120, 100, the tags
                // sit at left 0 and 126, tx becomes 252, and the third gives 352 > 300, so it
                // starts a new row at left 0.
                int right = tx + tw;
                Log.e("测试流式tab的宽高", i + ",安装w=" + right + ",总w=" + w);
                // 当前行放不下时换到下一行
                if (right > w) {
                    // The row step uses the height of the tag that wraps, so rows line up only if
                    // the tags have equal heights.
                    ty += th + verticalMargin;
                    index++;
                    // Stops before adding the tag that would open row maxLines; the rest of the
                    // list gets no view at all.
                    if (maxLines > 0 && index >= maxLines)
                        break;
                    tx = 0;
                }
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // FrameLayout treats these margins as an offset from its top-left corner, which is
                // how each tag gets its position.
                params.topMargin = ty;
                params.leftMargin = tx;
                tv.setVisibility(View.VISIBLE);
                addView(tv, params);
                tx += tw + horizontalMargin;
            }
            // Reached after an early break as well, so a later size change will not add the
            // dropped tags.
            mStatus = Status.COMPLETED;
        }
    }

    public List<DATA> getKeywords() {
        return mKeywords;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs the pass on the first size change if it has not run yet; once COMPLETED, later size
        // changes leave the tags as they are.
        showKeywords();
    }

    public enum Status {
        UNDO, DOING, COMPLETED
    }

    public void setCallback(TabLayoutCallback<DATA> mCallback) {
        this.mCallback = mCallback;
    }

    public TabStreamLayout<DATA> setFirstTopMargin(int firstTopMargin) {
        this.firstTopMargin = firstTopMargin;
        return this;
    }

    public TabStreamLayout<DATA> setHorizontalMargin(int horizontalMargin) {
        this.horizontalMargin = horizontalMargin;
        return this;
    }

    public void setKeywords(List<DATA> mKeywords) {
        this.mKeywords.clear();
        if (mKeywords != null) {
            this.mKeywords.addAll(mKeywords);
        }
        // Removes the old tags and resets the status so the new list is laid out from scratch; a
        // null list just clears the layout.
        removeAllViews();
        mStatus = Status.UNDO;
        showKeywords();

    }

    public TabStreamLayout<DATA> setLeftMargin(int leftMargin) {
        this.mLeftMargin = leftMargin;
        return this;
    }

    public TabStreamLayout<DATA> setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        return this;
    }

    public TabStreamLayout<DATA> setRightMargin(int rightMargin) {
        this.mRightMargin = rightMargin;
        return this;
    }

    public TabStreamLayout<DATA> setShowAll(boolean showAll) {
        isShowAll = showAll;
        return this;
    }

    public TabStreamLayout<DATA> setVerticalMargin(int verticalMargin) {
        this.verticalMargin = verticalMargin;
        return this;
    }

    public interface TabLayoutCallback<DATA> {
        View createTextView(DATA data);

        void onClicked(View v, DATA data);
    }
}
