/*
 * Wraps one FIT_XY ImageView in a FrameLayout and paints a white rounded rectangle with a gray
 * blurred shadow behind it. initView converts the dp constants to pixels, pads the layout by the
 * shadow margins and adds the image. onMeasure sizes the image from the available width and a
 * fixed 0.71 ratio. dispatchDraw paints the shadow rectangle before the child is drawn on top.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * @Description: 书籍封面View
 */
public class XBookViewGroup extends FrameLayout {
    /**
     * Values in dp, converted to pixels in initView.
     */
    private static final int DEFAULT_VALUE_SHADOW_TOP_HEIGHT = 2;
    private static final int DEFAULT_VALUE_SHADOW_LEFT_HEIGHT = 2;
    private static final int DEFAULT_VALUE_SHADOW_RIGHT_HEIGHT = 2;
    private static final int DEFAULT_VALUE_SHADOW_BOTTOM_HEIGHT = 5;

    private static final int DEFAULT_VALUE_SHADOW_ROUND = 0;
    private static final int DEFAULT_VALUE_SHADOW_RADIUS = 10;
    private static final int DEFAULT_VALUE_SHADOW_OFFSET_X = 0;
    private static final int DEFAULT_VALUE_SHADOW_OFFSET_Y = 0;

    /**
     * 默认W/H？
     */
    private float w_h = 0.71f;

    private int shadowTopHeight;
    private int shadowLeftHeight;
    private int shadowRightHeight;
    private int shadowBottomHeight;
    /**
     * 阴影圆角裁剪
     */
    private int shadowRound;
    /**
     * 模糊度
     */
    private int shadowRadius;
    /**
     * 阴影颜色
     */
    private int shadowColor;
    /**
     * 阴影参数： the dx and dy of the shadow
     */
    private int shadowOffsetX, shadowOffsetY;

    /**
     * Reused on every draw instead of being allocated per frame.
     */
    private RectF rectF;

    /**
     * The only child; callers set the image through getCoverView.
     */
    private ImageView cover;

    public XBookViewGroup(Context context) {
        this(context, null);
    }

    public XBookViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here.
     */
    public XBookViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }


    private void initView(Context context, AttributeSet attrs) {

        // At density 2 this gives 4 pixels on top, left and right, 10 at the bottom, and a blur
        // radius of 20.
        shadowTopHeight = dp2px(context, DEFAULT_VALUE_SHADOW_TOP_HEIGHT);
        shadowLeftHeight = dp2px(context, DEFAULT_VALUE_SHADOW_LEFT_HEIGHT);
        shadowRightHeight = dp2px(context, DEFAULT_VALUE_SHADOW_RIGHT_HEIGHT);
        shadowBottomHeight = dp2px(context, DEFAULT_VALUE_SHADOW_BOTTOM_HEIGHT);
        shadowRound = dp2px(context, DEFAULT_VALUE_SHADOW_ROUND);
        shadowRadius = dp2px(context, DEFAULT_VALUE_SHADOW_RADIUS);
        shadowOffsetX = dp2px(context, DEFAULT_VALUE_SHADOW_OFFSET_X);
        shadowOffsetY = dp2px(context, DEFAULT_VALUE_SHADOW_OFFSET_Y);
        shadowColor = Color.GRAY;

        setPadding(shadowLeftHeight, shadowTopHeight, shadowRightHeight, shadowBottomHeight);

        // A software layer lets the paint's shadow layer show on the rounded rectangle, which
        // hardware rendering does not draw on older Android releases.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        rectF = new RectF();

        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.FIT_XY);

        addView(cover);
    }

    /**
     * Draws before super.dispatchDraw so the cover child lands on top of the shadowed rectangle. A
     * new Paint is built on each call.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {

        final Paint paint = new Paint();
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        float mL = shadowLeftHeight;
        float mT = shadowTopHeight;
        float mR = getWidth() - shadowRightHeight;
        float mB = getHeight() - shadowBottomHeight;

        // With both default offsets at zero, the blur spreads evenly around the rectangle.
        paint.setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetX, shadowColor);

        rectF.set(mL, mT, mR, mB);

        canvas.drawRoundRect(rectF, shadowRound, shadowRound, paint);
        canvas.save();

        super.dispatchDraw(canvas);
    }

    public ImageView getCoverView() {
        return cover;
    }

    /**
     * The value stored in height is the cover's width after the side padding. At 300 pixels wide
     * and density 2, the cover is 292 wide and 292 / 0.71 = 411 tall, and the group measures 300
     * by 425. Only the size of the width spec is read.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);

        int height = width - shadowLeftHeight - shadowRightHeight;
        int mHeight = (int) (height / w_h);

        // 执行布局
        int coverWidthSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        int coverHeightSpec = MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY);
        cover.measure(coverWidthSpec, coverHeightSpec);

        setMeasuredDimension(width, mHeight + shadowTopHeight + shadowBottomHeight);
    }

    /**
     * Adds 0.5 before truncating, to round to the nearest pixel. For example, 5 dp at density
     * 2.625 is 13.125, which gives 13.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
