/*
 * A View exposing cover image setters for a bitmap, a default image given as a bitmap or a
 * drawable, and reset calls. The one-argument setImageBitmap passes ignoreCheck as false to the
 * two-argument form.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class CoverView extends View {
    public CoverView(Context context) {
        super(context);
    }

    public CoverView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CoverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap, false);
    }

    public void setImageBitmap(Bitmap bitmap, boolean ignoreCheck) {

    }
    public void setImageDefault(Bitmap bitmap) {

    }
    public void setImageDefault(BitmapDrawable bitmap) {

    }
    public void resetCover() {

    }
    public void setCoverDefault() {

    }
}
