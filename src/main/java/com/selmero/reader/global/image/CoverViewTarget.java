/*
 * Drives a CoverView from a Glide load of a BitmapDrawable. The default cover shows while loading
 * and after a failure, the decoded bitmap replaces it on success, and the cover is reset when
 * Glide clears the request.
 */
package com.selmero.reader.global.image;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selmero.reader.ui.widget.CoverView;

public class CoverViewTarget extends CustomViewTarget<CoverView, BitmapDrawable> {

    public CoverViewTarget(@NonNull CoverView view) {
        super(view);
    }

    @Override
    public void onResourceCleared(@Nullable Drawable placeholder) {
        // Glide may reuse the bitmap once the request is cleared, so the view must stop drawing it
        // here.
        view.resetCover();

    }

    @Override
    public void onResourceLoading(@Nullable Drawable placeholder) {
        super.onResourceLoading(placeholder);
        view.setCoverDefault();
    }

    @Override
    public void onResourceReady(@NonNull BitmapDrawable resource, @Nullable Transition<? super BitmapDrawable> transition) {
        view.setImageBitmap(resource.getBitmap(),false);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        view.setCoverDefault();
    }
}
