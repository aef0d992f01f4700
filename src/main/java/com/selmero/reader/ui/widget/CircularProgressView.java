/*
 * Draws a circular progress ring with an optional centered label. When the end state is enabled
 * and progress equals the maximum, it draws a filled circle with a check mark instead.
 * Construction builds every paint from resource and highlight colors, and the setters update a
 * field, its paint where there is one, and call invalidate so onDraw repaints from that shared
 * state. Progress changes go through the setProgress overloads, which either clamp and assign at
 * once or run a ValueAnimator whose updates write progress and redraw on each frame. onMeasure
 * keeps the view square so the ring fits its smaller side.
 */
package com.selmero.reader.ui.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.selmero.reader.global.rely.PluginRely;

public class CircularProgressView extends View {
    /**
     * Kept within 0 to maxProgress by the setters; onDraw divides it by maxProgress for both the
     * sweep and the percentage.
     */
    private float progress = 0;
    private float maxProgress = 100f;
    private int progressColor;
    private int progressBackgroundColor;
    private int textColor;
    private float textSize = 40f;
    private float strokeWidth = 6f;
    private boolean isShowText = true;
    private boolean textShowProgress = true;
    /**
     * Drawn only when textShowProgress is false and the string is non-empty.
     */
    private String textShowContent;
    /**
     * When true, reaching exactly maxProgress replaces the ring and label with the filled circle
     * and check.
     */
    private boolean isShowProgressEnd = false;
    private int progressEndCircleColor;
    private int progressEndCheckColor;
    private int animationDuration = 1000;
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();
    /**
     * Set by the animator's start listener and cleared on end or cancel, not at the moment start()
     * is called.
     */
    private boolean isAnimating = false;
    /**
     * Allocated once and refilled by every onDraw instead of per frame.
     */
    private RectF arcRectF;
    private Paint backgroundPaint;
    private Paint progressPaint;
    private Paint textPaint;
    private Paint circlePaint;
    private Paint checkPaint;

