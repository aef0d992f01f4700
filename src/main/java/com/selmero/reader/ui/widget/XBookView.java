/*
 * Shows a book cover image clipped to a rounded rectangle, with an optional one-pixel frame, an
 * optional drop shadow and an optional audio icon on top. Padding insets the image on every side.
 * onMeasure derives the height from the width and the width/height ratio. onSizeChanged then
 * builds the frame rectangle, the matching clip path, the shadow rectangle and the audio icon
 * rectangle that onDraw uses. Keyed tags are held in the view's own SparseArray instead of being
 * passed on to View.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.resources.R;

/**
 * @Description: 书籍封面
 */
public class XBookView extends ImageView {

    /**
     * 默认W/H？
     */
    public static float w_h = 0.71f;

    /**
     * 封面支持阴影效果
     */
    private boolean isShowShadow;
    /**
     * 封面支持边框效果
     */
    private boolean isShowFrame;
    /**
     * 封面支持自动尺寸测量
     */
    private boolean isMeasure;
    /**
     * 阴影距离父布局边缘距离
     */
    private int shadowMargin;
    /**
     * 阴影圆角裁剪
     */
    private int shadowRound;
    /**
     * 阴影绘制
     */
    private Paint shadowPaint;
    /**
     * Rectangle inset by shadowMargin on every side. It is created and filled only when the shadow
     * is on, so it stays null otherwise.
     */
    private RectF shadowRectF;
    /**
     * 阴影参数： 模糊度
     */
    private int shadowRadius;
    /**
     * 阴影参数： the dx and dy of the shadow
     */
    private int shadowOffsetY;
    /**
     * 边框
     */
    private int frameColor;
    private Paint framePaint;
    /**
     * Rectangle inside the padding. The frame stroke and the clip path both use it, so the image
     * and its border share one outline.
     */
    private RectF frameRectF;
    /**
     * 封面裁剪
     */
    private Path path;
    /**
     * Corner radii for the frame and the clip path: 15 when PluginRely.isBigScreen() is true, else
     * 7. onSizeChanged reduces them for narrow covers.
     */
    private int rx, ry;
    /**
     * Width at or below which onSizeChanged scales the corner radii down.
     */
    private int rMinWidth;
    /**
     * 封面W/H
     */
    private float bWh = w_h;

    /**
     * 默认值设置
     * <p>
     * the feature default value.
     */
    public static int DEFAULT_VALUE_FRAME_COLOR;
    /**
     * Padding per side, in raw pixels rather than converted from dp. Without the shadow, init
     * replaces the bottom value with the top value, 2.
     */
    public static final int DEFAULT_VALUE_SHADOW_TOP_HEIGHT = 2;
    public static final int DEFAULT_VALUE_SHADOW_LEFT_HEIGHT = 2;
    public static final int DEFAULT_VALUE_SHADOW_RIGHT_HEIGHT = 2;
    public static final int DEFAULT_VALUE_SHADOW_BOTTOM_HEIGHT = 15;
    public static final int DEFAULT_VALUE_SHADOW_ROUND = 15;
    private int shadowTopHeight = DEFAULT_VALUE_SHADOW_TOP_HEIGHT;
    private int shadowLeftHeight = DEFAULT_VALUE_SHADOW_LEFT_HEIGHT;
    private int shadowRightHeight = DEFAULT_VALUE_SHADOW_RIGHT_HEIGHT;
    private int shadowBottomHeight = DEFAULT_VALUE_SHADOW_BOTTOM_HEIGHT;

    /**
     * tag of view.
     */
    private SparseArray<Object> mKeyedTags;

    /**
     * Kept alongside the listener View itself stores, so getOnClickListener can hand it back.
     */
    private View.OnClickListener onClickListener;
    /**
     * 显示播放icon
     */
    private boolean showAudio;
    private Bitmap audioBitmap;
    private RectF audioRectF;
    /**
     * Icon side length in pixels, read once when the audio rectangle is first created.
     */
    private int audioSize;

    /**
     * No shadow, with ratio-based measuring on.
     */
    public XBookView(Context context) {
        this(context, false);
    }

    public XBookView(Context context, boolean b) {
        this(context, b, true);
    }

    /**
     * b turns the shadow on and messureSize turns ratio-based measuring on. Both are set before
     * init because init reads them.
     */
    public XBookView(Context context, boolean b, boolean messureSize) {
        super(context);
        isShowFrame = true;

        // With a margin of 80, the corners are 40, the blur radius is 80 and the vertical offset
        // is 80.
        shadowMargin = 80;
        shadowRound = shadowMargin / 2;
        shadowRadius = shadowMargin;
        shadowOffsetY = shadowMargin;
        isShowShadow = b;
        isMeasure = messureSize;
        init(context, null);
    }

