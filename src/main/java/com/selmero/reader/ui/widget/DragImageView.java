/*
 * A vertical stack of PuzzleView, a SeekBar running 0 to MAX, and a tip line. Progress changes
 * only redraw. PuzzleView maps progress to the piece's left edge across the width left after the
 * piece. On release, that edge divided by the view-to-bitmap scale is reported. setUp loads new
 * bitmaps and resets the view. ok and fail only change the slider and tip, so the caller decides
 * the outcome after onDrag.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Slide-puzzle captcha view: the background picture scaled to the view's width, the puzzle piece
 * drawn over it at the slider's offset, and a slider under it. When the slider is let go the
 * listener gets the piece's left edge in pixels of the background bitmap.
 */
public class DragImageView extends LinearLayout {

    public interface DragListenner {
        void onDrag(double position);
    }

    /**
     * Slider resolution; pieceLeft divides by it.
     */
    private static final int MAX = 1000;

    private final PuzzleView mPuzzleView;
    private final SeekBar mSeekBar;
    private final TextView mTipView;
    private DragListenner mDragListenner;

    public DragImageView(Context context) {
        this(context, null);
    }

    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mPuzzleView = new PuzzleView(context);
        addView(mPuzzleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mSeekBar = new SeekBar(context);
        mSeekBar.setMax(MAX);
        addView(mSeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mTipView = new TextView(context);
        mTipView.setGravity(Gravity.CENTER);
        mTipView.setTextColor(Color.GRAY);
        mTipView.setText("向右拖动滑块完成拼图");
        addView(mTipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Any progress change, including the resets in setUp and fail, redraws the piece.
                mPuzzleView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Nothing is reported until a background picture is set.
                if (mDragListenner != null && mPuzzleView.bg != null) {
                    mDragListenner.onDrag(mPuzzleView.pieceLeft() / mPuzzleView.scale());
                }
            }
        });
    }

    public void setUp(Bitmap bg, Bitmap piece) {
        mPuzzleView.bg = bg;
        mPuzzleView.piece = piece;
        // Progress 0 puts the piece back at the left edge.
        mSeekBar.setProgress(0);
        mTipView.setTextColor(Color.GRAY);
        mTipView.setText("向右拖动滑块完成拼图");
        // PuzzleView's height depends on the background's aspect ratio, so it must be measured
        // again, not just redrawn.
        mPuzzleView.requestLayout();
        mPuzzleView.invalidate();
    }

    /**
     * true lets the slider move, false holds it still.
     */
    public void setSBUnMove(boolean canMove) {
        mSeekBar.setEnabled(canMove);
    }

    public void setDragListenner(DragListenner listenner) {
        mDragListenner = listenner;
    }

    public void ok() {
        // Disabling the slider after success holds the piece where it was released.
        mSeekBar.setEnabled(false);
        mTipView.setTextColor(0xFF2E7D32);
        mTipView.setText("验证成功");
    }

    public void fail() {
        // Moves the piece back but leaves the slider enabled and the bitmaps as they were, so the
        // user can try again.
        mSeekBar.setProgress(0);
        mTipView.setTextColor(0xFFC62828);
        mTipView.setText("验证失败，请重试");
    }

    private class PuzzleView extends View {
        Bitmap bg, piece;
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Rect dst = new Rect();

        PuzzleView(Context context) {
            super(context);
        }

        float scale() {
            // Returns 1 when there is no bitmap, which avoids a division by zero.
            return bg == null || bg.getWidth() == 0 ? 1f : (float) getWidth() / bg.getWidth();
        }

        float pieceLeft() {
            float pieceWidth = piece == null ? 0 : piece.getWidth() * scale();
            // For example, a 600px view with a 300px-wide background gives scale 2. A 50px piece
            // is drawn 100px wide, progress 500 gives (600-100)*500/1000 = 250, and 250/2 = 125
            // bitmap pixels is reported. At MAX, the piece's right edge meets the view's right
            // edge.
            return (getWidth() - pieceWidth) * mSeekBar.getProgress() / MAX;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Keeps the bitmap's aspect ratio: width 600 with a 300x150 background gives 300. With
            // no bitmap the height is 0. The height spec is ignored.
            int height = bg == null || bg.getWidth() == 0 ? 0 : width * bg.getHeight() / bg.getWidth();
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (bg == null) {
                return;
            }
            dst.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(bg, null, dst, paint);
            if (piece != null) {
                int left = (int) pieceLeft();
                // The piece always sits at the top of the view, scaled by the same factor as the
                // background.
                dst.set(left, 0, left + (int) (piece.getWidth() * scale()), (int) (piece.getHeight() * scale()));
                canvas.drawBitmap(piece, null, dst, paint);
            }
        }
    }
}
