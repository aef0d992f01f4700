/*
 * Base class for title bar menu items. It holds the click listener, four margins, four paddings
 * and a weak reference to the context, from which subclasses build their view in getMenuView. The
 * weak reference lets a subclass release its cached view once the context is gone.
 * resetMenuRightMargin enforces a minimum right margin on a view laid out by TitleBar.
 */
package com.selmero.reader.ui.titlebar;

import android.content.Context;
import android.view.View;

import com.selmero.reader.app.APP;
import com.selmero.reader.util.Util;

import java.lang.ref.WeakReference;

public abstract class Menu<T extends View> {

    protected OnMenuItemListener mOnMenuItemListener;

    /**
     * Set by setContextRef and held weakly, so a menu that outlives its screen does not keep that
     * context alive.
     */
    protected WeakReference<Context> mContextRef;

    protected T mView;

    protected int mLeftMargin;

    protected int mRightMargin;

    protected int mTopMargin;

    protected int mBottomMargin;

    protected int mPaddingLeft;

    protected int mPaddingRight;

    protected int mPaddingTop;

    protected int mPaddingBottom;

    public static final int DEFAULT_PADDING = 13;

    public static final int DEFAULT_MARGIN = 3;

    public Menu() {
    }

    public Menu(OnMenuItemListener onMenuItemListener, int leftMargin, int rightMargin) {
        // Top and bottom margins default to zero in this form.
        this(onMenuItemListener, leftMargin, 0, rightMargin, 0);
    }

    public Menu(OnMenuItemListener onMenuItemListener, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        this.mOnMenuItemListener = onMenuItemListener;
        this.mLeftMargin = leftMargin;
        this.mRightMargin = rightMargin;
        this.mTopMargin = topMargin;
        this.mBottomMargin = bottomMargin;
    }

    public interface OnMenuItemListener {
        void onMenuItemClick(View v);
    }

    public abstract T getMenuView();

    public int getBottomMargin() {
        return mBottomMargin;
    }

    public int getLeftMargin() {
        return mLeftMargin;
    }

    public int getRightMargin() {
        return mRightMargin;
    }

    public int getTopMargin() {
        return mTopMargin;
    }

    public boolean hasPadding() {
        // True only when all four paddings are non-zero; a menu with only horizontal padding
        // returns false.
        return mPaddingLeft != 0 && mPaddingTop != 0 && mPaddingRight != 0 && mPaddingBottom != 0;
    }

    public void setContextRef(Context context) {
        this.mContextRef = new WeakReference<>(context);
    }

    public static void resetMenuRightMargin(View v) {
        if (v != null && v.getLayoutParams() instanceof TitleBar.LayoutParams) {
            TitleBar.LayoutParams lp = (TitleBar.LayoutParams) v.getLayoutParams();
            // Raises the right margin to at least DEFAULT_MARGIN dp converted to pixels, leaving a
            // larger existing margin unchanged. The params are set again so the change is applied.
            lp.rightMargin = Math.max(lp.rightMargin, Util.dipToPixel(APP.getContext(), DEFAULT_MARGIN));
            v.setLayoutParams(lp);
        }
    }
}
