/*
 * Lays out a title bar: a navigation view at the left, a title block (with an optional subtitle)
 * spread across the full width, menu views packed from the right, and other children placed by
 * their horizontal gravity. onMeasure adds up the widths of the nav view, the menus and the custom
 * views. It also pads the title container equally on both sides, by the wider of nav and menus, so
 * the text stays centered over the whole bar. onLayout places views in the same order, moving the
 * left and right free edges inward. In immersive mode every child is shifted down by the status
 * bar height, and dispatchDraw can paint a colored cover over that strip. The bar creates the nav,
 * title and menu views itself and tags them INNER, while views added any other way default to
 * CUSTOM.
 */
package com.selmero.reader.ui.titlebar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.resources.R;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.util.Util;

import java.util.ArrayList;
import java.util.List;

public class TitleBar extends ViewGroup {
    /**
     * These values are in dp. init converts the inset, nav padding and button-height constants to
     * pixels with Util.dipToPixel.
     */
    public static final int DEFAULT_CONTENTINSET = 13;
    public static final int DEFAULT_MAX_BUTTON_HEIGHT = 80;
    public static final int DEFAULT_NAV_PADDING_RIGHT = 21;
    public static final int DEFAULT_NAV_PADDING_LEFT = 16;
    public static final int DEFAULT_TITLE_COLOR = 0xFF222222;
    public static final int DEFAULT_TEXT_SIZE = 17;

    /**
     * Vertical container holding the title text and, once a subtitle is set, the subtitle below
     * it. It is created on the first non-empty title or subtitle and kept from then on.
     */
    private LinearLayout mTitleRoot;
    private TextView mTitleTextView;

    private CharSequence mTitleText;
    private Typeface mTitleTypeface;

    private TextView mSubTitleTextView;
    /**
     * Public, so callers can read or assign it directly. A nav icon view created later takes this
     * color, and setTitleColor also pushes it to an existing title view.
     */
    public int mTitleTextColor;
    public int mSubTitleTextColor;

    /**
     * Navigation view at the left edge: either an IconView from setNavigationIcon or a TextView
     * from setNavigationText. Whichever is created first is reused by both setters.
     */
    private View mNavButtonView;

    /**
     * Menu views in the order they were added. onLayout packs them right to left, so the first one
     * added sits at the right edge.
     */
    private final ArrayList<View> mMenuViews = new ArrayList<>();
    /**
     * Scratch list that addCustomViewsWithGravity refills for each gravity pass in onLayout; it is
     * cleared when the pass ends.
     */
    private final ArrayList<View> mTempViews = new ArrayList<>();

    /**
     * Upper bound in pixels on a child's height whenever its height spec is not EXACTLY; see
     * measureChildConstrained.
     */
    private int mMaxButtonHeight;
    /**
     * Only the vertical part is read. It is the fallback vertical gravity for children whose
     * layout_gravity has none.
     */
    private int mGravity = Gravity.START | Gravity.CENTER_VERTICAL;

    /**
     * When true and no laid-out child has a positive measured size, onMeasure reports a height of
     * zero.
     */
    private boolean mCollapsible;

    private int mContentInsetLeft;
    private int mContentInsetRight;

    private int mNavPaddingLeft;
    private int mNavPaddingRight;
    private int mNavPaddingTop;
    private int mNavPaddingBottom;

    private int mTitlePadding;

    private boolean mTittleCenter;

    private String mNavIcon;

    private boolean mImmersive;
    /**
     * Zero unless setImmersive(true) was called. Layout shifts every child down by this amount,
     * and measure adds it to the bar height.
     */
    private int mStatusBarHeight;
    private Paint mStatusBarPaint;
    private Paint mLinePaint;

    private boolean mIsEnableDrawCover = true; //是否开启沉浸式的蒙层

//------------------------------------------------------------------
//
// Construction
//
//------------------------------------------------------------------

