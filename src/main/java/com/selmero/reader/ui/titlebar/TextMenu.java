/*
 * Builds and caches a centered TextView menu item for the title bar from text, size, color,
 * typeface, margins, paddings and a click listener. TextMenuBuilder gathers these values;
 * horizontal padding defaults to 13 dp and text color to a fixed default. Its build() hands them
 * to the constructor that takes four margins and four paddings. As with ImageMenu, getMenuView
 * needs setContextRef first, builds the view once and reuses it, and drops it once the context has
 * been collected.
 */
package com.selmero.reader.ui.titlebar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.selmero.reader.app.APP;
import com.selmero.reader.util.Util;

public class TextMenu extends Menu<TextView> {

    private CharSequence mText;
    private float mSize;
    private ColorStateList mColor;
    private Typeface mTypeface;

    /**
     * Size in sp used when the requested size is zero or negative.
     */
    public static final int DEFAULT_TEXT_SIZE = 16;


    /**
     * Top and bottom margins and paddings stay zero with this constructor.
     */
    public TextMenu(CharSequence text, float size, int leftMargin, int rightMargin, int paddingLeft, int paddingRight, ColorStateList color, Typeface typeface, OnMenuItemListener onMenuItemListener) {
        super(onMenuItemListener, leftMargin, rightMargin);
        this.mPaddingLeft = paddingLeft;
        this.mPaddingRight = paddingRight;
        this.mText = text;
        this.mSize = size;
        this.mColor = color;
        this.mTypeface = typeface;
    }


    /**
     * Full form used by TextMenuBuilder.build(); all four paddings are applied to the view in
     * getMenuView.
     */
    public TextMenu(CharSequence text, float size, int leftMargin, int topMargin, int rightMargin, int bottomMargin, int paddingLeft, int paddingTop, int paddingRight, int paddingButtom, ColorStateList color, Typeface typeface, OnMenuItemListener onMenuItemListener) {
        super(onMenuItemListener, leftMargin, topMargin, rightMargin, bottomMargin);
        this.mPaddingLeft = paddingLeft;
        this.mPaddingRight = paddingRight;
        this.mPaddingTop = paddingTop;
        this.mPaddingBottom = paddingButtom;
        this.mText = text;
        this.mSize = size;
        this.mColor = color;
        this.mTypeface = typeface;
    }

    @Override
    public TextView getMenuView() {
        // With no context reference, this returns the cached view, which is null unless one was
        // built earlier.
        if (mContextRef == null) {
            return mView;
        }

        Context mContext = mContextRef.get();
        if (mContext != null) {
            if (mView != null) {
                return mView;
            }
            mView = new TextView(mContext);
            // The text is centered within the padded view, so uneven left and right paddings shift
            // it off center.
            mView.setGravity(Gravity.CENTER);
            mView.setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom);
            mView.setText(mText);
            // The builder's size starts at 0 and so falls back here. For example, textSize(14)
            // gives 14 sp, while no call gives 16 sp.
            if (mSize > 0.0f) {
                mView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mSize);
            }
            else {
                mView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
            }
            mView.setTextColor(mColor);
            // With no typeface, the TextView keeps its default.
            if (mTypeface != null) {
                mView.setTypeface(mTypeface);
            }
            if (mOnMenuItemListener != null) {
                mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        mOnMenuItemListener.onMenuItemClick(v);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        } else {
            // When the context has been collected, the cached view is released and null is
            // returned. A later call after setContextRef with a live context builds a new view.
            if (mView != null) {
                mView = null;
            }
        }
        return mView;
    }

    public static class TextMenuBuilder {

        private CharSequence mText;
        private float mSize;
        private ColorStateList mColor;
        private Typeface mTypeface;

        /**
         * The 13 dp default horizontal padding is converted to pixels when the builder is created;
         * top and bottom padding default to 0.
         */
        private int paddingLeft = Util.dipToPixel(APP.getContext(), 13);

        private int paddingRight = Util.dipToPixel(APP.getContext(), 13);

        private int paddingTop;

        private int paddingBottom;

        private int marginLeft;

        private int marginRight;

        private int marginTop;

        private int marginBottom;

        private OnMenuItemListener mOnMenuItemListener;

        /**
         * Records whether either textColor overload was called, so build() applies its default
         * color only when none was set.
         */
        private boolean mHasTextColor;

        public TextMenu build() {
            if (!mHasTextColor) {
                // Default used when no textColor call was made; an explicit color, even from a
                // ColorStateList, is kept as given.
                mColor = ColorStateList.valueOf(0xff222222);
            }
            return new TextMenu(mText, mSize, marginLeft, marginTop, marginRight, marginBottom, paddingLeft, paddingTop, paddingRight, paddingBottom, mColor, mTypeface, mOnMenuItemListener);
        }

        public TextMenuBuilder text(CharSequence text) {
            this.mText = text;
            return this;
        }

        /**
         * The size is in sp; zero or less falls back to DEFAULT_TEXT_SIZE in getMenuView.
         */
        public TextMenuBuilder textSize(float size) {
            this.mSize = size;
            return this;
        }

        public TextMenuBuilder textColor(ColorStateList color) {
            this.mColor = color;
            this.mHasTextColor = true;
            return this;
        }

        /**
         * Wraps a single color in a ColorStateList, so the text shows that color in every state.
         */
        public TextMenuBuilder textColor(int color) {
            this.mColor = ColorStateList.valueOf(color);
            this.mHasTextColor = true;
            return this;
        }

        public TextMenuBuilder typeFace(Typeface typeface) {
            this.mTypeface = typeface;
            return this;
        }

        public TextMenuBuilder paddingLeft(int paddingLeft) {
            this.paddingLeft = paddingLeft;
            return this;
        }

        public TextMenuBuilder paddingRight(int paddingRight) {
            this.paddingRight = paddingRight;
            return this;
        }

        public TextMenuBuilder paddingTop(int paddingTop) {
            this.paddingTop = paddingTop;
            return this;
        }

        /**
         * Sets the bottom padding of the text view.
         */
        public TextMenuBuilder paddingButtom(int paddingButtom) {
            this.paddingBottom = paddingButtom;
            return this;
        }

        public TextMenuBuilder marginLeft(int leftMargin) {
            this.marginLeft = leftMargin;
            return this;
        }

        public TextMenuBuilder marginRight(int rightMargin) {
            this.marginRight = rightMargin;
            return this;
        }

        public TextMenuBuilder marginTop(int topMargin) {
            this.marginTop = topMargin;
            return this;

        }

        public TextMenuBuilder marginBottom(int bottomMargin) {
            this.marginBottom = bottomMargin;
            return this;
        }

        /**
         * Without a listener, getMenuView adds no click handler.
         */
        public TextMenuBuilder menuItemClick(OnMenuItemListener onMenuItemListener) {
            this.mOnMenuItemListener = onMenuItemListener;
            return this;
        }
    }
}
