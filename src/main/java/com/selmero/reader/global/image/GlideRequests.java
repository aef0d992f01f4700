/*
 * Specialises Glide's request manager so that every builder it hands out is an ImageRequestBuilder
 * and its default options are ImageRequestOptions. Only as(Class) constructs a builder. Each other
 * override casts what the base method returns, which works because Glide's asBitmap, asDrawable,
 * asFile, asGif, downloadOnly and load variants all reach as(Class) through dynamic dispatch. The
 * option setters likewise cast the base result back to this type, and setRequestOptions converts
 * whatever options arrive.
 */
package com.selmero.reader.global.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class GlideRequests extends RequestManager {
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Bitmap> asBitmap(){
        // Glide implements asBitmap as as(Bitmap.class) plus decode options, so the override of as
        // below is what makes this builder an ImageRequestBuilder.
        return (ImageRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> asDrawable(){
        return (ImageRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<File> asFile(){
        return (ImageRequestBuilder<File>) super.asFile();
    }

    @Override
    @CheckResult
    @NonNull
    public  <ResourceType> ImageRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass){
        // glide and context are fields inherited from the request manager; passing this ties the
        // builder to this manager's lifecycle and default options.
        return new ImageRequestBuilder<>(glide,this,resourceClass,context);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<GifDrawable> asGif(){
        return (ImageRequestBuilder<GifDrawable>) super.asGif();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<File> download(@Nullable Object model){
        // Download requests fetch the source data into Glide's disk cache and yield the cached
        // File rather than a decoded image.
        return (ImageRequestBuilder<File>) super.download(model);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<File> downloadOnly(){
        return (ImageRequestBuilder<File>) super.downloadOnly();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> load(@Nullable Bitmap bitmap){
        return (ImageRequestBuilder<Drawable>) super.load(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> load(@Nullable Drawable drawable){
        return (ImageRequestBuilder<Drawable>) super.load(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> load(@Nullable Uri uri){
        return (ImageRequestBuilder<Drawable>) super.load(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> load(@Nullable File file){
        return (ImageRequestBuilder<Drawable>) super.load(file);
    }

    @Override
    @NonNull
    public synchronized GlideRequests applyDefaultRequestOptions(@NonNull RequestOptions requestOptions){
        // The base implementation returns this manager, so the cast holds.
        return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> load(
            @DrawableRes @Nullable @RawRes Integer resourceId
    ){
        return (ImageRequestBuilder<Drawable>) super.load(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> load(@Nullable Object model){
        return (ImageRequestBuilder<Drawable>) super.load(model);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> load(@Nullable String string){
        return (ImageRequestBuilder<Drawable>) super.load(string);
    }

    @Override
    @Deprecated
    @CheckResult
    public ImageRequestBuilder<Drawable> load(@Nullable URL url){
        return (ImageRequestBuilder<Drawable>) super.load(url);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> load(@Nullable byte[] model){
        return (ImageRequestBuilder<Drawable>) super.load(model);
    }

    @Override
    @NonNull
    public synchronized GlideRequests setDefaultRequestOptions(
            @NonNull RequestOptions requestOptions
    ){
        return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
    }

    @Override
    @NonNull
    public  GlideRequests addDefaultRequestListener(RequestListener<Object> requestListener){
        // A listener registered here runs for every request this manager starts, in addition to
        // any per-request listeners.
        return (GlideRequests) super.addDefaultRequestListener(requestListener);
    }

    @Override
    public void setRequestOptions(@NonNull RequestOptions toSet){
        // Glide calls this when the manager is built and whenever defaults are set, so converting
        // here keeps the stored defaults of the ImageRequestOptions type.
        if (toSet instanceof ImageRequestOptions){
            super.setRequestOptions(toSet);
        }else {
            // Any other RequestOptions is layered onto a fresh ImageRequestOptions with apply, so
            // its settings carry over while the type changes.
            super.setRequestOptions(new ImageRequestOptions().apply(toSet));

        }
    }
}
