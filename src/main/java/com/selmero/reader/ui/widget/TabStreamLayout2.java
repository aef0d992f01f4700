/*
 * Lays out keyword tags as wrapping rows by implementing measure and layout on a plain ViewGroup.
 * setKeywords replaces the children with one view per item, taken from the callback or from a
 * default TextView. onMeasure then measures every child and adds up the row heights, and onLayout
 * walks the children in the same order to place each one. Both passes use the same spacing fields
 * and the same basic rule: a tag stays on the row if it fits with its trailing gap, or fits
 * without it, and otherwise starts a new row. Clicks go to the callback and are then reported to
 * the tracking helper.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.selmero.reader.model.bean.HistoryInfo;
import com.selmero.reader.resources.R;

import java.util.ArrayList;
import java.util.List;

public class TabStreamLayout2<DATA> extends ViewGroup {
    private List<DATA> mKeywords;
    private int horizontalMargin;
    private int verticalMargin;
    private TabLayoutCallback<DATA> mCallback;
    private int firstTopMargin;

    public TabStreamLayout2(Context context) {
        super(context);
        init();
    }

    public TabStreamLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabStreamLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TabStreamLayout2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    /**
     * Adds one child per keyword in list order without positioning it; addView requests a new
     * layout, and onMeasure and onLayout then place the tags.
     */
    private void addKeywords() {
        if (mKeywords.isEmpty())
            return;
        int count = mKeywords.size();
        for (int i = 0; i < count; i++) {
            View tv = null;
            DATA data = mKeywords.get(i);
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
            LayoutParams lps = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addView(tv, lps);
        }
    }

    /**
     * Default tag view. Only String and HistoryInfo data get text; the data is always stored as
     * the view tag.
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
        horizontalMargin = getResources().getDimensionPixelSize(R.dimen.dp_6);
        verticalMargin = getResources().getDimensionPixelSize(R.dimen.dp_10);
        firstTopMargin = getResources().getDimensionPixelSize(R.dimen.dp_12);
        mKeywords = new ArrayList<>();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0)
            return;
        int tx = 0;
        int ty = 0;
        int tw = 0;
        int th = 0;
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        // Right limit, in the same coordinates as the horizontal cursor, which starts at the left
        // padding.
        int maxWidth = getWidth() - getPaddingRight();//相当于可容纳的最多的宽度
        int childCount = getChildCount();

        // From here on, ty is the horizontal cursor and tx is the vertical one.
        ty = getPaddingLeft();
        tx = getPaddingTop();
        // firstTopMargin is added once, when the first tag is placed on the opening row.
        boolean firstLineFirst = true;
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            tw = view.getMeasuredWidth();
            th = view.getMeasuredHeight();
            // With left padding 0, width 300, gap 6 and tag widths 120, 120, 100, the cursor goes
            // 0, 126, 252. At 252 the third tag fits neither with its gap (358) nor without it
            // (352), so it wraps.
            if (ty + horizontalMargin + tw <= maxWidth) {
                left = ty;
                if (firstLineFirst) {
                    tx += firstTopMargin;
                    firstLineFirst = false;
                }
                top = tx;
                right = ty + tw;
                bottom = tx + th;
                ty += (tw + horizontalMargin);
            } else {
                // Fits only without its trailing gap, so the cursor advances by the tag width
                // alone and no gap is reserved after it.
                if (ty + tw <= maxWidth) {
                    left = ty;
                    if (firstLineFirst) {
                        tx += firstTopMargin;
                        firstLineFirst = false;
                    }
                    top = tx;
                    right = ty + tw;
                    bottom = tx + th;
                    ty += (tw);
                } else {
                    left = getPaddingLeft();
                    // The new row sits lower by this tag's height plus verticalMargin, and the
                    // cursor moves past this tag and its gap.
                    tx += (th + verticalMargin);
                    ty = getPaddingLeft() + tw + horizontalMargin;
                    top = tx;
                    right = left + tw;
                    bottom = tx + th;
                }
            }
            view.layout(left, top, right, bottom);
            Log.e("测试标签", "layout:l=" + left + ",t=" + top + ",r=" + right + ",b=" + bottom);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no children, the default ViewGroup measure applies.
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int widthSizeFather = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = getPaddingTop() + getPaddingBottom();

        // Room for tags between the paddings, compared below with a running row width that starts
        // at 0.
        int widthSize = widthSizeFather - getPaddingLeft() - getPaddingRight();
        // 流式布局,宽度 确定一次即可
        if (modeWidth == MeasureSpec.EXACTLY || modeWidth == MeasureSpec.UNSPECIFIED) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                    widthSize, MeasureSpec.AT_MOST);
        }

        int currentWidth = 0;

        // 流式布局,高度实际根据宽度而定
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // 触发开始测量子View
            view.measure(widthMeasureSpec, heightMeasureSpec);
            // 刷新 宽、高
            int viewWidth = getChildAt(i).getMeasuredWidth();//该view的实际宽度
            int viewHeight = getChildAt(i).getMeasuredHeight();
            if (i == 0) {
                // The first child opens the first row, adding firstTopMargin plus its height.
                heightSize += firstTopMargin + viewHeight;
            }
            // With widthSize 300, gap 6 and widths 120, 120, 100, the row width goes 126 then 252.
            // Only 48 is left, which is below 100, so the third tag wraps: the row restarts at 106
            // and the height grows by verticalMargin plus that tag's height.
            if (widthSize - currentWidth >= viewWidth + horizontalMargin) {
                currentWidth = currentWidth + viewWidth + horizontalMargin;
            } else {
                if (widthSize - currentWidth < viewWidth) {
                    // A tag exactly as wide as the row is counted without its gap, which leaves 0
                    // room and makes the next tag wrap.
                    if (viewWidth != widthSize) {
                        currentWidth = horizontalMargin + viewWidth;
                    } else {
                        currentWidth = viewWidth;
                    }
//                    当tab刚好换行时的操作
                    heightSize = heightSize + (verticalMargin + viewHeight);
                } else {
                    currentWidth += viewWidth;
                }
            }
        }
        // Width is the incoming spec size whatever its mode; only the height is computed from the
        // rows.
        setMeasuredDimension(widthSizeFather, heightSize);
    }

    public void setCallback(TabLayoutCallback<DATA> mCallback) {
        this.mCallback = mCallback;
    }

    public TabStreamLayout2<DATA> setFirstTopMargin(int firstTopMargin) {
        this.firstTopMargin = firstTopMargin;
        return this;
    }

    public TabStreamLayout2<DATA> setHorizontalMargin(int horizontalMargin) {
        this.horizontalMargin = horizontalMargin;
        return this;
    }

    /**
     * Replaces all children; a null list leaves the layout empty.
     */
    public void setKeywords(List<DATA> mKeywords) {
        this.mKeywords.clear();
        if (mKeywords != null) {
            this.mKeywords.addAll(mKeywords);
        }
        removeAllViews();
        addKeywords();
    }

    public TabStreamLayout2<DATA> setVerticalMargin(int verticalMargin) {
        this.verticalMargin = verticalMargin;
        return this;
    }

    public interface TabLayoutCallback<DATA> {
        View createTextView(DATA data);

        void onClicked(View v, DATA data);
    }
}
