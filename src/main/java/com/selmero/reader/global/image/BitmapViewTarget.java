/*
 * Glide view target for bitmaps whose failure, ready and cleared callbacks all do nothing, so a
 * load into it leaves the view unchanged. Its protected constructor limits creation to subclasses
 * and same-package code.
 */
package com.selmero.reader.global.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

public class BitmapViewTarget<T extends View> extends CustomViewTarget<T, Bitmap> {

    protected BitmapViewTarget(@NonNull T view) {
        super(view);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {

    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

    }

    @Override
    protected void onResourceCleared(@Nullable Drawable placeholder) {

    }
}