    public TitleBar(Context context) {
        super(context);

        init(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    /**
     * Runs before any child exists, so the paddings set here only reach nav and title views that
     * the setters create later.
     */
    private void init(Context context, AttributeSet attrs) {
        mTitleTextColor=ContextCompat.getColor(context,R.color.title_bar_title_color);
        mSubTitleTextColor=ContextCompat.getColor(context,R.color.text_two_level_color);

        mMaxButtonHeight = Util.dipToPixel(context, DEFAULT_MAX_BUTTON_HEIGHT);
        mContentInsetLeft = Util.dipToPixel(context, DEFAULT_CONTENTINSET);
        mNavPaddingLeft = Util.dipToPixel(context, DEFAULT_NAV_PADDING_LEFT);
        mNavPaddingRight = Util.dipToPixel(context, DEFAULT_NAV_PADDING_RIGHT);
        mNavPaddingTop = 0;
        mNavPaddingBottom = 0;
        mTitlePadding=0;

        mContentInsetRight = Util.dipToPixel(context, DEFAULT_CONTENTINSET);

        //设置状态栏画笔
        mStatusBarPaint = new Paint();
        // The starting cover color comes from SkinHolder.StatusBar; setStatusBarColor can replace
        // it.
        mStatusBarPaint.setColor(SkinHolder.StatusBar.getColor());

        //底部bar的颜色
        mLinePaint = new Paint();
        mLinePaint.setColor(getResources().getColor(R.color.segment_line_color));
    }

    /**
     * Measures the nav view, then the menus, then the title, then the custom views, because each
     * step uses the width the earlier steps already claimed.
     */
    @Override
    public void onMeasure ( int widthMeasureSpec, int heightMeasureSpec ) {

        // In immersive mode the status bar height is the starting floor for the content height;
        // taller children raise it.
        int height = 0;
        if ( mImmersive ) {
            height = mStatusBarHeight;
        }

        int width = 0;

        int leftWidth = 0;
        int rightWidth = 0;

        if ( shouldLayout ( mNavButtonView ) ) {
            // The nav view is measured with no width used yet, so it may claim up to the full
            // available width.
            measureChildConstrained ( mNavButtonView, widthMeasureSpec, 0, heightMeasureSpec, 0 , mMaxButtonHeight );
            leftWidth += mNavButtonView.getMeasuredWidth() + getHorizonTalMargins ( mNavButtonView );
            height = Math.max ( height, mNavButtonView.getMeasuredHeight() + getVerticalMargins ( mNavButtonView ) );
        }

        // The left side is at least the left inset even with no nav view. Example at 3x density:
        // with a 39 px inset and a 120 px nav view, leftWidth is 120.
        leftWidth = Math.max(mContentInsetLeft, leftWidth);
        // rightWidth starts equal to the left side, so the title padding below covers whichever
        // side is wider.
        rightWidth = Math.max(mContentInsetLeft, leftWidth);

        int menuWidth = 0;
        if ( !mMenuViews.isEmpty() ) {
            for ( View item : mMenuViews ) {
                if ( shouldLayout ( item ) ) {
                    // Each menu is measured with only the left side counted as used. Menu widths
                    // are not subtracted from one another, so every menu sees the same remaining
                    // width.
                    measureChildConstrained( item, widthMeasureSpec, leftWidth, heightMeasureSpec, 0, mMaxButtonHeight );
                    menuWidth += item.getMeasuredWidth() + getHorizonTalMargins ( item );
                    height = Math.max ( height, item.getMeasuredHeight() + getVerticalMargins ( item ) );
                }
            }
        }

        // Continuing the example with menus totalling 90 px: rightWidth = max(120, max(39, 90)) =
        // 120, and leftWidth = 120 + 90 = 210, the width nav and menus use together.
        rightWidth = Math.max(rightWidth, Math.max ( mContentInsetRight, menuWidth ) );
        leftWidth = leftWidth + Math.max(mContentInsetRight, menuWidth);

        if ( shouldLayout(mTitleRoot) ) {
            // The title container spans the whole bar and gets the same padding on both sides, the
            // wider of nav and menus. Its text is therefore centered on the bar yet never runs
            // under either side. The padding is rewritten on every measure pass.
            mTitleRoot.setPadding(rightWidth, 0, rightWidth, 0);
            measureChildConstrained ( mTitleRoot, widthMeasureSpec, leftWidth, heightMeasureSpec, 0, mMaxButtonHeight );
            // The title container's height does not raise the bar height.
            height = Math.max ( height, 0 );
        }

        // Only CUSTOM children are measured here. Each one consumes width after the nav view and
        // menus, and can raise the height.
        for ( int i = 0, count = getChildCount(); i < count; i++ ) {
            View child = getChildAt(i);

            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if ( lp.mViewType != LayoutParams.CUSTOM ) {
                continue;
            }

            if ( !shouldLayout ( child ) ) {
                continue;
            }

            if ( child == mTitleRoot ) {
                continue;
            }
            measureChildConstrained(child, widthMeasureSpec, leftWidth, heightMeasureSpec, 0, mMaxButtonHeight);
            leftWidth += child.getMeasuredWidth() + getHorizonTalMargins(child);
            height = Math.max(height, child.getMeasuredHeight() + getVerticalMargins(child));
        }
        // Padding is added after the children so the size covers content plus padding. The size is
        // then raised to the suggested minimum and resolved against the parent spec.
        width = leftWidth + (getPaddingLeft() + getPaddingRight());
        height = height + (getPaddingTop() + getPaddingBottom());

        width = Math.max(width, getSuggestedMinimumWidth());
        width = resolveSize(width, widthMeasureSpec);

        height = Math.max(height, getSuggestedMinimumHeight());
        height = resolveSize(height, heightMeasureSpec);

        // Collapsing forces zero height. Otherwise the status bar height is added on top of the
        // resolved height, so even an EXACTLY height grows by the status bar.
        if ( shouldCollapse() ) {
            height = 0;
        } else {
            height = height + mStatusBarHeight;
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Places views in this order: nav, title, menus, then the LEFT, RIGHT and CENTER custom
     * groups. Each group is confined to the space the earlier ones left.
     */
    @SuppressLint ( "RtlHardcoded" )
    @Override
    public void onLayout ( boolean changed, int l, int t, int r, int b ) {
        // left and right are the free edges. Each placed child moves one of them inward.
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        if ( shouldLayout ( mNavButtonView ) ) {
            left = layoutChildLeft ( mNavButtonView, left, right, false );
        }

        if ( shouldLayout ( mTitleRoot ) ) {
            int top = getChildTop ( mTitleRoot );
            int width = mTitleRoot.getMeasuredWidth();
            int height = mTitleRoot.getMeasuredHeight();
            // The title container is placed from x = 0 at its measured width, which measure made
            // the full bar width. It overlaps the nav view and menus, and its padding keeps the
            // text clear of them.
            mTitleRoot.layout ( 0, top + mStatusBarHeight, width, top + height + mStatusBarHeight );
        }

        // menuRight tracks the right edge as menus are packed from right to left.
        int menuRight = right;
        if ( !mMenuViews.isEmpty() ) {
            //reset the rightmargin of the first shown menu item in layout phase
            boolean resetMargin = true;
            for ( int i = 0; i < mMenuViews.size(); i++ ) {
                if ( !shouldLayout ( mMenuViews.get ( i ) ) ) {
                    //如果当前的menu不能展示，就再找下一个menu.
                    continue;
                }
                if ( resetMargin ) {
                    // Only the first visible menu, the one at the right edge, has its right margin
                    // reset by Menu.resetMenuRightMargin; later menus keep their margins.
                    Menu.resetMenuRightMargin ( mMenuViews.get ( i ) );  //  利用menu将menu面板右边距重置。
                    resetMargin = false;
                }
                // left is passed as the lower bound, so a menu that would cross the nav view is
                // pinned against it.
                menuRight = layoutChildRight ( mMenuViews.get ( i ), left, menuRight, false );
            }
        }
        // The custom views' free span is narrowed by the content insets. left becomes at least
        // mContentInsetLeft from x = 0, and right stays inside the right padding plus inset and
        // left of the menus.
        left = Math.max ( left, mContentInsetLeft );
        right = Math.min ( menuRight, ( getWidth() - getPaddingRight() - mContentInsetRight ) );

        // Custom view: START
        {
            // LEFT-gravity custom views, which include START and NO_GRAVITY, are packed rightward
            // from the left edge in child order.
            addCustomViewsWithGravity ( mTempViews, Gravity.LEFT );
            int count = mTempViews.size();
            for ( int i = 0; i < count; i++ ) {
                left = layoutChildLeft ( mTempViews.get ( i ), left, right, false );
            }
        }

        // Custom view: END
        {
            // RIGHT-gravity custom views are packed leftward from the right edge, so the first
            // child sits rightmost.
            addCustomViewsWithGravity ( mTempViews, Gravity.RIGHT );
            int count = mTempViews.size();
            for ( int i = 0; i < count; i++ ) {
                right = layoutChildRight ( mTempViews.get ( i ), left, right, false );
            }
        }

        // Custom view: CENTER
        {
            addCustomViewsWithGravity ( mTempViews, Gravity.CENTER_HORIZONTAL );

            if ( !mTempViews.isEmpty() ) {
                int width = getViewListMeasuredWidth(mTempViews);
                // This is the centered span of the whole centered group over the padded width.
                // Example: width 1080, no padding and a 300 px group give 390..690. With right at
                // 600 the group shifts left by 90 to start at 300. If 390 were already left of
                // left, the group would start at left instead.
                int centerLeft = getPaddingLeft() + ( getWidth() - getPaddingLeft() - getPaddingRight() ) /2 - width/2;
                int centerRight = centerLeft + width;
                if ( centerLeft < left ) {
                    //do nothing
                } else if ( centerRight > right ) {
                    left = centerLeft - (centerRight - right);
                } else {
                    left = centerLeft;
                }
            }

            // The group is then packed from the chosen start; with an empty list this loop does
            // nothing.
            int count = mTempViews.size();
            for ( int i = 0; i < count; i++ ) {
                left = layoutChildLeft ( mTempViews.get ( i ), left, right, false );
            }
        }
        // Cleared so the scratch list holds no child references between passes.
        mTempViews.clear();
    }

    /**
     * Replaces the list contents with the visible CUSTOM children whose normalized horizontal
     * gravity equals the given value, in child order.
     */
    private void addCustomViewsWithGravity(List<View> views, int gravity) {
        final int childCount = getChildCount();

        views.clear();

        for ( int i = 0; i < childCount; i++ ) {
            final View child = getChildAt(i);
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if ( lp.mViewType == LayoutParams.CUSTOM && shouldLayout(child) &&
                    getChildHorizontalGravity(lp.gravity) == gravity) {
                views.add(child);
            }
        }
    }
    /**
     * @param child       Child to lay out
     * @param cl          Left edge to place the child
     * @param cr          Right edge to place the child
     * @param inset       true to align childs to content inset, false to align to available edge
     *
     * @return the right edge left over for the next child
     */
    private int layoutChildRight ( View child, int cl, int cr, boolean inset ) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        int l = cr - ( inset ? Math.max ( mContentInsetRight, lp.rightMargin ) : lp.rightMargin );
        int top = getChildTop ( child );
        int width = child.getMeasuredWidth();
        int height = top + child.getMeasuredHeight();
        int childLeft = l - width;
        if ( childLeft < cl ) {
            childLeft = cl + lp.leftMargin;
        }
        child.layout ( childLeft, top + mStatusBarHeight, l, height + mStatusBarHeight );
        int r = l - ( width + lp.leftMargin );
        return r;
    }

    /**
     * @param child       Child to lay out
     * @param cl          Left edge to place the child
     * @param cr          Right edge to place the child
     * @param inset       true to align childs to content inset, false to align to available edge
     *
     * @return the left edge left over for the next child
     */
    private int layoutChildLeft ( View child, int cl, int cr, boolean inset ) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        int l = cl + ( inset ? Math.max ( mContentInsetLeft, lp.leftMargin ) : lp.leftMargin );
        int top = getChildTop ( child );
        int width = child.getMeasuredWidth();
        int r = l + width;
        if ( r >= cr ) {
            r = cr - lp.rightMargin;
        }
        int height = top + child.getMeasuredHeight();
        child.layout ( l, top + mStatusBarHeight, r, height + mStatusBarHeight );
        return l + ( width + lp.rightMargin );
    }

    @SuppressLint ( "RtlHardcoded" )
    private int getChildHorizontalGravity ( int gravity ) {
        final int absGrav = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        switch ( absGrav ) {
            case Gravity.CENTER_HORIZONTAL:
            case Gravity.LEFT:
            case Gravity.RIGHT:
                return absGrav;
            default:
                return Gravity.LEFT;
        }
    }

    /**
     * Both margin helpers cast, so every child must carry MarginLayoutParams. checkLayoutParams
     * and generateLayoutParams make addView convert other params to TitleBar.LayoutParams.
     */
    private int getVerticalMargins ( View child ) {
        MarginLayoutParams mlp = (MarginLayoutParams) child.getLayoutParams();
        return mlp.topMargin + mlp.bottomMargin;
    }

    private int getHorizonTalMargins(View child) {
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        return mlp.leftMargin + mlp.rightMargin;
    }

    /**
     * Sums each view's measured width and margins, counting negative margins as zero, to get the
     * width the centered group occupies.
     */
    private int getViewListMeasuredWidth(List<View> views) {
        final int size = views.size();
        int totalWidth = 0;
        for (int i = 0;i < size;i++) {
            View v = views.get(i);
            ViewGroup.MarginLayoutParams lp = (LayoutParams)v.getLayoutParams();
            int sb = lp.leftMargin;
            int ex = lp.rightMargin;
            sb = Math.max(0, sb);
            ex = Math.max(0, ex);
            totalWidth += sb + v.getMeasuredWidth() + ex;
        }
        return totalWidth;
    }

    /**
     * Returns a top edge measured within the area below the status bar; callers add
     * mStatusBarHeight. TOP ignores topMargin, while BOTTOM honors bottomMargin.
     */
    private int getChildTop ( View child ) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        int childHeight = child.getMeasuredHeight();
        switch ( getChildVerticalGravity ( lp.gravity ) ) {
            case Gravity.TOP:
                return getPaddingTop();

            case Gravity.BOTTOM:
                return getHeight() - getPaddingBottom() - childHeight - lp.bottomMargin - mStatusBarHeight;

            // Centered case: split the free height evenly, make sure the top margin fits above,
            // then shift up so the bottom margin fits below, never past zero. Example: height 240,
            // no padding or status bar and a 100 px child give spaceAbove 70. With bottomMargin
            // 90, spaceBelow of 70 is 20 short, so spaceAbove becomes 50.
            default: {
                int paddingTop = getPaddingTop();
                int paddingBottom = getPaddingBottom();
                int height = getHeight() - mStatusBarHeight;
                int spaceAvailable = height - paddingTop - paddingBottom - childHeight;
                int spaceAbove = spaceAvailable / 2;
                if ( spaceAbove < lp.topMargin ) {
                    spaceAbove = lp.topMargin;
                } else {
                    final int spaceBelow = height - paddingBottom - childHeight -
                            spaceAbove - paddingTop;
                    if ( spaceBelow < lp.bottomMargin ) {
                        spaceAbove = Math.max ( 0, spaceAbove - ( lp.bottomMargin - spaceBelow ) );
                    }
                }
                return paddingTop + spaceAbove;
            }
        }
    }

    /**
     * An explicit TOP, BOTTOM or CENTER_VERTICAL wins. Otherwise mGravity supplies the vertical
     * gravity, which is CENTER_VERTICAL as initialized.
     */
    private int getChildVerticalGravity ( int gravity ) {
        final int vgrav = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        switch ( vgrav ) {
            case Gravity.TOP:
            case Gravity.BOTTOM:
            case Gravity.CENTER_VERTICAL:
                return vgrav;
            default:
                return mGravity & Gravity.VERTICAL_GRAVITY_MASK;
        }
    }

    /**
     * True only when the view is attached directly to this bar; used to avoid adding a view twice.
     */
    private boolean isChild ( View child ) {
        return child != null && child.getParent() == this;
    }

    /**
     * Measures a child after subtracting the padding, its margins and the used space. Any height
     * spec other than EXACTLY becomes EXACTLY at min(available, topHeigth), or at topHeigth when
     * unspecified. Example: with AT_MOST 200 and a 240 cap, a wrap_content child is measured at
     * exactly 200.
     */
    private void measureChildConstrained(View child, int parentWidthSpec, int widthUsed,
                                         int parentHeightSpec, int heightUsed,int topHeigth) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();

        int childWidthSpec = getChildMeasureSpec(parentWidthSpec,
                getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin
                        + widthUsed, lp.width);
        int childHeightSpec = getChildMeasureSpec(parentHeightSpec,
                getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin
                        + heightUsed , lp.height);
        final int heightSpecMode = MeasureSpec.getMode(childHeightSpec);
        if (heightSpecMode != MeasureSpec.EXACTLY) {
            // limit the child to at most topHeigth and measure it exactly
            final int heightSize = heightSpecMode != MeasureSpec.UNSPECIFIED
                    ? Math.min(MeasureSpec.getSize(childHeightSpec), topHeigth) : topHeigth;

            childHeightSpec = MeasureSpec.makeMeasureSpec(heightSize,
                    MeasureSpec.EXACTLY);
        }

        // The title container always gets the parent's full spec size as an exact width, ignoring
        // widthUsed and its own layout width. The symmetric padding set in onMeasure depends on
        // this.
        if (child == mTitleRoot) {
            childWidthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(parentWidthSpec),
                MeasureSpec.EXACTLY);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Only records state and does not request layout, so the new status bar height applies on the
     * next measure and layout pass.
     */
    public void setImmersive ( boolean immersive ) {
        mImmersive = immersive;
        if ( mImmersive ) {
            mStatusBarHeight = Util.getStatusBarHeight ();
        } else {
            mStatusBarHeight = 0;
        }
    }

    @Override
    public void dispatchDraw ( Canvas canvas ) {
        // The bottom line is drawn before the children, so they paint over it. The status bar
        // cover is drawn after them, so it covers any child pixels in that strip.
        drawBgLine(canvas);
        super.dispatchDraw ( canvas );

        if ( mIsEnableDrawCover ) {
            if ( mImmersive && SkinHolder.StatusBar.shouldDrawCover() ) {
                // The cover spans from the top down to mStatusBarHeight. It is drawn only when
                // immersive, enabled and SkinHolder.StatusBar.shouldDrawCover() returns true.
                canvas.drawRect ( 0, 0, getRight(), mStatusBarHeight, mStatusBarPaint );
            }
        }
    }

    /**
     * 绘制标题栏底部线条。
     */
    private void drawBgLine(Canvas canvas){
        // Drawn only when PluginRely.isIReader() returns true, with the segment line color set in
        // init.
        if(PluginRely.isIReader()){
            canvas.drawLine(0,getHeight()-5, getWidth(), getHeight(),mLinePaint);
        }
    }

    @Override
    public boolean checkLayoutParams ( ViewGroup.LayoutParams p ) {
        // Anything that is not a TitleBar.LayoutParams fails, so addView routes it through
        // generateLayoutParams. The casts in measure and layout rely on this.
        return super.checkLayoutParams ( p ) && p instanceof LayoutParams;
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        // Default params get START | CENTER_VERTICAL gravity from the two-argument constructor.
        // They stay CUSTOM until addChildView retags them.
        return new LayoutParams ( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
    }

    @Override
    public LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams
                ? new LayoutParams(p)
                : p instanceof MarginLayoutParams
                        ? new LayoutParams(p)
                        : new LayoutParams(p);

    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get their layout_gravity from attributes and keep the CUSTOM
        // type.
        return new LayoutParams(getContext(), attrs);
    }

//------------------------------------------------------------------
//
// LayoutParams: TitleBar.LayoutParams
//
//------------------------------------------------------------------

    /**
     * Layout information for child views of TitleBar
     *
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        /**
         * CUSTOM marks views placed by gravity in the custom passes. INNER marks the nav, title
         * and menu views, which measure and layout handle in their own steps.
         */
        static final int CUSTOM = 0;
        static final int INNER = 1;

        int mViewType = CUSTOM;

        /**
         * The gravity setting for this child
         *
         * @see Gravity
         */
        public int gravity = Gravity.NO_GRAVITY;

        public LayoutParams ( Context c, AttributeSet attrs ) {
            super ( c, attrs );
            gravity = 0;

            TypedArray a = c.obtainStyledAttributes ( attrs, com.selmero.reader.common.R.styleable.TitleBar_Layout );
            gravity = a.getInt ( com.selmero.reader.common.R.styleable.TitleBar_Layout_android_layout_gravity, Gravity.NO_GRAVITY );

            a.recycle();
        }

        public LayoutParams ( int width, int height ) {
            super ( width, height );
            this.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        }

        /**
         * Wrap-content width and match-parent height with the given gravity.
         */
        public LayoutParams ( int gravity ) {
            this ( WRAP_CONTENT, MATCH_PARENT, gravity );
        }

        public LayoutParams ( int width, int height, int gravity ) {
            super ( width, height );
            this.gravity = gravity;
        }

        /**
         * Takes only what the base constructor copies; gravity keeps its NO_GRAVITY initializer.
         */
        public LayoutParams ( ViewGroup.LayoutParams source ) {
            super ( source );
        }

        /**
         * Copies the margins explicitly on top of the base copy; gravity keeps NO_GRAVITY.
         */
        public LayoutParams ( MarginLayoutParams source ) {
            super ( source );
            copyMarginsFromCompat ( source );
        }

        /**
         * Copies the margins of the given MarginLayoutParams.
         */
        public void copyMarginsFromCompat ( MarginLayoutParams source ) {
            this.leftMargin = source.leftMargin;
            this.topMargin = source.topMargin;
            this.rightMargin = source.rightMargin;
            this.bottomMargin = source.bottomMargin;
        }
    }

