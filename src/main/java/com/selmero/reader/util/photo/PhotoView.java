package com.selmero.reader.util.photo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view for the picture viewer: when zoomable, pinch or double tap zooms (1x to 3x) and a drag
 * moves the zoomed picture; a tap is a click and a long press a long click.
 */
public class PhotoView extends AppCompatImageView {
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private boolean zoomable;
    /**
     * setScale always keeps this within 1 to MAX_SCALE.
     */
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScale(scale * detector.getScaleFactor());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is needed for the detector to report the taps, scrolls
                // and long presses that follow.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Waits for a confirmed single tap, so a double tap never also clicks.
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles: any zoom above 1x goes back to 1x, otherwise it goes to 2x.
                if (zoomable) setScale(scale > 1f ? 1f : DOUBLE_TAP_SCALE);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // No panning at 1x or while zoom is off.
                if (!zoomable || scale <= 1f) return false;
                // dx is the distance scrolled since the previous event, so it is subtracted to
                // follow the finger.
                setTranslationX(clamp(getTranslationX() - dx, getWidth()));
                setTranslationY(clamp(getTranslationY() - dy, getHeight()));
                return true;
            }
        });
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        if (!zoomable) setScale(1f);
    }

    private void setScale(float value) {
        scale = Math.max(1f, Math.min(MAX_SCALE, value));
        setScaleX(scale);
        setScaleY(scale);
        // Re-clamps after every scale change so zooming out can't leave the picture shifted past
        // its edges; at 1x the range is 0.
        setTranslationX(clamp(getTranslationX(), getWidth()));
        setTranslationY(clamp(getTranslationY(), getHeight()));
    }

    private float clamp(float translation, int size) {
        // How far the scaled view overhangs each side: a width of 1000 at 3x gives 1000 * 2 / 2 =
        // 1000.
        float max = size * (scale - 1f) / 2f;
        return Math.max(-max, Math.min(max, translation));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees events only while zoomable; the gesture detector always does,
        // for taps and long presses.
        if (zoomable) scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always consumes the event, so the detectors receive the whole gesture.
        return true;
    }
}
