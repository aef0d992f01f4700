/*
 * Lays out adapter-built child views in a grid of mColumNum columns and sizes itself to the rows
 * they fill. setData turns the list into children through mAdapter. onMeasure picks one item width
 * for every child and measures each visible child at that exact width. The width comes from the
 * first child's layout params, the first child's own measurement, or the inner width split evenly.
 * In dynamic mode onMeasure also picks the column count. onLayout then places children row by row
 * from those measured sizes. mHspacing is set by setHSpacingPX and also rewritten inside both
 * passes.
 */
package com.selmero.reader.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selmero.reader.ui.adapter.BaseListAdapter;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class CustomGridLayout<DATA> extends ViewGroup {

	/**
	 * Source of child views and holder of the data list; setData does nothing while it is null.
	 */
	private BaseListAdapter<DATA, ?> mAdapter;

	protected int mSuggestItemWidth = 0;  // 建议的每个Item的Width

	/**
	 * Column count used by both passes; zero makes both return early, and onMeasure overwrites it
	 * when dynamic columns are on.
	 */
	protected int mColumNum = COLUMN_NUMBER;

	/** H_spacing in PX  */
	protected int mHspacing;  // 左右间距

	/** Vertical Spacing in PX */
	protected int mVerticalSpacing;

	private static final int COLUMN_NUMBER = 3; // 默认3列

	/**
	 * Tallest child of the row being measured; onMeasure resets it to 0 after each full row.
	 */
	protected int mMaxChildHeight;

	public CustomGridLayout(Context context) {
		super(context);
		init(context);
	}

	public CustomGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	@TargetApi(21)
	public CustomGridLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	private void init(Context context) {
	}

	public BaseAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		// Leaves children where they are when there is nothing to place or the grid is not shown.
		if(getChildCount() == 0 || getVisibility() == View.GONE) {
			return;
		}
		// Prevents division by zero in the column and row arithmetic below.
		if (mColumNum == 0) {
			return;
		}

		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingTop = getPaddingTop();

		int childCount = getChildCount();
		// Once a new row starts, t2 is added to paddingTop, so paddingTop always holds the top of
		// the current row (before vertical gaps).
		int t2 = 0;  // 当前行的最大高度
		for (int ii = 0; ii < childCount; ii++) {
			View child = getChildAt(ii);
			if (child.getVisibility() == View.GONE)
				continue;

			// Cells come from the raw child index, GONE children included, so a gone child leaves
			// its cell empty; with 3 columns, index 4 is column 1, row 1.
			int column = ii % mColumNum;  // 第几列
			int row = ii / mColumNum;  // 第几行
			if (column == 0) {
				paddingTop += t2;
				t2 = 0;
			}

			// The layout parameter l is reused as the child width, and the column offset assumes
			// every column is this wide.
			l = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			if (childHeight >= t2) {
				t2 = childHeight;
			}

			// With more children than columns and at least two columns, the spacing is stretched
			// so the columns fill the inner width; inner 900 with 3 items of 240 gives (900 - 720)
			// / 2 = 90.
			int columNum = mColumNum;
			if (childCount > columNum) {
				if (--columNum > 0) {
					int itemWidth = getMeasuredWidth() - paddingLeft - paddingRight;
					mHspacing = (itemWidth - mColumNum * l) / (mColumNum - 1);
				}
			}

			int childLeft = paddingLeft + column * (l + mHspacing);
			int childRight = childLeft + l;
			// Adds one vertical gap per row above, on top of the row heights already summed into
			// paddingTop.
			int childTop = paddingTop + row * mVerticalSpacing;
			int childBottom = childTop + childHeight;
			child.layout(childLeft, childTop, childRight, childBottom);
		}
	}

	private boolean isDynamicColum = false;

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Cleared first because the row loop below builds on it.
		mMaxChildHeight = 0;
		if (getChildCount() == 0 || getVisibility() == View.GONE) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// get My preferred width
		int myWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		// Get padding
		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();
		int paddingRight = getPaddingRight();
		int paddingBottom = getPaddingBottom();

		int childHeightSpec = 0;
		int childCount = getChildCount();

		int itemWidth = 0;
		int itemHeight = 0;
		// The first child's params size every item; MATCH_PARENT and WRAP_CONTENT are negative, so
		// they count as unset under the <= 0 checks.
		ViewGroup.LayoutParams lp = getChildAt(0).getLayoutParams();
		if (lp != null) {
			itemWidth = lp.width;
			itemHeight = lp.height;
		}

		if (isDynamicColum) { // 为true即为书城栏目
			Logger.E("测试书城栏目样式", "code:" + hashCode()+",第一次itemWidth:"+itemWidth);

			// 宽度未指定时先测量第一个子View
			if (itemWidth <= 0) {
				//测量子View的宽度
				getChildAt(0).measure(widthMeasureSpec, heightMeasureSpec);

				itemWidth = getChildAt(0).getMeasuredWidth();
				itemHeight = getChildAt(0).getMeasuredHeight();
			}

			Logger.E("测试书城栏目样式", "code:" + hashCode()+",第二次itemWidth:"+itemWidth);

			if (itemWidth <= 0) {//itemWidth还是小于等于0，就结束onMeasure
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				return;
			}

			// Starting at 2 columns, the loop keeps adding one while that many items fit and the
			// gap between them is at least half an item, up to 7 columns. With 1000 usable and
			// items of 200, 2 and 3 pass; at 4 the gap is (1000 - 800) / 3 = 66, which is under
			// 100, so 3 columns are kept. If even 2 fails, one column is used.
			int widthCanUse = myWidth - paddingLeft - paddingRight;
			int count = 2;
			while (itemWidth * count <= widthCanUse && (widthCanUse - itemWidth * count) / (count - 1) >= 0
					&& (widthCanUse - itemWidth * count) / (count - 1) >= itemWidth / 2 && count <= 7) {
				count++;
			}
			// The loop exits one past the last count that passed, so the stored count is one less.
			mColumNum = count - 1;
		} else { //非书城栏目
			if (mColumNum == 0) {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				return;
			}
		}

		// 记录item宽度等于自身宽度的情况
		if (itemWidth == myWidth) {
			Logger.E("测试书城栏目样式", "code:" + hashCode()+",itemWidth==myWidth");

		}
		// With no fixed width, the inner width minus the gaps is split evenly; 1080 wide, no
		// padding, spacing 30 and 3 columns gives (1080 - 60) / 3 = 340.
		if (itemWidth <= 0) {
			int canUseW = myWidth - paddingLeft - paddingRight - mHspacing * (mColumNum - 1);
			itemWidth = canUseW / mColumNum;
		} else {
			// With a fixed item width the leftover space becomes the spacing; a single column
			// keeps the current spacing.
			int cantUse = myWidth - paddingLeft - paddingRight - mColumNum * itemWidth;
			if (mColumNum > 1)
				mHspacing = cantUse / (mColumNum - 1);
		}

		int childWidthSpec = View.MeasureSpec.makeMeasureSpec(itemWidth, View.MeasureSpec.EXACTLY);
		// Height is exact when fixed; otherwise it is capped by this view's height, or by the
		// display height when the height spec has size 0.
		if (itemHeight > 0)
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(itemHeight, View.MeasureSpec.EXACTLY);
		else {
			int viewHeight = View.MeasureSpec.getSize(heightMeasureSpec);
			if (viewHeight > 0)
				childHeightSpec = View.MeasureSpec.makeMeasureSpec(viewHeight, View.MeasureSpec.AT_MOST);
			else
				childHeightSpec = View.MeasureSpec.makeMeasureSpec(Device.DisplayHeight(), View.MeasureSpec.AT_MOST);
		}

		// Spec is ready,just do the trick
		int VisibleChildCount = 0;
		int VisibleGridHeight = 0;
		int lastVisibleIndex = -1;
		for (int i = 0; i < childCount; i++) {
			View v = getChildAt(i);
			if (v.getVisibility() == GONE)
				continue;

			VisibleChildCount++;
			lastVisibleIndex = i;
			v.measure(childWidthSpec, childHeightSpec);
			int childHeight = (itemHeight > 0 ? itemHeight : v.getMeasuredHeight());
			if (childHeight >= mMaxChildHeight)
				mMaxChildHeight = childHeight;
			// Row breaks follow the raw index, as in onLayout, so both passes agree on which
			// children share a row.
			if ((i + 1) % mColumNum == 0) {
				VisibleGridHeight += mMaxChildHeight + mVerticalSpacing;
				mMaxChildHeight = 0;
			}
		}

		// Adds the last, partly filled row, which the modulo check inside the loop never closed.
		if (VisibleChildCount > 0 && (lastVisibleIndex + 1) % mColumNum != 0) {
			VisibleGridHeight += mMaxChildHeight + mVerticalSpacing;
		}
		// 去掉多余一个VerticalSpacing
		VisibleGridHeight -= mVerticalSpacing;
		// The width reported is the spec's size whatever its mode; only the height is computed.
		int height = paddingTop + paddingBottom + VisibleGridHeight;
		// 这里处理完后被测量viewGroup的宽高确定了
		setMeasuredDimension(myWidth, height);
	}

	public void setAdapter(BaseListAdapter<DATA, ?> adapter) {
		mAdapter = adapter;
	}

	/**
	 * Asks for a new layout only when the count actually changes.
	 */
	public void setColumnNumber(int columNum) {
		if (mColumNum != columNum) {
			this.mColumNum = columNum;
			requestLayout();
		}
	}

	List<DATA> data = new ArrayList<DATA>();

	/**
	 * Null or empty lists are ignored. The list is copied into this.data, and the adapter is then
	 * given that internal list.
	 */
	public void setData(List<DATA> data) {
		if (mAdapter == null || data == null || data.size() == 0) {
			return;
		}
		// With the same count, the existing children are passed back to getView as convertView so
		// they are rebound in place; otherwise every child is rebuilt.
		if (data.size() == this.data.size()) {// 数据数量没变，只刷数据
			this.data.clear();
			this.data.addAll(data);
			mAdapter.setData(this.data);
			for (int i = 0; i < mAdapter.getCount(); i++) {
				mAdapter.getView(i, getChildAt(i), null);
			}
		} else { // 刷新数据并更新view
			this.data.clear();
			this.data.addAll(data);
			mAdapter.setData(this.data);
			removeAllViews();
			int count = mAdapter == null ? 0 : mAdapter.getCount();
			for (int i = 0; i < count; i++) {
				final View childView = mAdapter.getView(i, null, null);
				// Children without params get MATCH_PARENT width, which onMeasure reads as "no
				// fixed width".
				if (childView.getLayoutParams() == null) {
					addView(childView, i, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				} else {
					addView(childView, i);
				}
			}
		}
	}

	/**
	 * Sets no layout request; the mode applies on the next measure.
	 */
	public void setDynamicColum(boolean isDynamicColum) {
		this.isDynamicColum = isDynamicColum;
	}

	public void setHSpacingPX(int hspacingPX) {
		mHspacing = hspacingPX;
		requestLayout();
	}

	public void setSuggestItemWidth(int suggestLItemWidth) {
		this.mSuggestItemWidth = suggestLItemWidth;
	}

	public void setVerticalSpacing(int verticalSpacingPX) {
		mVerticalSpacing = verticalSpacingPX;
		requestLayout();
	}

	/**
	 * Replaces the entry in the list shared with the adapter, then rebinds only that child; the
	 * position must be within the list, or List.remove throws IndexOutOfBoundsException.
	 */
	public void update(int position, DATA newData) {
		data.remove(position);
		data.add(position, newData);
		mAdapter.getView(position, getChildAt(position), null);
	}
}