    /**
     * Returns the last text passed to setTitleInner, even if that text was empty or null and no
     * title view exists.
     */
    public CharSequence getTitle () {
        return mTitleText;
    }

    public void setTitle ( int resId ) {
        setTitle(getContext().getText(resId));
    }

    /**
     * @param title       Title to set
     */
    public void setTitle ( CharSequence title ) {
        setTitleInner(title, null, false);
    }

    /**
     * Applies one color to the nav view, the title and each menu item according to its type.
     * TextView gets a text color, ImageView a color filter, and ITitlebarMenu its own
     * setColorFilter. Order matters: a TextView that also implements ITitlebarMenu gets only the
     * text color, and other views are left unchanged.
     */
    public void setColorFilter ( @ColorInt int color ) {
        if ( mNavButtonView != null && mNavButtonView instanceof ImageView ) {
            ( (ImageView) mNavButtonView ).setColorFilter ( color );
        }
        setTitleColor(color);
        if ( mNavButtonView != null && mNavButtonView instanceof ImageView ) {
            ( (ImageView) mNavButtonView ).setColorFilter ( color );
        } else if ( mNavButtonView != null && mNavButtonView instanceof TextView ) {
            ( (TextView) mNavButtonView ).setTextColor ( color );
        }
        setTitleColor(color);
        if ( getMenu() != null && getMenu().size() > 0 ) {
            for ( int i = 0; i < getMenu().size(); i++ ) {
                View item = getMenu().get ( i );
                if ( item instanceof TextView ) {
                    ( (TextView) item ).setTextColor ( color );
                } else if ( item instanceof ImageView ) {
                    ( (ImageView) item ).setColorFilter ( color );
                } else if(item instanceof ITitlebarMenu) {
                    ((ITitlebarMenu)item).setColorFilter(color);
                }
            }
        }

    }

