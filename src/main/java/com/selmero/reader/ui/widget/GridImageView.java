/*
 * ViewGroup that shows a list of items as child views, creating each through OnViewCallback.call
 * and filling it with bindV; in grid mode it also appends an add view from callAdd. The images
 * list and the children share one order, with the add view, when present, last. addImage,
 * removeImage and setImages keep them in step and finish with addOther. onMeasure sizes children
 * by count (three square columns, one bitmap-sized image, one row, or two rows), and onLayout
 * places them by the same rules. A nonzero radius makes onMeasure build the clip used in
 * dispatchDraw.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class GridImageView<T, VIEW extends View> extends ViewGroup {

    private List<T> images = null;
    private OnViewCallback<VIEW, T> callback;
    /**
     * Gap in pixels between neighbouring cells, horizontally and vertically.
     */
    private int margin = 20;
    /**
     * Corner radius of the whole group's clip; 0 disables clipping.
     */
    private int radii = 0;
    //最大长度
    private int maxLength = 0;
    /**
     * Grid mode: three columns whatever the count, and the only mode that shows the add view.
     */
    private boolean is9 = true;
    //当为9的时候是否显示添加按钮
    private boolean isShowAdd = true;
    private final Path path = new Path();
    private final RectF rectF = new RectF();
    public GridImageView(Context context) {
        super(context);
    }

    /**
     * No add view is present exactly when the child count equals the image count. With maxLength
     * 9, eight images and eight children get an add view appended. Adding a ninth image then gives
     * ten children, so the last child, the add view, is removed. With maxLength 0, any non-empty
     * list gets an add view.
     */
    private void addOther() {
        if (!isShowAdd || !is9) return;
        if (getChildCount() == images.size() && images.size() != maxLength) {
            addView(callback.callAdd());
        } else if (images.size() == maxLength && getChildCount() != images.size()) {
            removeViewAt(getChildCount() - 1);
        }
    }


    private void onOneImageMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        // The single child must be an ImageView, or the cast fails.
        ImageView childAt = (ImageView) getChildAt(0);
        Drawable drawable = childAt.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            int w = ((BitmapDrawable) drawable).getBitmap().getWidth();
            int h = ((BitmapDrawable) drawable).getBitmap().getHeight();
            Log.e("测试图片的宽高", drawable.getClass().getSimpleName() + ",w=" + w + ",h=" + h);
            float newW = 0;
            if (w > h) {
                // Landscape bitmaps take 61% of the width and portrait ones 47%, and the height
                // keeps the bitmap's ratio: width 1000 and an 800x600 bitmap give 610 by 457. A
                // square bitmap leaves newW at 0 and, like any non-bitmap drawable, falls back to
                // a square half the width.
                newW = wSize * 0.61f;
            }
            if (w < h) {
                newW = wSize * 0.47f;
            }
            if (newW != 0) {
                int newH = (int) (h / (w / newW));
                Log.e("测试图片的宽高", "修改后的=w=" + newW + ",h=" + newH);
                getChildAt(0).
                        measure(MeasureSpec.makeMeasureSpec((int) newW, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(newH, MeasureSpec.EXACTLY));
                return;
            }
        }
        getChildAt(0).
                measure(MeasureSpec.makeMeasureSpec((int) (wSize * 0.5f), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int) (wSize * 0.5f), MeasureSpec.EXACTLY));
    }

    //一行
    private int onOneLineNColumnMeasure(int size, int widthMeasureSpec, int heightMeasureSpec) {
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        // Splits the width into equal squares after the gaps: width 1000, margin 20 and three
        // items give 320. This is returned as the height, since there is one row.
        int itemW = (wSize - margin * (size - 1)) / size;
        int make = MeasureSpec.makeMeasureSpec(itemW, MeasureSpec.EXACTLY);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).measure(make, make);
        }
        return itemW;
    }

    //三列
    private int onThreeLineMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int itemW = (wSize - margin * (3 - 1)) / 3;
        int make = MeasureSpec.makeMeasureSpec(itemW, MeasureSpec.EXACTLY);
        int childCount = getChildCount();
        int height = 0;
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).measure(make, make);
            // Overwritten on each pass, so the last index fixes the row count: seven children at
            // width 1000 and margin 20 give 3 rows of 320 plus 2 gaps, 1000.
            height = (1 + i / 3) * itemW + (i / 3) * margin;
        }
        return height;
    }

    //其它二行
    private int onTwoLineOtherMeasure(int childCount, int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        // The first row gets half the children rounded down and the second row the rest, each
        // splitting the full width. Five children at width 1000 and margin 20 give 490, then 320,
        // for a total height of 830.
        int oneSize = childCount / 2;
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        //第一行
        int itemW = (wSize - margin * (oneSize - 1)) / oneSize;
        int make = MeasureSpec.makeMeasureSpec(itemW, MeasureSpec.EXACTLY);
        for (int i = 0; i < oneSize; i++) {
            getChildAt(i).measure(make, make);
        }
        Log.e("测试两行数据", "第一行= itemW=" + itemW);
        //第二行
        height = itemW + margin;
        childCount = getChildCount();
        int otherSize = childCount - oneSize;
        itemW = (wSize - margin * (otherSize - 1)) / otherSize;
        Log.e("测试两行数据", "第二行= itemW=" + itemW);
        make = MeasureSpec.makeMeasureSpec(itemW, MeasureSpec.EXACTLY);
        for (int i = oneSize; i < childCount; i++) {
            getChildAt(i).measure(make, make);
        }
        height += itemW;
        return height;
    }

    /**
     * 添加图片
     * @param bean 图片数据
     */
    public void addImage(T bean) {
        // Without a callback no view can be created, so the item is not even stored.
        if (bean == null || callback == null) return;
        if (images == null) {
            images = new ArrayList<>();
        }
        //需要设置了最大长度之后才能使用
        if (maxLength > 0) {
            if (images.size() >= maxLength) {
                return;
            }
        }
        images.add(bean);
        // Index of the new item, which is also where its view is inserted: before the add view,
        // which must stay last.
        int size = images.size() - 1;
        VIEW view = callback.call();
        addView(view, size);
        callback.bindV(view, bean, size, images.size());
        addOther();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Uses the path from the latest onMeasure with a nonzero radius, sized to the measured
        // width and height.
        if (radii != 0) {
            //裁剪为圆角
            canvas.clipPath(path);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * 获取图片
     * @return 图片
     */
    public List<T> getImages() {
        // Returns the held list itself, or null before any item has been added or set.
        return images;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        if (childCount == 0) return;
        // Nine or more children take the grid even when is9 is off, so every nonzero count has a
        // branch here and in onMeasure.
        if (childCount >= 9 || is9) {
            Log.e("测试宽高", "l=" + l + ",t=" + t + ",r=" + r + ",b=" + b);
            //默认三列
            //获取子项的宽高
            int w = getChildAt(0).getMeasuredWidth();
            for (int i = 0; i < childCount; i++) {
                int left = (i % 3) * (w + margin);
                int right = left + w;
                int top = (i / 3) * (w + margin);
                int bottom = top + w;
                Log.e("测试宽高", "i=" + i + ",l=" + left + ",t=" + top + ",r=" + right + ",b=" + bottom);
                getChildAt(i).layout(left, top, right, bottom);
            }
        } else if (childCount == 1) {
            getChildAt(0).layout(0, 0,
                    getChildAt(0).getMeasuredWidth(),
                    getChildAt(0).getMeasuredHeight());
        } else if (childCount == 2 || childCount == 3) {
            Log.e("测试排序", "t=" + t + ",b=" + b);
            int w = getChildAt(0).getMeasuredWidth();
            for (int i = 0; i < childCount; i++) {
                int left = i * (w + margin);
                int right = left + w;
                getChildAt(i).layout(left, 0, right, w);
            }
        } else if (childCount == 5
                || childCount == 7
                || childCount == 4
                || childCount == 6
                || childCount == 8) {
            int oneLine = childCount / 2;//控制第一行大小
            int w = getChildAt(0).getMeasuredWidth();//第一个的宽度
            for (int i = 0; i < oneLine; i++) {
                int left = i * (w + margin);
                int right = left + w;
                getChildAt(i).layout(left, 0, right, w);
            }
            // The second row starts one first-row cell plus a gap down and uses its own cell
            // width. onTwoLineOtherMeasure made that width narrower when the row holds more items.
            int otherTop = w + margin;
            w = getChildAt(oneLine).getMeasuredWidth();
            for (int i = oneLine; i < childCount; i++) {
                int left = w * (i - oneLine) + (i - oneLine) * margin;
                int right = left + w;
                int bottom = otherTop + w;
                getChildAt(i).layout(left, otherTop, right, bottom);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (childCount == 0) {
            setMeasuredDimension(wSize, height);
            return;
        }
        if (childCount >= 9 || is9) {
            //默认三列
            height = onThreeLineMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if (childCount == 1) {
            //单个图片
            onOneImageMeasure(widthMeasureSpec, heightMeasureSpec);
            height = getChildAt(0).getMeasuredHeight();
            Log.e("测试图片的宽高", "rootview的=w=" + wSize + ",h=" + height);
        } else if (childCount == 2 || childCount == 3) {
            //计算单个item的宽和高
            height = onOneLineNColumnMeasure(childCount, widthMeasureSpec, heightMeasureSpec);
        } else if (childCount == 5 || childCount == 7 || childCount == 4 || childCount == 6 || childCount == 8) {
            height = onTwoLineOtherMeasure(childCount, widthMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension(wSize, height);
        if (radii != 0) {
            // Rebuilt on every measure with a nonzero radius, so the rounded clip follows the
            // current size.
            path.reset();
            rectF.set(0, 0, wSize, height);
            path.addRoundRect(rectF, radii, radii, Path.Direction.CW);
        }

    }

    /**
     * 移除图片
     * @param t 参数
     */
    public void removeImage(T t) {
        if (t == null || images == null) return;
        // indexOf uses equals, so the first equal item and the view at the same index are removed.
        int indexOf = images.indexOf(t);
        if (indexOf == -1) return;
        images.remove(indexOf);
        if (images.size() == 0) {
            // An empty list drops the add view as well. addOther then puts it back only when
            // maxLength is above 0, since with 0 the empty size equals maxLength.
            removeAllViews();
        } else {
            removeViewAt(indexOf);
        }
        addOther();
    }

    /**
     * 是否使用九宫格模式
     */
    public GridImageView<T, VIEW> set9(boolean is9) {
        this.is9 = is9;
        return this;
    }

    /**
     * 设置图片
     * @param images 图片数据
     */
    @SuppressWarnings("unchecked")
    public void setImages(List<T> images) {
        if (images == null || images.size() == 0 || callback == null) {
            // Null, empty or no callback all clear the views, including the add view, and empty
            // the held list.
            removeAllViews();
            if (this.images != null) {
                this.images.clear();
            }
            return;
        }
        int size = images.size();
        // Number of item views already present; these are reused and rebound rather than
        // recreated.
        int sSize = this.images == null ? 0 : this.images.size();
        //限制最大数量
        if (maxLength > 0) {
            // Copied, so the old size read above stays that of the views already added even when
            // the caller passes its own changed list again.
            this.images = new ArrayList<>(size > maxLength ? images.subList(0, maxLength) : images);
            size = Math.min(maxLength, size);
        } else {
            this.images = new ArrayList<>(images);
        }
        Log.e("测试数据大小", "size=" + sSize + ",newSize=" + size);
        if (sSize > size) {//表示需要删除
            // Removing at index size repeatedly drops the surplus item views, and the add view
            // slides down behind the kept ones.
            for (int i = size; i < sSize; i++) {
                removeViewAt(size);
            }
        } else if (sSize < size) {
            for (int i = sSize; i < size; i++) {
                // New views go in at their item index, ahead of the add view.
                addView(callback.call(), i);
            }
        }
        for (int i = 0; i < size; i++) {
            callback.bindV((VIEW) getChildAt(i), images.get(i), i, size);
        }
        addOther();
    }

    /**
     * 设置边距
     * @param margin 边距
     */
    public GridImageView<T, VIEW> setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    /**
     * 0 means no limit. Items already held are not trimmed; the limit is checked only in addImage
     * and setImages.
     */
    public GridImageView<T, VIEW> setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    public GridImageView<T, VIEW> setOnViewCallback(OnViewCallback<VIEW, T> callback) {
        this.callback = callback;
        return this;
    }

    public GridImageView<T, VIEW> setRadii(int radii) {
        this.radii = radii;
        return this;
    }

    public GridImageView<T, VIEW> setShowAdd(boolean showAdd) {
        isShowAdd = showAdd;
        return this;
    }

    public interface OnViewCallback<V extends View, T> {
        /**
         * call creates an item view, bindV fills it with the item, its index and the total count,
         * and callAdd creates the trailing add view.
         */
        V call();
        void bindV(V view, T bean, int position, int size);
        View callAdd();
    }


    public GridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
