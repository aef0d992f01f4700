/*
 * Lays out adapter-built children in one left-to-right row with a gap between them, for a width
 * that is left unconstrained. onMeasure derives the item width and the gap from showCount and
 * margin. In dynamic mode it instead searches for how many items fit with a wide enough gap.
 * onLayout then places each visible child at its measured size along the top edge, and setData
 * fills the row through the adapter and requests a new layout.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.Nullable;

import com.selmero.reader.resources.R;
import com.selmero.reader.ui.adapter.BaseListAdapter;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.Logger;

import java.util.List;

public class NumberHorizontalLayout<DATA> extends ViewGroup {
    /**
     * May be fractional so that a partial item shows at the edge.
     */
    private float showCount = 4f;
    private int margin = getResources().getDimensionPixelSize(R.dimen.dp_12);
    private int itemWidth;
    private BaseListAdapter<DATA, ?> mAdapter;
    /**
     * Last list given to setData, kept only to choose between rebinding and rebuilding.
     */
    private List<?> data;
    private boolean isDynamicsToUi = false;

    public NumberHorizontalLayout(Context context) {
        super(context);
    }

    public NumberHorizontalLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberHorizontalLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * A preset positive width skips measuring the first child in dynamic mode; the fixed-count
     * path with no gap replaces it.
     */
    public void itemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }
        int x = 0;
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view.getVisibility() != View.GONE) {
                int cHeight = view.getMeasuredHeight();
                int right = x + view.getMeasuredWidth();
                view.layout(x, 0, right, cHeight);
                x = right + margin;
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        if (count == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int boundsWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int boundsWidthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int boundsHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        // Only an unspecified width, as a horizontal scroller gives its content, gets the custom
        // sizing; other modes use the inherited measurement, which does not measure the children.
        if (boundsWidthMode != View.MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        if (boundsWidth == 0) {
            boundsWidth = Device.DisplayRealWidth();
        }
        float boundsWidth_1 = 0;
        float itemWidth_1;
        if (isDynamicsToUi) {
            // match_parent (-1) or wrap_content (-2) measures the first child with this view's own
            // specs, and any other value is taken as a fixed width. A width of 0 leaves itemWidth
            // at 0, which skips the search.
            if (itemWidth == 0) {
                View view = getChildAt(0);
                int itemWd = view.getLayoutParams().width;
                switch (itemWd) {
                    case -1:
                    case -2:
                        view.measure(widthMeasureSpec, heightMeasureSpec);
                        itemWidth = view.getMeasuredWidth();
                        break;
                    default:
                        itemWidth = itemWd;
                        break;
                }

            }
            /*
             * 动态修改点：
             * 宽度固定
             * count:
             *      1.根据子view的width 读取 和 其总宽度和Parent的宽度比较，从2开始到最大个数。
             *      2.其中itemMargin=（parentWidth-itemWidthAll）/(count-1)
             * itemMargin 最大一般不超过 itemWidth/2，再大的话美观度很差。
             */
            if (itemWidth > 0) {
                int _itemWidth_ = 0;
                int itemMargin = 0;
                // Counts from 2 upward get gap = (space - count × itemWidth) / (count - 1) in
                // integer math, and the search moves on while the gap is at least half an item.
                // For space 1080 and item 200: 2 gives 680, 3 gives 240, 4 gives 280 / 3 = 93,
                // below 100, so showCount becomes 4 and margin 93.
                int i = 2;
                while (true) {
                    _itemWidth_ = i * itemWidth;
                    // When the items no longer fit, the loop keeps the previous count's gap (0 if
                    // even two do not fit), while showCount takes the count that overflowed.
                    if (_itemWidth_ > boundsWidth) {
                        break;
                    } else {
                        itemMargin = (boundsWidth - _itemWidth_) / (i - 1);
                        if (itemMargin < 0) {
                            break;
                        } else if (itemMargin >= itemWidth / 2) {
                            // A gap still wide enough at 7 stops the search with showCount 8 and
                            // the gap computed for 7.
                            if (++i > 7) {
                                boundsWidth_1 = itemMargin;
                                break;
                            }
                            boundsWidth_1 = itemMargin;
                            Logger.I("测试排列ss", "showCount=" + i + ",itemWidthAll:" + _itemWidth_ + ",itemMargin:" + itemMargin +
                                    ",itemWidth:" + itemWidth + ",widthSize:" + boundsWidth);
                            continue;
                        } else {
                            boundsWidth_1 = itemMargin;
                            break;
                        }
                    }
                }
                showCount = i;
                margin = (int) boundsWidth_1;
            }
            itemWidth_1 = itemWidth;
        } else {
            if (margin <= 0 && showCount > 0) {
                View view = getChildAt(0);
                int itemWd = view.getLayoutParams().width;
                switch (itemWd) {
                    case -1:
                    case -2:
                        view.measure(widthMeasureSpec, heightMeasureSpec);
                        itemWidth = view.getMeasuredWidth();
                        break;
                    default:
                        itemWidth = itemWd;
                        break;
                }
                // With space 1080, item 240 and showCount 4 the gap is (1080 - 960) / 3 = 40.
                margin = (int) ((boundsWidth - itemWidth * showCount) / (showCount - 1));
                itemWidth_1 = itemWidth;
            } else {
                // A whole showCount has one gap fewer than items, and a fractional one also counts
                // a gap before the partial item. For space 1080 and gap 36, 4 gives (1080 - 108) /
                // 4 = 243 and 4.5 gives (1080 - 180) / 4.5 = 200: four items, five gaps and half
                // an item.
                int maxMarginCount = showCount == (int) showCount ? (int) showCount - 1 : (int) Math.ceil(showCount);
                itemWidth_1 = (boundsWidth - (margin * maxMarginCount)) / showCount;
            }
        }
        int width = 0;
        View view;
        //  此处宽度为 MeasureSpec:UNSPECIFIED 模式;
        for (int i = 0; i < count; i++) {
            view = getChildAt(i);
            if (view.getVisibility() == View.GONE) {
                continue;
            }
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            int heightMeasureSpec_1;
            //根据子view的height 读取进行 childHeightMeasureSpec 设定
            switch (lp.height) {
                case LayoutParams.MATCH_PARENT:
                    heightMeasureSpec_1 = MeasureSpec.makeMeasureSpec(
                            boundsHeight,
                            MeasureSpec.EXACTLY);
                    break;
                case LayoutParams.WRAP_CONTENT:
                    // An AT_MOST spec of size 0 would allow the child no height, so the incoming
                    // spec is passed on instead.
                    if (boundsHeight > 0) {
                        heightMeasureSpec_1 = MeasureSpec.makeMeasureSpec(
                                boundsHeight,
                                MeasureSpec.AT_MOST);
                    } else {
                        heightMeasureSpec_1 = heightMeasureSpec;
                    }
                    break;
                default:
                    heightMeasureSpec_1 = MeasureSpec.makeMeasureSpec(
                            lp.height,
                            MeasureSpec.EXACTLY);
                    break;
            }
            //根据子view的width 读取进行 childWidthMeasureSpec 设定
            int childWidthMeasureSpec = 0;
            switch (lp.width) {
                case LayoutParams.MATCH_PARENT: //wrap_content视为match_parent处理
                case LayoutParams.WRAP_CONTENT: {
                    // The computed width loses its fraction here, and the variable is then reused
                    // to hold the width added to the row total.
                    childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
                            (int) itemWidth_1,
                            MeasureSpec.EXACTLY);
                    view.measure(childWidthMeasureSpec, heightMeasureSpec_1);
                    childWidthMeasureSpec = (int) itemWidth_1;
                    break;
                }
                default: {
                    if (lp.width > 0) {
                        childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
                                lp.width,
                                MeasureSpec.EXACTLY);
                    } else {
                        // A width of 0 passes the unspecified spec on, so the child chooses its
                        // own width.
                        childWidthMeasureSpec = widthMeasureSpec;
                    }
                    view.measure(childWidthMeasureSpec, heightMeasureSpec_1);
                    childWidthMeasureSpec = view.getMeasuredWidth();
                    break;
                }
            }

            int viewHeight = view.getMeasuredHeight();
            // A margin follows every child except the one at the last index.
            width += childWidthMeasureSpec + (i == count - 1 ? 0 : margin);
            // Starting from the incoming height size means the measured height never falls below
            // it.
            boundsHeight = Math.max(boundsHeight, viewHeight);
        }
        setMeasuredDimension(width, boundsHeight);
    }

    public void setAdapter(BaseListAdapter<DATA, ?> mAdapter) {
        this.mAdapter = mAdapter;
    }

    /**
     * The same list rebinds the existing children in place and adds views for new items. A new list rebuilds every child
     * view. Null or empty data, or a missing adapter, leaves the row as it is.
     */
    public void setData(List<DATA> data) {
        if (mAdapter == null || data == null || data.size() == 0) {
            return;
        }
        // List.equals compares elements, so a different list with equal contents also takes the
        // rebind path.
        if (data.equals(this.data)) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View cld = getChildAt(i);
                // Each existing child is passed to the adapter as the view to rebind; a view is
                // added only where no child exists yet at that index.
                View bound = mAdapter.getView(i, cld, this);
                if (cld == null) {
                    addView(bound);
                }
            }
        } else {
            this.data = data;
            mAdapter.setData(data);
            removeAllViews();
            int count = mAdapter == null ? 0 : mAdapter.getCount();
            for (int i = 0; i < count; i++) {
                View view = mAdapter.getView(i, null, this);
                addView(view);
            }
        }
        Logger.E("requestLayout", "8");
        requestLayout();
    }

    public void setDynamicsToUi(boolean dynamicsToUi) {
        isDynamicsToUi = dynamicsToUi;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setShowCount(float showCount) {
        this.showCount = showCount;
    }


}