    public void setTitleCenter(int resId) {
        setTitleCenter(getContext().getText(resId));
    }

    public void setTitleCenter(CharSequence title) {
        setTitleCenter(title,true);
    }

    /*
     * 设置居中标题，isNoVip为true时超过8个字符的标题会被截断
     * */
    public void setTitleCenter(CharSequence title,boolean isNoVip) {

        CharSequence titleStr = title;
        // With isNoVip set, "ABCDEFGHIJ" becomes "ABCDEFGH...". The title must be non-null when
        // isNoVip is true, because its length is read.
        if(isNoVip&&title.length()>8){
            titleStr = title.subSequence(0,8)+"...";
        }
        setTitleInner(titleStr, null, true);
    }

    /**
     * Applies the same eight-character truncation to the title only; the subtitle is passed
     * through untouched.
     */
    public void setTitleCenter(CharSequence title, boolean isNoVip,CharSequence subTitle) {

        CharSequence titleStr = title;
        if(isNoVip&&title.length()>8){
            titleStr = title.subSequence(0,8)+"...";
        }
        setTitleInner(titleStr, subTitle, true);
    }

    /**
     * Stored even before the title view exists, so setTitleInner can apply it when it creates the
     * view.
     */
    public void setTitleColor ( @ColorInt int color ) {
        mTitleTextColor = color;
        if ( mTitleTextView != null ) {
            mTitleTextView.setTextColor(mTitleTextColor);
        }
    }

