/*
 * Draws a book cover tile that sizes itself at a fixed height-to-width ratio, lays out a cover
 * rectangle and its decorations in initRect, and paints them in layers on each onDraw pass. Paint
 * order is: magazine backing, placeholder, loaded cover, radial gradient, rank or coupon badge,
 * shadows, bottom line, text tag and score badge. A loaded cover fades in through a ValueAnimator
 * that drives mT, which becomes the cover alpha (mT) and the placeholder alpha (1 - mT). Most draw
 * methods read mRcBook, so initRect must run, from onSizeChanged or setShadow, before those layers
 * land in the right place.
 */
package com.selmero.reader.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;

import com.selmero.reader.common.R;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.drawable.RoundedDrawable;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.PaintUtil;
import com.selmero.reader.util.Util;

/**
 * Extends CoverView and replaces the bitmap and default-image setters so both images are held in
 * RoundedDrawables and drawn by hand in onDraw.
 */
public class BookView extends CoverView {
    private static final int ANIM_DURATION = 500;
    public static final int TYPE_NORMAL = 0;//默认
    public static final int TYPE_AUDIO = 1;//有声
    public static final int TYPE_TING = 2;
    public static final int TYPE_CARTOON = 3;
    public static final int TYPE_MAGAZINE = 4;
    /**
     * Static sizes are computed once from the application context when the class loads, so every
     * instance shares them for the life of the process.
     */
    private static int sBookShadowR = PluginRely.getAppContext().getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_0);
    private static int sBookShadowL = PluginRely.getAppContext().getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_0);
    private static int sRightShadowWidth = Util.dipToPixel(PluginRely.getAppContext(), 1.3f);
    private static int sBottomLineHeight = Util.dipToPixel(PluginRely.getAppContext(), 0.2f);
    private static int sTagPaddingTB = Util.dipToPixel(PluginRely.getAppContext(), 1);
    private static int sTagPaddingLR = Util.dipToPixel(PluginRely.getAppContext(), 3);
    private static int sTagPaddingTBCartoon = Util.dipToPixel(PluginRely.getAppContext(), 2.5f);
    private static int sTagPaddingLRCartoon = Util.dipToPixel(PluginRely.getAppContext(), 5);
    private static int sTagMarginBottom = Util.dipToPixel(PluginRely.getAppContext(), 7);
    private static int sTagMarginBottomCartoon = Util.dipToPixel(PluginRely.getAppContext(), 8);
    private static int sTagMarginRight = Util.dipToPixel(PluginRely.getAppContext(), 6);
    /**
     * Both the thickness of each magazine backing strip and the distance each backing layer is
     * shifted up and to the left.
     */
    private static int sBookMagazineBgDxDy = Util.dipToPixel(PluginRely.getAppContext(), 3);
    /**
     * One dp in pixels; the score badge geometry is written as multiples of it.
     */
    private static int sUnit = Util.dipToPixel(PluginRely.getAppContext(), 1);
    private static int sBookShadowTop = PluginRely.getAppContext().getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_0);
    private static int sBookShadowBottom = PluginRely.getAppContext().getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_0);

    private Paint mPaintShaderCover;
    private Paint mPaintCover;
    private Paint mPaintDefault;
    private Paint mPaintRightShadow;
    private Paint mPaintBottomLine;
    private Paint mPaintTag;
    private RectF mTmpRectF;
    private RectF mRcLogo;
    private RectF mRcLeftShadow;
    private RectF mRcRightShadow;
    private RectF mRcBottomShadow;
    private RectF mRcBottomLine;
    private Rect mRcBounds;
    private Rect mRcBook;
    private RadialGradient mCoverGradient;
    private Drawable mDrawableBg;
    private Drawable mDrawableTop;
    private Drawable mDrawableBottom;
    private Drawable mDrawableLeft;
    private Drawable mDrawableRight;
    private Drawable mMagazineBgDrawableALeft;
    private Drawable mMagazineBgDrawableATop;
    private Drawable mMagazineBgDrawableBLeft;
    private Drawable mMagazineBgDrawableBTop;
    private Resources mResources;
    private Rect mRcTag;
    private Rect mRcRank;
    private int sVoiceDrawableWH = Util.dipToPixel(PluginRely.getAppContext(), 20);
    //书籍类型
    private int mType = TYPE_NORMAL;
    //正在播放
    private boolean mIsPlaying = false;
    private boolean mNeedRightShadow = false;
    private boolean mNeedLeftShadow = false;
    private boolean mNeedBg = true;
    /**
     * Height-to-width ratio used by onMeasure; it is recomputed from mType on every measure pass.
     */
    private float mHwRatio = 0.75f;
    private Drawable mDrawableTag;
    private Drawable mDrawableCoupons;
    private Drawable mDrawableRank;
    private Drawable mDrawableScore;

    /**
     * Clears no paint flags and forces anti-aliasing and bitmap filtering; drawCover installs it
     * on the canvas before painting the cover.
     */
    private PaintFlagsDrawFilter pfd;

    private int mTagColor;
    private int mPriceColor;
    private String mStrTag;
    private int mRadius;

    private RoundedDrawable mBookDefaultDrawable;
    private RoundedDrawable mBookCoverDrawable;

    private Bitmap mBpLeftShadow;
    private String mScoreStr;

    /**
     * Scratch text position shared by the tag and score badges, rewritten on every draw.
     */
    private int mTagStartX;
    private int mTagBaseline;
    public BookView(Context context) {
        this(context, null);
    }

    public BookView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // 该字段为true时，图书才展示封面渐变动画
    private boolean needBookCover = false;

    /**
     * Reads the four decoration flags from XML, each defaulting to false, then builds paints and
     * rects. needBookCover stays false here, so the gradient and placeholder are hidden until
     * setShadow enables them.
     */
    public BookView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BookView, defStyleAttr, 0);
        needLeftEffect = ta.getBoolean(R.styleable.BookView_leftShadow, false);
        needRightEffect = ta.getBoolean(R.styleable.BookView_rightShadow, false);
        needBottomEffect = ta.getBoolean(R.styleable.BookView_bottomShadow, false);
        needBottomLine = ta.getBoolean(R.styleable.BookView_bottomLine, false);
        // The TypedArray is recycled before init() because nothing after this point reads
        // attributes.
        ta.recycle();
        init();
    }

    public void needRightShadow(boolean needRightShadow) {
        mNeedRightShadow = needRightShadow;
        requestLayout();
    }

    public void needLeftShadow(boolean needLeftShadow) {
        mNeedLeftShadow = needLeftShadow;
        requestLayout();
    }

    /**
     * Read only by drawBg; false skips the magazine backing layers.
     */
    public void needBg(boolean needBg) {
        mNeedBg = needBg;
        requestLayout();
    }


    private int mRankWidth;
    private int mRankHeight;
    private int mRankLeftMargin;
    private int mCouponTopMargin;

    /**
     * Decide which rectangles initRect computes and which strips are drawn; set from XML
     * attributes or later through setShadow.
     */
    private boolean needLeftEffect, needRightEffect, needBottomEffect, needBottomLine;

    /**
     * Tag padding and margin in use, swapped by bindType between the normal and cartoon values.
     */
    private int mTagPaddingLR;
    private int mTagPaddingTB;
    private int mTagMarginBottom;


    /**
     * 初始化数据
     */
    private void init() {
        // One corner radius shared by both RoundedDrawables and the gradient round rect.
        mRadius = Util.dipToPixel2(PluginRely.getAppContext(), 4);
        mResources = getResources();
        // Filtering and dithering smooth scaled cover bitmaps; anti-aliasing smooths their rounded
        // edges.
        mPaintCover = PaintUtil.getPaint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        mPaintDefault = PaintUtil.getPaint(Paint.ANTI_ALIAS_FLAG);
        mPaintShaderCover = PaintUtil.getPaint(Paint.ANTI_ALIAS_FLAG);
        mPaintRightShadow = PaintUtil.getPaint(Paint.ANTI_ALIAS_FLAG);
        mPaintBottomLine = PaintUtil.getPaint(Paint.ANTI_ALIAS_FLAG);
        mPaintTag = PaintUtil.getPaint(Paint.ANTI_ALIAS_FLAG);
        mPaintTag.setTextSize(Util.dipToPixel(getContext(), 10));
        mPaintTag.setColor(mResources.getColor(R.color.item_book_tv_tag_operation_color));
        mPriceColor = getResources().getColor(R.color.color_book_tag_price);
        mTagColor = getResources().getColor(R.color.color_book_tag);

        // Default tag background; bindType replaces it with a type-specific one.
        mDrawableTag = PaintUtil.getShapeRoundBg(GradientDrawable.RECTANGLE, mResources.getColor(com.selmero.reader.resources.R.color.transparent),
                mResources.getDimensionPixelSize(com.selmero.reader.resources.R.dimen.px_4), mPriceColor);
        mBookDefaultDrawable = new RoundedDrawable();
        mBookDefaultDrawable.setCornerRadius(mRadius);
        mPaintBottomLine.setColor(mResources.getColor(R.color.color_book_bottom_line));
        mPaintRightShadow.setColor(mResources.getColor(R.color.color_book_bottom_shadow));
        mRcBounds = new Rect();
        mRcBook = new Rect();
        mTmpRectF = new RectF();
        mRcLogo = new RectF();
        mRcRightShadow = new RectF();
        mRcLeftShadow = new RectF();
        mRcBottomShadow = new RectF();
        mRcBottomLine = new RectF();
        mRcTag = new Rect();
        mRcRank = new Rect();

        // Start and end colours of the radial gradient; drawCoverShadow builds the shader lazily
        // from them.
        centerColor = mResources.getColor(R.color.item_book_cover_gradient_start_color);
        edgeColor = mResources.getColor(R.color.item_book_cover_gradient_end_color);

        mRankWidth = getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_34);
        mRankHeight = getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_34);
        mRankLeftMargin = getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_1);
        mCouponTopMargin = Util.dipToPixel2(getContext(), 6);

        mTagPaddingLR = sTagPaddingLR;
        mTagPaddingTB = sTagPaddingTB;
        mTagMarginBottom = sTagMarginBottom;

        pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // 杂志背景
        mMagazineBgDrawableATop = new ColorDrawable(mResources.getColor(R.color.color_magazine_bg_one));
        // Two colour pairs give the two stacked magazine backing layers different shades.
        mMagazineBgDrawableALeft = new ColorDrawable(mResources.getColor(R.color.color_magazine_bg_one));
        mMagazineBgDrawableBTop = new ColorDrawable(mResources.getColor(R.color.color_magazine_bg_two));
        mMagazineBgDrawableBLeft = new ColorDrawable(mResources.getColor(R.color.color_magazine_bg_two));
    }


    public void bindCoupons(boolean canDisplay) {
    }

    public void bindTag(boolean canDisplay, String text) {
    }

    /**
     * 设置书阅读评分数据
     */
    public void bindReadingScore(String score) {
        // Only stored; it appears on the next draw and only when the type is TYPE_NORMAL.
        mScoreStr = score;
    }

    public void bindType(int type) {
        bindType(type, false);
    }

    /**
     * Cartoon books get larger tag padding and margin and their own tag background; all other
     * types fall back to the normal values. requestLayout is needed because onMeasure picks the
     * height ratio from mType.
     */
    public void bindType(int type, boolean isPlaying) {
        mType = type;
        mIsPlaying = isPlaying;
        if (mType == TYPE_CARTOON) {
            mTagMarginBottom = sTagMarginBottomCartoon;
            mTagPaddingLR = sTagPaddingLRCartoon;
            mTagPaddingTB = sTagPaddingTBCartoon;
            mDrawableTag = PaintUtil.getShapeRoundBg(GradientDrawable.RECTANGLE, mResources.getColor(com.selmero.reader.resources.R.color.transparent),
                    mResources.getDimensionPixelSize(com.selmero.reader.resources.R.dimen.px_4), Color.parseColor("#F2E8554D"));
        } else {
            mTagMarginBottom = sTagMarginBottom;
            mTagPaddingLR = sTagPaddingLR;
            mTagPaddingTB = sTagPaddingTB;
            mDrawableTag = PaintUtil.getShapeRoundBg(GradientDrawable.RECTANGLE, mResources.getColor(com.selmero.reader.resources.R.color.transparent),
                    mResources.getDimensionPixelSize(com.selmero.reader.resources.R.dimen.px_4), Color.parseColor("#CCE8554D"));
        }
        Logger.E("requestLayout", "16");
        requestLayout();
    }

    public Bitmap getCover() {
        // Null when no cover drawable exists; otherwise whatever bitmap it holds, which may itself
        // be null.
        return mBookCoverDrawable == null ? null : mBookCoverDrawable.getSourceBitmap();
    }

    /**
     * 重置该 View 至初始状态
     */
    @Override
    public void resetCover() {
        // Drops the cover, rank badge and tag text, and resetAnimation sets mT to 0 so the next
        // cover starts fully transparent. Score text and type are kept.
        mBookCoverDrawable = null;
        mDrawableRank = null;
        mStrTag = null;
        resetAnimation();
    }


    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap, false);
    }


    @Override
    public void setImageBitmap(Bitmap bitmap, boolean animation) {
        // Created once and reused, so later calls only swap the bitmap and keep the radius and any
        // pressed tint.
        if (mBookCoverDrawable == null) {
            mBookCoverDrawable = new RoundedDrawable();
            mBookCoverDrawable.setCornerRadius(mRadius);
        }
        mBookCoverDrawable.setBitmap(bitmap);
        // Fades only when asked to and a bitmap exists; otherwise mT jumps straight to 1 and the
        // cover shows at full opacity.
        if (animation && bitmap != null) {
            startCoverAnimation();
        } else {
            updatePaint(1.0f);
        }
    }

    @Override
    public void setImageDefault(BitmapDrawable drawable) {
        // A null drawable clears the placeholder bitmap, which makes drawDefault skip it.
        if (drawable != null) {
            mBookDefaultDrawable.setBitmap(drawable.getBitmap());
        } else {
            mBookDefaultDrawable.setBitmap(null);
        }
        invalidateView();
    }

    @Override
    public void setImageDefault(Bitmap drawable) {
        mBookDefaultDrawable.setBitmap(drawable);
        invalidateView();
    }

    public void setShadow(boolean leftEffect, boolean rightEffect, boolean bottomEffect, boolean bottomLine) {
        setShadow(leftEffect, rightEffect, bottomEffect, bottomLine, true);
    }

    /**
     * Stores the flags, then rebuilds the rectangles at once if the view already has a size;
     * otherwise onSizeChanged will build them.
     */
    public void setShadow(boolean leftEffect, boolean rightEffect, boolean bottomEffect, boolean bottomLine,boolean needBookCover) {
        needLeftEffect = leftEffect;
        needRightEffect = rightEffect;
        needBottomEffect = bottomEffect;
        needBottomLine = bottomLine;
        this.needBookCover = needBookCover;
        // Width is 0 before the first layout, and initRect would then produce empty rectangles.
        if (getWidth() > 0) {
            initRect(getWidth(), getHeight());
        }
        invalidateView();
    }


    public void invalidateView() {
        // Defers the redraw to the next animation frame, so several calls within one frame lead to
        // a single draw.
        postInvalidateOnAnimation();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The order is the z-order: each later call paints over the earlier ones.
        drawBg(canvas);
        drawDefault(canvas);
        drawCover(canvas);
        drawCoverShadow(canvas);
        drawRank(canvas);
        drawCoupons(canvas);
        drawBottomShadow(canvas);
        drawRightShadow(canvas);
        drawBottomLine(canvas);
        drawTagIcon(canvas);
        drawBookScore(canvas);
    }


    /**
     * 画书籍角标,需要文案的角标
     */
    private void drawTagIcon(Canvas canvas) {
        // 如果是有声读物
        if (mType == TYPE_TING || mType == TYPE_AUDIO) {
            canvas.save();
            canvas.restore();
            if (!TextUtils.isEmpty(mStrTag)) {
                canvas.save();
                canvas.restore();
            }
            return;
        }

        // The pill sits at the cover's bottom-left, inset by mTagMarginBottom on both the left and
        // the bottom. Height is the font height plus twice the vertical padding; for example, font
        // height 26 and padding 2 give 30.
        if (!TextUtils.isEmpty(mStrTag)) {
            int fontHeight = (int) (mPaintTag.getFontMetrics().descent - mPaintTag.getFontMetrics().ascent);
            int height = mTagPaddingTB * 2 + fontHeight;
            int width = mTagPaddingLR * 2 + (int) mPaintTag.measureText(mStrTag);
            mRcTag.set(mRcBook.left + mTagMarginBottom, mRcBook.bottom - mTagMarginBottom - height, mRcBook.left + mTagMarginBottom + width, mRcBook.bottom - mTagMarginBottom);
            // Subtracting the midpoint of the font's top and bottom from the box centre centres
            // the glyphs. Example: centerY 100, top -28, bottom 7 give a midpoint of -10.5 and a
            // baseline of 110.
            mTagBaseline = (int) (mRcTag.centerY() - ((mPaintTag.getFontMetrics().top + mPaintTag.getFontMetrics().bottom) / 2));
            mTagStartX = mRcTag.centerX() - (int) mPaintTag.measureText(mStrTag) / 2;
            mDrawableTag.setBounds(mRcTag);
            mDrawableTag.draw(canvas);
            canvas.drawText(mStrTag, mTagStartX, mTagBaseline, mPaintTag);
        }
    }

    /**
     * 绘制书籍评分角标
     */
    private void drawBookScore(Canvas canvas) {
        // Score badges appear only on normal books with a non-empty score.
        if (mType == TYPE_NORMAL && !TextUtils.isEmpty(mScoreStr)) {
            if (mDrawableScore == null) {
                // Built on first use and reused for later draws.
                mDrawableScore = PaintUtil.getShapeRoundBg(GradientDrawable.RECTANGLE,
                        mResources.getColor(com.selmero.reader.resources.R.color.transparent),
                        mResources.getDimensionPixelSize(com.selmero.reader.resources.R.dimen.px_4),
                        0x59000000);
            }

            // Fixed 32x16 dp box inset 4 dp from the cover's left and bottom. With sUnit = 3 it
            // spans left+12 to left+108 horizontally and bottom-60 to bottom-12 vertically.
            mRcTag.set(mRcBook.left + sUnit * 4, mRcBook.bottom - sUnit * 4 - sUnit * 16,
                    mRcBook.left + sUnit * 4 + sUnit * 32, mRcBook.bottom - sUnit * 4);
            mTagBaseline = (int) (mRcTag.centerY() - ((mPaintTag.getFontMetrics().top + mPaintTag.getFontMetrics().bottom) / 2));
            mTagStartX = mRcTag.centerX() - (int) mPaintTag.measureText(mScoreStr) / 2;
            mDrawableScore.setBounds(mRcTag);
            mDrawableScore.draw(canvas);
            canvas.drawText(mScoreStr, mTagStartX, mTagBaseline, mPaintTag);
        }
    }

    /**
     * 画排行 角标
     */
    private void drawRank(Canvas canvas) {
        if (mDrawableRank != null) {
            // Top-left of the cover, flush with the top edge and mRankLeftMargin in from the left.
            mRcRank.set(mRcBook.left + mRankLeftMargin, mRcBook.top,
                    mRcBook.left + mRankLeftMargin + mRankWidth,
                    mRcBook.top + mRankHeight);
            mDrawableRank.setBounds(mRcRank);
            mDrawableRank.draw(canvas);
        }
    }

    /**
     * 画优惠券 角标
     */
    private void drawCoupons(Canvas canvas) {
        // The coupon badge shows only when there is no rank badge, and it reuses mRcRank as
        // scratch space at the drawable's intrinsic size, 6 dp below the cover top.
        if (mDrawableRank == null) {
            if (mDrawableCoupons != null) {
                int width = mDrawableCoupons.getIntrinsicWidth();
                int height = mDrawableCoupons.getIntrinsicHeight();
                mRcRank.set(mRcBook.left,
                        mRcBook.top + mCouponTopMargin,
                        mRcBook.left + width,
                        mRcBook.top + mCouponTopMargin + height);
                mDrawableCoupons.setBounds(mRcRank);
                mDrawableCoupons.draw(canvas);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is taken from the spec whatever its mode. Height follows from the content width
        // divided by the ratio: with a width of 300 and no padding, normal books get 400 and audio
        // books 300.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (mType == TYPE_AUDIO) {
            mHwRatio = 1.0f;
        } else {
            mHwRatio = 3 / 4.0f;
        }
        int height = (int) ((width - getPaddingLeft() - getPaddingRight()) / mHwRatio) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rectangles depend on padding and size, so they are rebuilt on every size change.
        initRect(getWidth(), getHeight());
    }

    private void initRect(int width, int height) {
        // Content area inside the padding; every other rectangle derives from it.
        mRcBounds.set(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
        mDrawableBg = null;

        // 封面区域
        mRcBook.set(mRcBounds);
        boolean bottomShadow = needBottomEffect;
        boolean rightShadow = needRightEffect;
        if (rightShadow) {
            // The cover shrinks by the strip width when a right shadow is wanted.
            mRcBook.right -= sRightShadowWidth;
        }
        if (bottomShadow) {
            // The top edge is 16/19 of the absolute bottom coordinate in integer arithmetic; for
            // example, a bottom of 380 gives 320.
            mRcBottomShadow.set(mRcBook.left,
                    mRcBook.bottom * 16 / 19,
                    mRcBook.right, mRcBook.bottom);
        }
        if (needLeftEffect) {
            // Left shadow covers the leftmost tenth of the cover width.
            mRcLeftShadow.set(mRcBook.left, mRcBook.top, mRcBook.left + mRcBook.width() / 10, mRcBook.bottom);
        }
        if (needRightEffect) {
            // Right strip spans the last sRightShadowWidth pixels of the already narrowed cover.
            mRcRightShadow.set(mRcBook.right - sRightShadowWidth, mRcBook.top, mRcBook.right, mRcBook.bottom);
        }
        if (needBottomLine) {
            mRcBottomLine.set(mRcBook.left, mRcBook.bottom - sBottomLineHeight, mRcBook.right, mRcBook.bottom);
        }

        // Logo
        float logoWidth = mRcBook.width() * 15 / 23;
        // Width is 15/23 of the cover width in integer arithmetic, and height is 4/3 of that. A
        // 230 px cover gives a 150x200 placeholder rectangle centred on the cover.
        float logoHeight = logoWidth * 4 / 3;
        float logoWidhtHalf = logoWidth / 2;
        float logoHeightHalf = logoHeight / 2;
        mRcLogo.set(mRcBook.centerX() - logoWidhtHalf, mRcBook.centerY() - logoHeightHalf,
                mRcBook.centerX() + logoWidhtHalf, mRcBook.centerY() + logoHeightHalf);
        // 渐变参数
        centerX = mRcBook.width() * 0.3f;
        // Both centre coordinates scale with the width only. The radius reaches the point (width,
        // height). For example, 200x267 gives a centre at (60, 55) and a radius of sqrt(140² +
        // 212²) ≈ 254.
        centerY = mRcBook.width() * 0.275f;
        radius = (float) Math.sqrt((mRcBook.width() - centerX) * (mRcBook.width() - centerX) + (mRcBook.height() - centerY) * (mRcBook.height() - centerY));
        // cover image
        mTmpRectF.set(mRcBook);

    }

    /**
     * 画默认封面
     */
    private void drawDefault(Canvas canvas) {
        // Once the cover is fully faded in and has a bitmap, the placeholder is skipped because
        // the cover hides it.
        if (mT == 1.0f && mBookCoverDrawable != null && mBookCoverDrawable.getSourceBitmap() != null) {
            return;
        }
        Bitmap coverBitmap = mBookDefaultDrawable.getSourceBitmap();
        // The placeholder is drawn in the logo rectangle only when needBookCover is set, fading
        // out as the cover fades in.
        if (coverBitmap != null && (needBookCover)) {
            mBookDefaultDrawable.setBounds((int) mRcLogo.left, (int) mRcLogo.top,
                    (int) mRcLogo.right, (int) mRcLogo.bottom);
            // Clamps mT so the alpha cannot go below 0.
            if (mT > 1.0f) {
                mT = 1.0f;
            }
            mBookDefaultDrawable.setAlpha((int) ((1 - mT) * (255.0f)));
            mBookDefaultDrawable.draw(canvas);
        }
    }


    /**
     * 画阴影
     */
    private void drawCoverShadow(Canvas canvas) {
        // radius stays 0 until initRect runs, so nothing is painted before layout. The shader is
        // created once and kept.
        if (needBookCover && radius > 0) {
            if (mCoverGradient == null) {
                mCoverGradient = new RadialGradient(centerX, centerY, radius,
                        centerColor, edgeColor, Shader.TileMode.CLAMP);
                mPaintShaderCover.setShader(mCoverGradient);
            }
            canvas.drawRoundRect(mTmpRectF, mRadius, mRadius, mPaintShaderCover);
        }
    }

    /**
     * 画封面
     */
    private void drawCover(Canvas canvas) {
        if (mBookCoverDrawable != null) {
            // The filter stays on this canvas for the rest of the pass, so later layers also draw
            // filtered.
            canvas.setDrawFilter(pfd);
            Bitmap bitmap = mBookCoverDrawable == null ? null : mBookCoverDrawable.getSourceBitmap();
            // Canvas throws when drawing a recycled bitmap, so such a bitmap is skipped instead.
            if (bitmap != null && !bitmap.isRecycled()) {

                mBookCoverDrawable.setBounds(mRcBook);
                if (mT > 1.0f) {
                    mT = 1.0f;
                }
                mBookCoverDrawable.setAlpha((int) (mT * 255));
                // Any failure while drawing the cover is swallowed so the remaining layers still
                // paint.
                try {
                    mBookCoverDrawable.draw(canvas);
                } catch (Throwable t) {
                }
            }
            // The left shadow is drawn here rather than in onDraw, so it appears only when a cover
            // drawable exists.
            drawLeftShadow(canvas);
        }
    }

    /**
     * 画下边阴影
     */
    private void drawBottomShadow(Canvas canvas) {
    }

    /**
     * 画右边阴影
     */
    private void drawRightShadow(Canvas canvas) {
        // The colour comes from init; the rectangle from initRect.
        if (needRightEffect) {
            canvas.drawRect(mRcRightShadow, mPaintRightShadow);
        }
    }

    /**
     * 画左半边阴影
     */
    private void drawLeftShadow(Canvas canvas) {
        if (needLeftEffect) {
            if (mBpLeftShadow != null) {
                canvas.drawBitmap(mBpLeftShadow, null, mRcLeftShadow, null);
            }
        }
    }

    /**
     * 画书籍 背景
     */
    private void drawBg(Canvas canvas) {
        if (!mNeedBg) {
            return;
        }
        //绘制杂志背景
        if (mType == TYPE_MAGAZINE) {
            // Two L-shaped strips, a top band and a left band, each sit just outside the cover.
            // The nested translate accumulates, so the second pair is offset twice as far. With an
            // offset of 6 the first layer sits 6 px up and left and the second 12 px; the two
            // restores undo both shifts.
            canvas.save();
            canvas.translate(-sBookMagazineBgDxDy, -sBookMagazineBgDxDy);
            mMagazineBgDrawableATop.setBounds(mRcBook.left, mRcBook.top, mRcBook.right, mRcBook.top + sBookMagazineBgDxDy);
            mMagazineBgDrawableATop.draw(canvas);
            mMagazineBgDrawableALeft.setBounds(mRcBook.left, mRcBook.top + sBookMagazineBgDxDy, mRcBook.left + sBookMagazineBgDxDy, mRcBook.bottom);
            mMagazineBgDrawableALeft.draw(canvas);

            canvas.save();
            canvas.translate(-sBookMagazineBgDxDy, -sBookMagazineBgDxDy);
            mMagazineBgDrawableBTop.setBounds(mRcBook.left, mRcBook.top, mRcBook.right, mRcBook.top + sBookMagazineBgDxDy);
            mMagazineBgDrawableBTop.draw(canvas);
            mMagazineBgDrawableBLeft.setBounds(mRcBook.left, mRcBook.top + sBookMagazineBgDxDy, mRcBook.left + sBookMagazineBgDxDy, mRcBook.bottom);
            mMagazineBgDrawableBLeft.draw(canvas);
            canvas.restore();

            canvas.restore();
        }
    }

    /**
     * 画底部分割线
     */
    private void drawBottomLine(Canvas canvas) {
        // Thin strip along the cover bottom, sized by initRect.
        if (needBottomLine) {
            canvas.drawRect(mRcBottomLine, mPaintBottomLine);
        }
    }

    /**
     * Gradient geometry written by initRect and read by drawCoverShadow.
     */
    float centerX, centerY, radius;
    /**
     * Fade progress from 0 (placeholder only) to 1 (cover only); drawDefault and drawCover turn it
     * into alpha values.
     */
    private float mT;

    /**
     * Stores the progress and schedules a redraw; called for each animation frame, on reset and on
     * non-animated binds.
     */
    private void updatePaint(float t) {
        mT = t;
        mPaintDefault.setAlpha((int) ((1 - mT) * 255.0f));
        mPaintCover.setAlpha((int) (255 * mT));
        invalidateView();
    }

    int centerColor, edgeColor;
    private ValueAnimator mCoverAnimator;

    /**
     * The animator is created once and reused for later covers. If the view is not VISIBLE nothing
     * starts and mT keeps its previous value.
     */
    public void startCoverAnimation() {
        if (mCoverAnimator == null) {
            mCoverAnimator = ValueAnimator.ofFloat(0, 1);
            mCoverAnimator.setDuration(ANIM_DURATION);
            mCoverAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            mCoverAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    // Passes the interpolated progress, 0 to 1 over 500 ms, into mT.
                    updatePaint(animator.getAnimatedFraction());
                }
            });
        }
        if (getVisibility() == VISIBLE) {
            mCoverAnimator.start();
        }

    }

    /**
     * Stops any running fade before forcing mT to 0, so a late frame cannot overwrite the reset.
     */
    public void resetAnimation() {
        if (mCoverAnimator != null) {
            mCoverAnimator.cancel();
        }
        updatePaint(0.0f);
    }

    @Override
    public void setBackground(Drawable background) {
        // Does not pass the drawable on to View; it only stores it, and initRect sets it back to
        // null.
        mDrawableBg = background;
        invalidateView();
    }

    /**
     * 设置书籍圆角
     */
    public void setRadius(int radius) {
        // An unchanged radius returns early and skips the redraw.
        if (mRadius == radius) {
            return;
        }
        mRadius = radius;
        // The cover drawable exists only after the first setImageBitmap call, so it is checked
        // before use.
        if (mBookDefaultDrawable != null) {
            mBookDefaultDrawable.setCornerRadius(mRadius);
        }
        if (mBookCoverDrawable != null) {
            mBookCoverDrawable.setCornerRadius(mRadius);
        }
        postInvalidate();
    }

    public void setVoiceWH(int voiceWH) {
        sVoiceDrawableWH = voiceWH;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // While pressed, the pressed colour is painted SRC_ATOP over both images so only their
        // visible pixels are tinted; releasing removes the filters.
        if (pressed) {
            if (mBookCoverDrawable != null) {
                mBookCoverDrawable.setColorFilter(new PorterDuffColorFilter(mResources.getColor(R.color.item_book_pressed_color), PorterDuff.Mode.SRC_ATOP));
            }
            mBookDefaultDrawable.setColorFilter(new PorterDuffColorFilter(mResources.getColor(R.color.item_book_pressed_color), PorterDuff.Mode.SRC_ATOP));
        } else {
            if (mBookCoverDrawable != null) {
                mBookCoverDrawable.setColorFilter(null);
            }
            mBookDefaultDrawable.setColorFilter(null);
            mPaintDefault.setColorFilter(null);
        }
        invalidateView();
    }
}