    private ValueAnimator progressAnimator;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    // 初始化画笔和样式
    private void init(Context context, AttributeSet attrs) {
        // 初始化默认颜色
        progressBackgroundColor = ContextCompat.getColor(context, com.selmero.reader.resources.R.color.bg_color);
        // The progress ring and the finish circle both take the highlight color at construction;
        // later changes come only through the setters.
        progressColor = PluginRely.getHighlightColor();
        textColor = ContextCompat.getColor(context, com.selmero.reader.resources.R.color.text_one_level_color);

        // 背景圆环画笔
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(progressBackgroundColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);

        // 进度圆环画笔
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        // 文本画笔
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // 完成时绘制的圆圈画笔（实心背景）
        progressEndCircleColor = PluginRely.getHighlightColor();
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(progressEndCircleColor);
        circlePaint.setStyle(Paint.Style.FILL);

        // 完成时绘制的对勾画笔
        progressEndCheckColor = Color.WHITE;
        checkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        checkPaint.setColor(progressEndCheckColor);
        checkPaint.setStyle(Paint.Style.STROKE);
        checkPaint.setStrokeWidth(strokeWidth);
        checkPaint.setStrokeCap(Paint.Cap.ROUND);
        checkPaint.setStrokeJoin(Paint.Join.ROUND);

        arcRectF = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float centerX = width / 2f;
        float centerY = height / 2f;
        // Insetting by the stroke width keeps the stroke, which is centered on the path, inside
        // the view: for 200 by 200 with width 6 the radius is 97, so the outer edge reaches 100.
        float radius = (Math.min(width, height) - strokeWidth) / 2f;
        // Exact float equality; setProgress(maxProgress) and the animation end both assign the
        // clamped target, which meets it.
        if (isShowProgressEnd && progress == maxProgress) {
            canvas.drawCircle(centerX, centerY, radius, circlePaint);
            // Check mark points: radius 97 gives checkSize 58.2, so the stroke runs from 23.28
            // left of center down to 23.28 below center, then up to 29.1 right of and 19.4 above
            // center.
            float checkSize = radius * 0.6f;
            float startX = centerX - checkSize / 2.5f;
            float startY = centerY;
            float midX = centerX;
            float midY = centerY + checkSize / 2.5f;
            float endX = centerX + checkSize / 2f;
            float endY = centerY - checkSize / 3f;
            canvas.drawLine(startX, startY, midX, midY, checkPaint);
            canvas.drawLine(midX, midY, endX, endY, checkPaint);
            // Returns early so the ring and label are not drawn over the completion mark.
            return;
        }
        // 设置圆弧的矩形区域
        arcRectF.left = centerX - radius;
        arcRectF.top = centerY - radius;
        arcRectF.right = centerX + radius;
        arcRectF.bottom = centerY + radius;
        // The full background track is drawn first so the progress arc paints on top of it.
        canvas.drawArc(arcRectF, 0, 360, false, backgroundPaint);
        // Starting at -90 degrees puts zero at the top and sweeps clockwise; progress 25 of 100
        // gives a 90 degree sweep ending at three o'clock.
        float sweepAngle = (progress / maxProgress) * 360;
        canvas.drawArc(arcRectF, -90, sweepAngle, false, progressPaint);
        if (isShowText) {
            if (textShowProgress) {
                // Rounded to a whole percent, e.g. 33.4 of 100 becomes "33%".
                String text = String.format("%.0f%%", (progress / maxProgress) * 100);
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                float fontHeight = fontMetrics.bottom - fontMetrics.top;
                // Centers the font box on centerY: the box spans baseline plus top to baseline
                // plus bottom, and setting its midpoint equal to centerY gives this baseline.
                float baseline = centerY + fontHeight / 2 - fontMetrics.bottom;
                canvas.drawText(text, centerX, baseline, textPaint);
            } else if (!TextUtils.isEmpty(textShowContent)) {
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                float fontHeight = fontMetrics.bottom - fontMetrics.top;
                float baseline = centerY + fontHeight / 2 - fontMetrics.bottom;
                canvas.drawText(textShowContent, centerX, baseline, textPaint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces a square of the smaller measured side, e.g. 300 by 200 becomes 200 by 200.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    /**
     * 以动画方式设置进度
     */
    private void startProgressAnimation(float fromProgress, float toProgress, int duration, Interpolator interpolator) {
        // Cancels a running animation so two animators never write progress at once.
        if (isAnimating && progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }
        // Only the target is clamped; the start value is taken as passed in.
        toProgress = Math.max(0, Math.min(toProgress, maxProgress));
        progressAnimator = ValueAnimator.ofFloat(fromProgress, toProgress);
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(interpolator);
        // Copy captured by the listener, which needs an effectively final value.
        float finalToProgress = toProgress;
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
                // Assigns the exact clamped target at the end, which is the value the completion
                // check in onDraw compares against.
                progress = finalToProgress;
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        progressAnimator.start();
    }

    /**
     * 直接设置进度（无动画）
     */
    private void setProgressDirectly(float progress) {
        // Animator.cancel also invokes the end listener, which writes that animation's target, so
        // the assignment below must follow the cancel for the new value to win.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        // Clamps, e.g. 150 with a maximum of 100 becomes 100, and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, maxProgress));
        invalidate();
    }

    public int getAnimationDuration() {
        return animationDuration;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    public float getProgress() {
        return progress;
    }

    public int getProgressBackgroundColor() {
        return progressBackgroundColor;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public boolean isAnimating() {
        return isAnimating;
    }

    // 动态设置动画参数
    public void setAnimationDuration(int duration) {
        // Takes effect on the next animated setProgress call; a running animator keeps the
        // duration it was started with.
        this.animationDuration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setMaxProgress(float maxProgress) {
        // A negative maximum is stored as 0.
        this.maxProgress = Math.max(0, maxProgress);
        // Compares against the argument: for -5, progress becomes -5 here and the next check
        // raises it to 0.
        if (this.progress > maxProgress) {
            this.progress = maxProgress;
        }
        if(this.progress < 0) {
            this.progress = 0;
        }
        invalidate();
    }

    // 统一的进度设置方法（默认使用动画）
    public void setProgress(float progress) {
        // Uses the duration and interpolator stored at the time of the call.
        setProgress(progress, animationDuration, interpolator, true);
    }

    // 简化版本的进度设置
    public void setProgress(float progress, boolean animation) {
        if (animation) {
            setProgress(progress, animationDuration, interpolator, true);
        } else {
            setProgressDirectly(progress);
        }
    }

    // 复杂版本的进度设置（带参数）
    public void setProgress(float progress, int duration, Interpolator interpolator, boolean animation) {
        if (animation) {
            // Starts from the current, possibly mid-animation, progress, so a new target continues
            // from where the ring is currently drawn.
            startProgressAnimation(this.progress, progress, duration, interpolator);
        } else {
            setProgressDirectly(progress);
        }
    }

    public void setProgressBackgroundColor(int progressBackgroundColor) {
        this.progressBackgroundColor = progressBackgroundColor;
        backgroundPaint.setColor(progressBackgroundColor);
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        progressPaint.setColor(progressColor);
        invalidate();
    }

    // 设置完成后勾的颜色
    public void setProgressEndCheckColor(int color) {
        this.progressEndCheckColor = color;
        checkPaint.setColor(color);
        invalidate();
    }

    // 设置完成后背景圆的颜色
    public void setProgressEndCircleColor(int color) {
        this.progressEndCircleColor = color;
        circlePaint.setColor(color);
        invalidate();
    }

    // 设置是否显示完成状态（勾和背景圆）
    public void setShowProgressEnd(boolean show) {
        this.isShowProgressEnd = show;
        invalidate();
    }

    public void setShowText(boolean showText) {
        this.isShowText = showText;
        invalidate();
    }

    /**
     * Applies to both ring paints; onDraw also reads the field to inset the radius, so a wider
     * stroke shrinks the ring.
     */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        backgroundPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(textColor);
        invalidate();
    }

    // 动态设置显示内容
    public void setTextShowContent(String content) {
        this.textShowContent = content;
        invalidate();
    }

    /**
     * When false, the label falls back to textShowContent.
     */
    public void setTextShowProgress(boolean textShowProgress) {
        this.textShowProgress = textShowProgress;
        invalidate();
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        textPaint.setTextSize(textSize);
        invalidate();
    }
}