    public void setNavigationIcon( int resId ) {
        // The string resource is the icon text the IconView shows; it is also kept in mNavIcon.
        mNavIcon = getResources().getString(resId);
        setNavigationIcon(mNavIcon);
    }

    public void setNavigationIconDefault() {
        String resId = getContext().getResources().getString(R.string.icon_arrow_left);
        setNavigationIcon(resId);
    }

    /**
     * A non-null icon creates the IconView once, with the nav paddings current at that moment, and
     * adds it as an INNER child; later calls only change its text. A null icon detaches the nav
     * view but keeps the reference. A later non-null call then sets text on the detached view
     * without adding it back.
     */
    private void setNavigationIcon( String iconRes ) {
        if( iconRes != null ) {
            if ( mNavButtonView == null ) {
                IconView iconView = new IconView(getContext());
                iconView.setTextSize(22);
                iconView.setGravity(Gravity.CENTER);
                iconView.setTextColor(this.mTitleTextColor);
                LayoutParams lp = generateDefaultLayoutParams();
                // Horizontal START maps to LEFT, and the vertical part falls back to the bar's
                // CENTER_VERTICAL.
                lp.gravity = Gravity.START;
                iconView.setLayoutParams(lp);
                iconView.setPadding ( mNavPaddingLeft, mNavPaddingTop, mNavPaddingRight, mNavPaddingBottom );
                if ( !isChild ( iconView ) ) {
                    addChildView ( iconView );
                }
                mNavButtonView = iconView;
            }
        } else {
            if ( mNavButtonView != null && isChild ( mNavButtonView ) ) {
                removeView ( mNavButtonView );
            }
        }
        // Runs in both branches, so a null icon also clears the text of the detached view.
        if ( mNavButtonView != null ) {
            ((TextView)mNavButtonView).setText(iconRes);
        }
    }