    /**
     * Layout inflation path. The shadow is off, so init shrinks the bottom padding to 2.
     */
    public XBookView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        isShowShadow = false;
        isShowFrame = true;
        isMeasure = true;

        shadowMargin = 80;
        shadowRound = shadowMargin / 2;
        shadowRadius = shadowMargin;
        shadowOffsetY = shadowMargin;
        init(context, attrs);
    }

    /**
     * 摘抄的getTag() ， setTag()
     *
     * @param mKeyedTags
     */
    public void setKeyedTags(SparseArray<Object> mKeyedTags) {
        // The given array is stored by reference, so later setTag calls write into the caller's
        // array.
        this.mKeyedTags = mKeyedTags;
    }

    /**
     * @return the keyed tags of this view.
     */
    public SparseArray<Object> getKeyedTag() {
        return mKeyedTags;
    }

    /**
     * Created lazily, with room for two entries.
     */
    private void setKeyedTag(int key, Object tag) {
        if (mKeyedTags == null) {
            mKeyedTags = new SparseArray<>(2);
        }

        mKeyedTags.put(key, tag);
    }

    @Override
    public Object getTag(int key) {
        // Returns null for every key until a tag has been stored.
        if (mKeyedTags != null) {
            return mKeyedTags.get(key);
        }
        return null;
    }

    /**
     * Stored only in mKeyedTags, which getTag(int) reads back. For example, 0x7f010001 shifts to
     * 0x7f and is accepted, while 0x01020002 shifts to 1 and throws. Negative keys shift to 0x80
     * or more and pass.
     */
    @Override
    public void setTag(int key, final Object tag) {
        // If the package id is 0x00 or 0x01, it's either an undefined package
        // or a framework id
        if ((key >>> 24) < 2) {
            throw new IllegalArgumentException("The key must be an application-specific "
                    + "resource id.");
        }

        setKeyedTag(key, tag);
    }

    /**
     * Also remembers the listener here.
     */
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener listener) {
        super.setOnClickListener(listener);
        this.onClickListener = listener;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    /**
     * Called last by every constructor, after isShowShadow and the shadow values are set, because
     * the shadow paint is built from them.
     */
    private void init(Context context, AttributeSet attrs) {
        setScaleType(ScaleType.FIT_XY);

        // Overwrites a static field shared by all instances each time a view is created.
        DEFAULT_VALUE_FRAME_COLOR = ContextCompat.getColor(context, R.color.bg_cheek_color);

        if (isShowShadow) {
            shadowPaint = new Paint();
            shadowPaint.setColor(0xffffffff);
            shadowPaint.setStyle(Paint.Style.FILL);
            shadowPaint.setAntiAlias(true);
            shadowRectF = new RectF();
            // White fill with a black shadow of blur shadowRadius, shifted down by shadowOffsetY
            // and not sideways.
            shadowPaint.setShadowLayer(shadowRadius, 0, shadowOffsetY, 0xff000000);
        } else {
            // Without a shadow, the bottom padding drops from 15 to 2. This also lowers the extra
            // height onMeasure adds below the cover.
            shadowBottomHeight = shadowTopHeight;
        }
        // 裁剪
        path = new Path();

        // 边框
        frameColor = DEFAULT_VALUE_FRAME_COLOR;
        framePaint = new Paint();
        framePaint.setColor(frameColor);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setAntiAlias(true);
        framePaint.setStrokeWidth(1);
        frameRectF = new RectF();

        // The padding keeps the drawable within the same inset used for frameRectF, so the clip
        // path lines up with the image.
        setPadding(shadowLeftHeight, shadowTopHeight, shadowRightHeight, shadowBottomHeight);

        rx = ry = PluginRely.isBigScreen() ? 15 : 7;
        rMinWidth = getResources().getDimensionPixelSize(R.dimen.book_cove_width_four);
    }

    /**
     * Sets both radii. The frame uses them on the next draw, but the clip path is only rebuilt in
     * onSizeChanged.
     */
    public XBookView setRxy(int r) {
        this.ry = r;
        rx = r;
        return this;
    }

    public void setShowFrame(boolean showFrame) {
        isShowFrame = showFrame;
    }

    /**
     * Used by the next onMeasure only; no new layout is requested here.
     */
    public XBookView setW_h(float bWh) {
        this.bWh = bWh;
        return this;
    }

    /**
     * Audio icon placement: 0 centres it, 1 puts it at the bottom-left, and any other value leaves
     * the rectangle empty.
     */
    int gravity;
    public void showAudio(boolean show) {
        showAudio(show, 0);
    }

    /**
     * Decodes the icon on first show or after it was recycled; hiding keeps the bitmap. The
     * rectangle is sized only when first created, so a later gravity change takes effect at the
     * next size change. If called before layout, the rectangle is computed from a zero size and
     * corrected in onSizeChanged.
     */
    public void showAudio(boolean show, int gravity) {
        this.gravity = gravity;
        if (show) {
            if (audioBitmap == null || audioBitmap.isRecycled()) {
                audioBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_audio);
            }
            if (audioRectF == null) {
                audioRectF = new RectF();
                audioSize = getResources().getDimensionPixelSize(R.dimen.book_cove_audio_size);
                resetAudioRect();
            }
        }
        showAudio = show;
        invalidate();
    }


    /**
     * Only the image is clipped to the rounded path. The canvas is restored before the shadow,
     * frame and icon are drawn, so those are not clipped.
     */
    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(path);

        super.onDraw(canvas);

        canvas.restore();
        drawBg(canvas);
        drawAudio(canvas);
    }

    private void drawAudio(Canvas canvas) {
        if (showAudio) {
            // audioBitmap is set whenever showAudio is true, because showAudio(true) decodes it
            // first.
            canvas.drawBitmap(audioBitmap, null, audioRectF, null);
        }
    }

    private void drawBg(Canvas canvas) {
        if (isShowShadow) {
            canvas.drawRoundRect(shadowRectF, shadowRound, shadowRound, shadowPaint);
            canvas.save();
        }

        if (isShowFrame) {
            canvas.drawRoundRect(frameRectF, rx, ry, framePaint);
        }
    }

    /**
     * Ignores the height spec and the mode of the width spec. For example, width 300 with ratio
     * 0.71 gives 300 / 0.71 = 422.5, truncated to 422. Adding the bottom padding gives 437 with
     * the shadow (15) or 424 without (2).
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isMeasure) {
            int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
            int mHeight = (int) (parentWidth / bWh) + shadowBottomHeight;
            setMeasuredDimension(parentWidth, mHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * For covers no wider than rMinWidth, the radii shrink to two thirds with integer truncation,
     * so 7 becomes 4 and 15 becomes 10. This repeats on each such size change, so 4 then becomes
     * 2.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= rMinWidth) {
            rx = ry = (int) (rx * (2f / 3f));
        }
        // At 300 by 437 with the shadow on, the frame is (2, 2, 298, 422).
        float mL = shadowLeftHeight;
        float mT = shadowTopHeight;
        float mR = getWidth() - shadowRightHeight;
        float mB = getHeight() - shadowBottomHeight;
        frameRectF.set(mL, mT, mR, mB);
        // Reset before adding, so the path holds only the current outline.
        path.reset();

        path.addRoundRect(frameRectF, rx, ry, Path.Direction.CW);

        if (isShowShadow) {
            // The shadow rectangle uses the 80-pixel margin, not the padding. At 300 by 437 it is
            // (80, 80, 220, 357).
            mL = shadowMargin;
            mT = shadowMargin;
            mR = getWidth() - shadowMargin;
            mB = getHeight() - shadowMargin;
            shadowRectF.set(mL, mT, mR, mB);
        }
        // The icon rectangle exists only after showAudio(true), so it is recomputed only in that
        // case.
        if (audioRectF != null) {
            resetAudioRect();
        }
    }

    /**
     * Places the icon within the area above the bottom padding. Centred at 300 by 437, with bottom
     * padding 15 and size 40: mB = 422, mL = 150 - 20 = 130 and mT = 211 - 20 = 191, giving (130,
     * 191, 170, 231).
     */
    private void resetAudioRect() {
        float mL = 0, mT = 0, mR = 0, mB = 0;
        switch (gravity) {
            // 左下角
            case 1:
                // Bottom-left: dp_2 serves as the gap from both the left edge and the bottom of
                // the content area.
                mL = getResources().getDimensionPixelSize(R.dimen.dp_2);
                mB = (getHeight() - shadowBottomHeight) - mL;
                mT = mB - audioSize;
                mR = mL + audioSize;
                break;
            // 居中
            case 0:
                mB = (getHeight() - shadowBottomHeight);
                mL = getWidth() / 2.0f - audioSize / 2.0f;
                mT = (mB) / 2.0f - audioSize / 2.0f;
                mB = mT + audioSize;
                mR = mL + audioSize;
                break;
        }
        audioRectF.set(mL, mT, mR, mB);
    }
}
