/*
 * Arranges one large book view beside smaller book views split into two rows, with the large one
 * on the left or the right. Settings come from XML attributes or from a Build object, and init
 * then creates childNum book views itself, but only when childNum is odd and above 4. onMeasure
 * sizes the large view first and splits the leftover width among the small ones. onLayout then
 * places each child using those measured sizes, and callers fill the children through
 * bindBookView.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.selmero.reader.common.R;
import com.selmero.reader.interfaces.FunctionTwo;
import com.selmero.reader.util.Logger;

public class OneOrManyBooksView extends ViewGroup {
    /**
     * Values for bigPosition; any value other than big_left is handled as the right-hand layout,
     * because every check compares only against big_left.
     */
    public final static int big_left = 0;
    public final static int big_right = 1;
    private int bigPosition = big_left;
    /**
     * Width of the large view in pixels; 0 means onMeasure works it out and stores the result
     * here, so later passes reuse it.
     */
    private int bigWidth = 0;
    /**
     * Total children to create, large one included; must be odd and above 4, e.g. 5 gives one
     * large view and two columns of two.
     */
    private int childNum = 5;
    /**
     * Horizontal gap between columns and vertical gap between the two rows, both in pixels.
     */
    private int columnsDx = 15;
    private int rowDx = 15;

    private OneOrManyBooksView(Context context) {
        super(context);
    }

    /**
     * An AttributeSet wins over a Build when both are given; with neither, the field defaults
     * stay. Children are added here, so their count is fixed at construction. An invalid childNum
     * leaves the view empty and only logs an error, and measure and layout then fall back to plain
     * ViewGroup behaviour.
     */
    private void init(Context context, @Nullable Build attrs, @Nullable AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.OneOrManyBooksView, 0, 0);
            bigPosition = ta.getInt(R.styleable.OneOrManyBooksView_big_position, big_left);
            bigWidth = ta.getDimensionPixelSize(R.styleable.OneOrManyBooksView_big_wight, 0);
            childNum = ta.getInt(R.styleable.OneOrManyBooksView_child_num, 5);

            columnsDx = ta.getDimensionPixelSize(R.styleable.OneOrManyBooksView_columns_dx, 15);
            rowDx = ta.getDimensionPixelSize(R.styleable.OneOrManyBooksView_rows_dx, 15);
            // The TypedArray is recycled only after the last attribute has been read from it.
            ta.recycle();
        } else if (attrs != null) {
            bigPosition = attrs.bigPosition;
            bigWidth = attrs.bigWidth;
            childNum = attrs.childNum;

            columnsDx = attrs.columnsDx;
            rowDx = attrs.rowDx;
        }
        if (childNum > 4 && childNum % 2 == 1) {
            addChildView();
        } else {
            // The log says childNum must be above 4 and odd.
            Logger.E("OneOrManyBooksView", "childNum 必须大于4，而且必须是奇数");
        }
    }

    private void addChildView() {
        for (int i = 0; i < childNum; i++) {
            XBookView bookView = createXBookView(getContext());
            addView(bookView);
        }
    }

    /**
     * Same odd-and-above-4 rule as init, but checked against the real child count, so views added
     * or removed later are caught before measure and layout.
     */
    private boolean childIsItCompliant() {
        return getChildCount() > 4 && getChildCount() % 2 == 1;
    }

    private XBookView createXBookView(Context context) {
        return new XBookView(context, false, false);
    }

    /**
     * Passes each child and its index to the callback in child order: index 0 is the large view
     * with big_left, and the last index is the large view otherwise. The callback's return value
     * is ignored, and a null callback does nothing. Each child is cast to XBookView, so a child of
     * any other type added from outside fails here.
     */
    public void bindBookView(FunctionTwo<XBookView, Integer, Void> bookViewIntegerFunction) {
        if (bookViewIntegerFunction != null) {
            for (int i = 0; i < getChildCount(); i++) {
                XBookView bookView = (XBookView) getChildAt(i);
                bookViewIntegerFunction.apply(bookView, i);
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (childIsItCompliant()) {
            View bigView = getChildAt(bigPosition == big_left ? 0 : getChildCount() - 1);
            if (bigPosition == big_left) {
                int left = getPaddingLeft();
                int right = left + bigView.getMeasuredWidth();
                int top = getPaddingTop();
                int bottom = top + bigView.getMeasuredHeight();
                bigView.layout(left, top, right, bottom);

                // (count - 1) / 2 small views per row; with 7 children that is 3, so children 1 to
                // 3 fill the top row and 4 to 6 fill the bottom row.
                int columns = (getChildCount() - 1) / 2;
                int xPoint = right;
                for (int i = 1; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    int left1;
                    int right1;
                    int top1;
                    if (i <= columns) {
                        left1 = xPoint + columnsDx;
                        right1 = left1 + child.getMeasuredWidth();
                        xPoint = right1;
                        top1 = getPaddingTop();
                    } else {
                        // the second row starts again next to the big view
                        if (i == columns + 1) xPoint = right;
                        left1 = xPoint + columnsDx;
                        right1 = left1 + child.getMeasuredWidth();
                        xPoint = right1;
                        // The bottom row starts one small-view height plus rowDx below the top
                        // padding, which relies on every small child having the same height from
                        // onMeasure.
                        top1 = child.getMeasuredHeight() + rowDx + getPaddingTop();
                    }
                    int bottom1 = top1 + child.getMeasuredHeight();
                    child.layout(left1, top1, right1, bottom1);
                }
            } else {
                // Right-hand case: the large view is the last child, aligned to the right padding,
                // and children 0 to count - 2 fill the rows from the left padding.
                int right = getWidth() - getPaddingRight();
                int left = right - bigView.getMeasuredWidth();
                int top = getPaddingTop();
                int bottom = top + bigView.getMeasuredHeight();
                bigView.layout(left, top, right, bottom);

                int left2 = getPaddingLeft();
                int columns = (getChildCount() - 1) / 2;
                int xPoint = left2;
                for (int i = 0; i < getChildCount() - 1; i++) {
                    View child = getChildAt(i);
                    int right1;
                    int top1;
                    if (i < columns) {
                        right1 = xPoint + child.getMeasuredWidth();
                        xPoint = right1;
                        top1 = getPaddingTop();
                    } else {
                        // The reset drops the top row's trailing gap, so each row begins flush at
                        // the left padding.
                        if (i == columns) xPoint = getPaddingLeft();
                        right1 = xPoint + child.getMeasuredWidth();
                        xPoint = right1;
                        top1 = child.getMeasuredHeight() + rowDx + getPaddingTop();
                    }
                    int bottom1 = top1 + child.getMeasuredHeight();
                    int left1 = xPoint - child.getMeasuredWidth();
                    child.layout(left1, top1, xPoint, bottom1);

                    // The gap is added after each child, so the next child starts columnsDx
                    // further right.
                    xPoint = xPoint + columnsDx;
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!childIsItCompliant()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Uses the spec size whatever its mode, so the view takes the full offered width.
        int contentWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int bigViewPosition = bigPosition == big_left ? 0 : getChildCount() - 1;
        View bigView = getChildAt(bigViewPosition);
        // With no width set, the large view's layout width is tried; MATCH_PARENT and WRAP_CONTENT
        // are negative and fall through to the half-width default below.
        if (bigWidth == 0) {
            ViewGroup.LayoutParams layoutParams = bigView.getLayoutParams();
            bigWidth = layoutParams.width;
        }
        if (bigWidth <= 0) {
            // Example: contentWidth 1000 and columnsDx 15 give 500 - 7 = 493, using integer
            // division.
            bigWidth = contentWidth / 2 - (columnsDx / 2);
        }
        // The large view's height is its width divided by XBookView.w_h, truncated, and it also
        // sets the whole content height.
        int w_h = (int) (bigWidth / XBookView.w_h);
        bigView.measure(MeasureSpec.makeMeasureSpec(bigWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(w_h, MeasureSpec.EXACTLY));
        // If the height truncates to 0, the plain ViewGroup measure is used instead and an error
        // is logged.
        if (bigWidth == 0 || w_h == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            Logger.E("OneOrManyBooksView", "未设定bigBook（必须是XBookView）的宽度");
            return;
        }
        int contentHeight = w_h + getPaddingTop() + getPaddingBottom();
        int smallChildCount = (getChildCount() - 1) / 2;
        // Width left after the large view and one columnsDx per column is shared evenly; with 5
        // children, 1000 wide and the 493 above, each gets (507 - 30) / 2 = 238 pixels.
        int smallWidth = (contentWidth - bigWidth) - columnsDx * smallChildCount;
        int smallViewWidth = smallWidth / smallChildCount;
        // Two small rows plus one rowDx fill the large view's height.
        int smallViewHeight = (w_h - rowDx) / 2;
        // Index of the large view, shadowing the field; every other child gets the small size.
        int bigPosition = this.bigPosition == big_left ? 0 : getChildCount() - 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i != bigPosition) {
                child.measure(MeasureSpec.makeMeasureSpec(smallViewWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(smallViewHeight, MeasureSpec.EXACTLY));
            }
        }
        // The reported width and height both include the padding.
        setMeasuredDimension(contentWidth + getPaddingLeft() + getPaddingRight(), contentHeight);
    }

    /**
     * Used by Build.build; no AttributeSet is passed, so only the builder's values apply.
     */
    public OneOrManyBooksView(Context context, Build attrs) {
        super(context);
        init(context, attrs, null);
    }

    /**
     * XML constructors read styled attributes, where columns_dx and rows_dx default to 15 pixels.
     */
    public OneOrManyBooksView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, null, attrs);
    }

    public OneOrManyBooksView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, null, attrs);
    }

    public OneOrManyBooksView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, null, attrs);
    }

    /**
     * Fluent holder of the same settings with the same defaults; values are used as pixels without
     * conversion, and each setter returns this for chaining.
     */
    public static class Build {
        int bigPosition = big_left;
        int bigWidth = 0;
        int childNum = 5;
        int columnsDx = 15;
        int rowDx = 15;

        public Build setBigPosition(int bigPosition) {
            this.bigPosition = bigPosition;
            return this;
        }

        public Build setBigWidth(int bigWidth) {
            this.bigWidth = bigWidth;
            return this;
        }

        public Build setChildNum(int childNum) {
            this.childNum = childNum;
            return this;
        }

        public Build setColumnsDx(int columnsDx) {
            this.columnsDx = columnsDx;
            return this;
        }

        public Build setRowDx(int rowDx) {
            this.rowDx = rowDx;
            return this;
        }

        public OneOrManyBooksView build(Context context) {
            return new OneOrManyBooksView(context, this);
        }
    }
}