    /**
     * 扩展左上角的tab按钮，使其支持文本格式和各类自定属性
     */
    public void setNavigationText(Typeface typeface, String name, int size, int color) {
        // On the first call a TextView is created and added. When a nav view already exists it is
        // reused, and added back to the bar if it is detached.
        if ( mNavButtonView == null ) {
            TextView textView = new TextView(getContext());
            LayoutParams lp = generateDefaultLayoutParams();
            textView.setLayoutParams(lp);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(mNavPaddingLeft, mNavPaddingTop, mNavPaddingRight, mNavPaddingBottom);
            mNavButtonView = textView;
            if ( !isChild(textView) ) {
                addChildView ( textView );
            }
        } else {
            if ( mNavButtonView != null && !isChild ( mNavButtonView ) ) {
                addChildView ( mNavButtonView );
            }
        }

        // The size here uses the TextView default unit, scaled pixels.
        if (mNavButtonView!=null) {
            ((TextView)mNavButtonView).setTypeface(typeface);
            ((TextView)mNavButtonView).setText(name);
            ((TextView)mNavButtonView).setTextColor(color);
            ((TextView)mNavButtonView).setTextSize(size);
        }
    }

    /**
     * Builds the title container on first use and sets both texts on every call. It attaches the
     * container once, with a gravity chosen by center. Passing null or empty texts clears the
     * existing views rather than removing them.
     */
    private void setTitleInner ( CharSequence title, CharSequence subtitle, boolean center ) {
        if ( !TextUtils.isEmpty ( title ) ) {
            if ( mTitleRoot == null ) {
                Context context = getContext();
                mTitleRoot = new LinearLayout ( context );
                mTitleRoot.setOrientation ( LinearLayout.VERTICAL );
                mTitleTextView = new TextView ( context );
                mTitleTextView.setSingleLine();
                mTitleTextView.setGravity ( Gravity.CENTER );
                mTitleTextView.setTextSize ( TypedValue.COMPLEX_UNIT_SP, 17 );
                mTitleTextView.setEllipsize ( TextUtils.TruncateAt.END );
                mTitleTextView.setPadding ( mTitlePadding, 0, mTitlePadding, 0 );
                mTitleTextView.setTextColor ( mTitleTextColor );
                if ( mTitleTypeface != null ) {
                    mTitleTextView.setTypeface ( mTitleTypeface );
                }
                mTitleRoot.addView ( mTitleTextView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
            }
        }
        // A subtitle created together with the container uses 12 sp; one added to an existing
        // container uses 10 sp.
        if ( !TextUtils.isEmpty ( subtitle ) ) {
            Context context = getContext();
            //add title and subtitle container
            if ( mTitleRoot == null ) {
                mTitleRoot = new LinearLayout ( context );
                mTitleRoot.setOrientation ( LinearLayout.VERTICAL );
                mTitleTextView = new TextView ( context );
                mTitleTextView.setSingleLine();
                mTitleTextView.setGravity ( Gravity.CENTER );
                mTitleTextView.setTextSize ( TypedValue.COMPLEX_UNIT_SP, 17 );
                mTitleTextView.setEllipsize ( TextUtils.TruncateAt.END );
                mTitleTextView.setPadding ( mTitlePadding, 0, mTitlePadding, 0 );
                mTitleTextView.setTextColor ( mTitleTextColor );
                if ( mTitleTypeface != null ) {
                    mTitleTextView.setTypeface ( mTitleTypeface );
                }
                mTitleRoot.addView ( mTitleTextView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );

                mSubTitleTextView = new TextView ( context );
                mSubTitleTextView.setSingleLine();
                mSubTitleTextView.setGravity ( Gravity.CENTER );
                mSubTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                mSubTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
                mSubTitleTextView.setTextColor(mSubTitleTextColor);
                mTitleRoot.addView(mSubTitleTextView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            } else {
                //add subtitle container
                if ( mSubTitleTextView == null ) {
                    mSubTitleTextView = new TextView ( context );
                    mSubTitleTextView.setSingleLine();
                    mSubTitleTextView.setGravity ( Gravity.CENTER );
                    mSubTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    mSubTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
                    mSubTitleTextView.setTextColor(mSubTitleTextColor);
                    mTitleRoot.addView(mSubTitleTextView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                }
            }
        }
        // Gravity is set only while attaching, so the first call decides whether the title block
        // is centered or start-aligned.
        if ( mTitleRoot != null && !isChild ( mTitleRoot ) ) {
            if ( center ) {
                mTitleRoot.setGravity ( Gravity.CENTER );
            } else {
                mTitleRoot.setGravity ( Gravity.START | Gravity.CENTER_VERTICAL );
            }
            addChildView ( mTitleRoot );
        }
        // The center flag is set here and never cleared by this method.
        if ( center ) {
            mTittleCenter = true;
        }
        if ( mTitleTextView != null ) {
            mTitleTextView.setText ( title );
        }
        if ( mSubTitleTextView != null ) {
            mSubTitleTextView.setText ( subtitle );
        }
        mTitleText = title;
    }

    public void setTitleTypeface(Typeface typeface) {
        mTitleTypeface = typeface;
        // A null typeface is stored but not applied, so the current view keeps its typeface and a
        // view created later gets none.
        if ( mTitleTextView != null && typeface != null ) {
            mTitleTextView.setTypeface ( mTitleTypeface );
        }
    }

    public void setTitleSize(float size) {
        if ( mTitleTextView != null ) {
            // The size is in dp here, while the title view is created at 17 sp. Nothing happens
            // before the title view exists.
            mTitleTextView.setTextSize ( TypedValue.COMPLEX_UNIT_DIP, size );
        }
    }

    /**
     * setTitle Padding
     *
     */
    public void setTitlePadding ( int padding ) {
        // Applies only to a title view created after this call; an existing view's padding is
        // unchanged.
        mTitlePadding = padding;
    }

    /**
     * add fake bold to the title
     * @param isBold true: set fake bold
     */
    public void setFakeBoldText (boolean isBold) {
        if(mTitleTextView != null)
            mTitleTextView.getPaint().setFakeBoldText(isBold);
    }

    /**
     * shouldLayout already skips GONE views, and the extra check skips INVISIBLE ones too. Only
     * attached, fully visible menus count.
     */
    public boolean isHasShownMenus() {
        for ( View item : mMenuViews ) {
            if ( shouldLayout ( item ) && item.getVisibility() == View.VISIBLE ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called from onMeasure after the children are measured, so their measured sizes are current
     * for this pass.
     */
    private boolean shouldCollapse() {
        if ( !mCollapsible ) {
            return false;
        }

        for ( int i = 0, count = getChildCount(); i < count; i++ ) {
            View child = getChildAt(i);
            if ( shouldLayout(child) && child.getMeasuredWidth() > 0 && child.getMeasuredHeight() > 0 ) {
                return false;
            }
        }
        return true;
    }

    /**
     * The view must be non-null, attached directly to this bar and not GONE. INVISIBLE views still
     * take space.
     */
    private boolean shouldLayout(View view) {
        return view != null && view.getParent() == this && view.getVisibility() != GONE;
    }

    public View getNavigation() {
        return mNavButtonView;
    }

    /**
     * Does nothing before a nav view exists, so call it after setNavigationIcon or
     * setNavigationText.
     */
    public void setNavigationOnClickListener ( OnClickListener editListener ) {
        if ( mNavButtonView != null ) {
            mNavButtonView.setOnClickListener ( editListener );
            // remove titlebar ripple.
            if ( editListener == null ) {
                mNavButtonView.setBackgroundResource ( 0 );
            }
        }
    }

    /**
     * Has no effect until a title has been set, because setTitleInner is what creates the title
     * view.
     */
    public void setTitleOnClickListener ( OnClickListener onClickListener ) {
        if ( mTitleTextView != null ) {
            mTitleTextView.setOnClickListener ( onClickListener );
            // remove titlebar ripple.
            if ( onClickListener == null ) {
                mTitleTextView.setBackgroundResource ( 0 );
            }
        }
    }

    /**
     * Unlike setTitleOnClickListener, this leaves the background as it is even for a null
     * listener.
     */
    public void setTitleOnClickListenerWithoutWaterWave ( OnClickListener onClickListener ) {
        if ( mTitleTextView != null ) {
            mTitleTextView.setOnClickListener ( onClickListener );
        }
    }

    public TextView getTitleView() {
        return mTitleTextView;
    }

    public void setCollapsible ( boolean collapsible ) {
        mCollapsible = collapsible;
        requestLayout();
    }

    /**
     * Returns the live list, so changes callers make to it reach measure and layout directly,
     * without a layout request.
     */
    public ArrayList<View> getMenu() {
        return mMenuViews;
    }

    /**
     * Returns null unless the nav view is an ImageView.
     */
    public Drawable getNavigationIcon() {
        if ( mNavButtonView != null && mNavButtonView instanceof ImageView ) {
            return ( (ImageView) mNavButtonView ).getDrawable();
        }
        return null;
    }

    public View getNavigationView() {
        return mNavButtonView;
    }

    /**
     * The menu receives the bar's context before its view is added. Adding a menu whose view is
     * already a child does nothing.
     */
    public void addMenu ( Menu menu ) {
        if ( menu != null ) {
            menu.setContextRef( getContext ());
            addChildView ( menu );
        }
    }

    public void removeMenu ( Menu menu ) {
        if( menu != null ) {
            // The view is dropped from the menu list and removed from the bar, so the menu can be
            // added again later.
            if ( mMenuViews.contains ( menu.getMenuView() ) ) {
                mMenuViews.remove ( menu.getMenuView() );
                removeView ( menu.getMenuView() );
            }
        }
        // Layout is requested even when the menu was not present.
        requestLayout();
    }

    private void addChildView ( View child ) {
        addChildView ( child, LayoutParams.INNER );
    }

    /**
     * Ensures the view has TitleBar.LayoutParams, reusing existing ones of that type, and tags the
     * view type before addView. Measure and layout then treat the view as INNER.
     */
    private void addChildView ( View child, int viewType ) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        LayoutParams ltlp;
        if ( lp == null ) {
            ltlp = generateDefaultLayoutParams();
        } else if ( !checkLayoutParams ( lp ) ) {
            ltlp = generateLayoutParams ( lp );
        } else {
            ltlp = (LayoutParams) lp;
        }
        ltlp.mViewType = viewType;
        addView ( child, ltlp );
    }

    private void addChildView ( Menu menu ) {
        addChildView ( menu, LayoutParams.INNER );
    }

    /**
     * Unlike the View overload, this one skips views already attached and records the view in
     * mMenuViews. Menu margins override the params only when nonzero, so a zero from the menu
     * keeps the existing margin.
     */
    private void addChildView ( Menu menu, int viewType ) {

        View child = menu.getMenuView();
        if ( child != null && !isChild ( child ) ) {
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            LayoutParams ltlp;
            if ( lp == null ) {
                ltlp = generateDefaultLayoutParams();
            } else if ( !checkLayoutParams ( lp ) ) {
                ltlp = generateLayoutParams ( lp );
            } else {
                ltlp = (LayoutParams) lp;
            }
            ltlp.mViewType = viewType;
            //设置游离菜单边距
            if (menu.getLeftMargin() != 0) {
                ltlp.leftMargin = menu.getLeftMargin();
            }
            if (menu.getRightMargin() != 0) {
                ltlp.rightMargin = menu.getRightMargin();
            }
            if (menu.getTopMargin() != 0) {
                ltlp.topMargin = menu.getTopMargin();
            }
            if (menu.getBottomMargin() != 0) {
                ltlp.bottomMargin = menu.getBottomMargin();
            }
            addView ( child, ltlp );
            mMenuViews.add ( child );
        }
    }

    /**
     * The inset setters only store values, which take effect on the next layout pass.
     */
    public void setContentInsetLeft(int left) {
        mContentInsetLeft = left;
    }

    public void setContentInsetRight(int right) {
        mContentInsetRight = right;
    }

    /**
     * These paddings reach only a nav view created after this call.
     */
    public void setNavHorizontalPadding(int paddingLeft, int paddingRight) {
        mNavPaddingLeft = paddingLeft;
        mNavPaddingRight = paddingRight;
    }

    public void setNavVerticalPadding(int paddingTop, int paddingBottom) {
        mNavPaddingTop = paddingTop;
        mNavPaddingBottom = paddingBottom;
    }

    /**
     * Replaces the cover color without invalidating the bar.
     */
    public void setStatusBarColor( int color) {
        mStatusBarPaint.setColor(color);
    }

    /**
     * 是否设置沉浸式的蒙层
     */
    public void enableDrawStatusCover(boolean isEnable) {
        mIsEnableDrawCover = isEnable;
        invalidate();
    }

    /**
     * Maps a MeasureSpec mode to its constant name; any value other than EXACTLY or AT_MOST is
     * named UNSPECIFIED.
     */
    private String mode( int mode) {
        String res="MeasureSpec.UNSPECIFIED";
        if ( mode == 0x40000000 ) {
            return "MeasureSpec.EXACTLY";
        }
        if ( mode == 0x80000000 ) {
            return "MeasureSpec.AT_MOST";
        }
       return res;
    }


}
