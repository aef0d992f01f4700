/*
 * Starts Glide image loads for book covers, avatars, rounded images, GIFs and headless bitmap
 * downloads, all through static methods. Most view-bound methods follow the same order: return on
 * a null view or context, return if the view's Activity is finishing or destroyed, build a Glide
 * request (usually with placeholder and error images), load it into the view, then call setMourn
 * to apply or clear a grayscale filter. String URLs pass through HttpHelper.processUrl before
 * loading, except in downloadImage and setFileCover, which load the string as given. The only
 * shared state is the covers list, which setBookCover(ImageView, String) fills with its first
 * three URLs and getCovers exposes.
 */
package com.selmero.reader.global.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.selmero.reader.app.APP;
import com.selmero.reader.app.MetaApplication;
import com.selmero.reader.callback.GlideLoadListener;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.plugin.PluginContentProvider;
import com.selmero.reader.resources.R;
import com.selmero.reader.ui.widget.CoverView;
import com.selmero.reader.util.StringUtil;

import app.net.http.HttpHelper;

import java.util.ArrayList;
import java.util.List;

public class GlideLoader {

    /**
     * Downloads at full source size with RGB_565 decoding; the -1 sizes are turned into
     * Target.SIZE_ORIGINAL by the five-argument overload.
     */
    public static void downloadImage(String url, final GlideLoadListener<Bitmap> listener) {
        downloadImage(url, listener, -1, -1, Bitmap.Config.RGB_565);
    }

    /**
     * 调用此方法时url不需要再处理
     *
     * @param url
     * @param callback
     * @param width
     * @param height
     * @param format
     */
    public static void downloadImage(String url, final GlideLoadListener<Bitmap> callback, int width, int height, Bitmap.Config format) {
        // An empty or null URL fails at once through callback.onError with a NullPointerException
        // and no request is made; with a null callback the failure is silent.
        if (StringUtil.isEmptyNull(url)) {
            if (callback != null) {
                callback.onError(new NullPointerException("url为null"), url);
            }
            return;
        }
        // Any non-positive size means full source size, so the -1 passed by the short overload
        // becomes Target.SIZE_ORIGINAL for both sides.
        if (width <= 0) {
            width = Target.SIZE_ORIGINAL;
        }
        if (height <= 0) {
            height = Target.SIZE_ORIGINAL;
        }

        // submit starts an asynchronous load with no view target and the returned future is
        // dropped, so the result reaches the caller only through the listener built by
        // ImageLoadHelper.createListener; skipMemoryCache keeps these one-off bitmaps out of
        // Glide's memory cache.
        Glide.with(APP.getContext())
                .asBitmap()
                .load(url)
                .skipMemoryCache(true)
                .format(ImageLoadHelper.getDecodeFormat(format))
                .dontAnimate()
                .addListener(ImageLoadHelper.createListener(callback))
                .submit(width, height)
        ;
    }

    @Deprecated
    public static <T extends View> void loadBitmapWithCallback(@Nullable RequestManager requestManager, ViewTarget<T, Bitmap> imageTarget, final GlideLoadListener callback, String url, String resetId, int width, int height, Drawable fileDrawable) {
    }


    @Deprecated
    public static <T extends View> void get(@Nullable RequestManager requestManager, ViewTarget<T, Bitmap> imageTarget, String url, int width, int height, Bitmap.Config format) {
        if (StringUtil.isEmptyNull(url)) {
            return;
        }
    }


    /**
     * Clears any earlier color filter first, so a reused ImageView does not keep a gray filter
     * once mourning mode is off; when PluginRely.isOpenMourn is true, a ColorMatrix with
     * saturation 0 turns the image grayscale.
     */
    public static void setMourn(ImageView view) {
        view.setColorFilter(null);
        if (PluginRely.isOpenMourn()) {
            ColorMatrix m = new ColorMatrix();
            float s = 0;
            m.setSaturation(s);//饱和度
            view.setColorFilter(new ColorMatrixColorFilter(m));
        }
    }

    /**
     * 简单加载书籍封面, 使用placeHolder, error
     *
     * @param view ImageView
     * @param url  图片地址
     */
    public static void setBookCover(ImageView view, String url) {
        // Records the URL before any check, so null or empty URLs and calls with a null view still
        // count toward the three kept covers.
        saveCover(url);
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        // An empty URL shows the default cover directly instead of making a request; this happens
        // before the null-context check.
        if (TextUtils.isEmpty(url)) {
            view.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.defualt_book));
            return;
        }
        if (context == null) {
            return;
        }
        // Glide.with throws for an Activity that is already destroyed, so the load is skipped for
        // destroyed Activities, and finishing ones are skipped as well.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        try {
            // Decodes as RGB_565 where possible, cross-fades the bitmap in, and asks for the
            // view's current width and height.
            Glide.with(context)
                    .asBitmap()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .load(HttpHelper.processUrl(url))
                    .apply(new RequestOptions())
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .placeholder(R.mipmap.defualt_book)
                    .error(R.mipmap.defualt_book)
                    .override(view.getWidth(), view.getHeight())
                    .into(view)
            ;
        } catch (Throwable e) {
            // Any failure while building or starting the request is only logged; the mourning
            // filter is still applied below.
            e.printStackTrace();
        }
        setMourn(view);
    }

    /**
     * 加载书籍封面, 使用placeHolder, error
     *
     * @param view         ImageView
     * @param url          图片地址
     * @param useCache     为false时不使用磁盘缓存
     * @param noAnimation  是否不使用渐变动画
     */
    public static void setBookCover(ImageView view, String url, boolean useCache, boolean noAnimation) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        if (TextUtils.isEmpty(url)) {
            view.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.defualt_book));
            return;
        }
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        try {
            // The options are applied once to the builder; when useCache is false,
            // DiskCacheStrategy.NONE means this load neither reads from nor writes to Glide's disk
            // cache.
            BaseRequestOptions requestOptions = new RequestOptions();
            if (!useCache) {
                requestOptions.skipMemoryCache(false);
                requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
            }
            RequestBuilder<Bitmap> requestBuilder;
            requestBuilder = Glide.with(context)
                    .asBitmap()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .load(HttpHelper.processUrl(url));
            requestBuilder.apply(requestOptions);
            // Without animation the request is started here with no transition, and the method
            // returns from inside the try.
            if (noAnimation) {
                requestBuilder.placeholder(R.mipmap.defualt_book)
                        .error(R.mipmap.defualt_book)
                        .override(view.getWidth(), view.getHeight())
                        .into(view)
                ;
                return;
            }
            //使用动画
            requestBuilder.transition(BitmapTransitionOptions.withCrossFade());
            requestBuilder.placeholder(R.mipmap.defualt_book)
                    .error(R.mipmap.defualt_book)
                    .override(view.getWidth(), view.getHeight())
                    .into(view)
            ;

        } catch (Throwable e) {
            e.printStackTrace();
        }
        setMourn(view);
    }

    /**
     * 简单加载书籍封面, 使用placeHolder, 且error为placeHolder, 使用渐变动画
     *
     * @param view          ImageView
     * @param url           图片地址
     * @param useCache      为false时不使用磁盘缓存
     */
    @SuppressLint("CheckResult")
    public static void setBookCover(ImageView view, String url, boolean useCache) {
        // Always animates, by delegating with noAnimation set to false.
        setBookCover(view, url, useCache, false);
    }

    /**
     * 简单加载书籍封面, 使用placeHolder, 且error为placeHolder
     *
     * @param view      ImageView
     * @param bitmap    bitmap
     */
    public static void setBookCover(ImageView view, Bitmap bitmap) {
        if (view == null) {
            return;
        }
        // A null or recycled bitmap is ignored and the view keeps what it shows, whereas the URL
        // overloads of setBookCover fall back to the default cover.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        try {

            RequestBuilder<Bitmap> requestBuilder;
            // The bitmap is handed to Glide as the model, so it gets the same RGB_565 format, size
            // override, cross-fade and placeholder handling as a downloaded cover.
            requestBuilder = Glide.with(context)
                    .asBitmap()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .load(bitmap);
            requestBuilder.apply(new RequestOptions());
            requestBuilder.transition(BitmapTransitionOptions.withCrossFade());
            requestBuilder.placeholder(R.mipmap.defualt_book)
                    .error(R.mipmap.defualt_book)
                    .override(view.getWidth(), view.getHeight())
                    .into(view)
            ;

        } catch (Throwable e) {
            e.printStackTrace();
        }
        setMourn(view);
    }

    /**
     * 加载书籍封面, 并按角度旋转
     *
     * @param view          ImageView
     * @param url           图片地址
     * @param degrees       旋转角度
     */
    public static void setBookCover(ImageView view, String url, float degrees) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        if (TextUtils.isEmpty(url)) {
            view.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.defualt_book));
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        try {
            RequestBuilder<Bitmap> requestBuilder;
            requestBuilder = Glide.with(context)
                    .asBitmap()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .load(HttpHelper.processUrl(url));
            // The RotateTransformation built from degrees is the only bitmap transform on this
            // request.
            requestBuilder.apply(RequestOptions.bitmapTransform(new RotateTransformation(degrees)));
            requestBuilder.transition(BitmapTransitionOptions.withCrossFade());
            requestBuilder.placeholder(R.mipmap.defualt_book)
                    .error(R.mipmap.defualt_book)
                    .override(view.getWidth(), view.getHeight())
                    .into(view)
            ;

        } catch (Throwable e) {
            e.printStackTrace();
        }
        setMourn(view);
    }

    public static void setCoverGif(ImageView view, @DrawableRes int resId) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        // The request is started through MetaApplication.getInstance() rather than the view's
        // context, so the Activity check above only decides whether to start it; no mourning
        // filter is applied to the GIF.
        Glide.with(MetaApplication.getInstance())
                .asGif()
                .load(resId)
                .into(view)
        ;

    }


    public static void setCoverPluginGif(ImageView view, @DrawableRes int resId) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        Resources resources = context.getApplicationContext().getResources();
        //uri格式 content://授权/包名/资源类型/资源名字
        StringBuilder uri = new StringBuilder("content://");
        uri.append(PluginContentProvider.AUTHORITY);
        uri.append("/");
        uri.append(resources.getResourcePackageName(resId));
        uri.append("/");
        uri.append(resources.getResourceTypeName(resId));
        uri.append("/");
        uri.append(resources.getResourceEntryName(resId));
        Glide.with(MetaApplication.getInstance())
                .asGif()
                .load(Uri.parse(uri.toString()))
                .into(view)
        ;
    }

    public static void setFileCover(ImageView view, String url) {
        // An empty URL leaves the view as it is rather than showing the banner placeholder.
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        try {
            // Loads the string as given, without processUrl, and skips both memory and disk
            // caches, so each call decodes the source again.
            Glide.with(context)
                    .load(url)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.mipmap.defualt_banner)
                    .error(R.mipmap.defualt_banner)
                    .override(view.getWidth(), view.getHeight())
                    .into(view)
            ;

        } catch (Throwable e) {
            e.printStackTrace();
        }
        setMourn(view);
    }

    /**
     * 加载本地uri图片
     *
     * @param view ImageView
     * @param uri  图片uri
     */
    public static void setCover(ImageView view, Uri uri) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        // The Uri is loaded with Glide defaults: no placeholder, no error image and no size
        // override.
        Glide.with(context)
                .load(uri)
                .into(view);

        setMourn(view);
    }

    /**
     * 加载书籍封面, 使用设置的占位, 错误图片
     *
     * @param view          ImageView
     * @param url           图片地址
     */
    public static void setCover(ImageView view, String url, int palceHolder) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        RequestBuilder<Drawable> requestBuilder;
        requestBuilder = Glide
                .with(context)
                .load(HttpHelper.processUrl(url));
        // Any positive id is used as both placeholder and error image, while 0 or a negative value
        // leaves both unset; both branches request the source's full size through
        // Target.SIZE_ORIGINAL instead of the view size.
        if (palceHolder > 0) {
            //设置了占位图时, 同时作为错误图
            requestBuilder.apply(new RequestOptions()
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .error(palceHolder)
                    .placeholder(palceHolder)
            );
        } else {
            requestBuilder.apply(new RequestOptions()
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            );
        }

        requestBuilder.into(view);

        setMourn(view);
    }

    /**
     * 简单加载书籍封面, 使用默认占位图,错误图
     *
     * @param view ImageView
     * @param url  图片地址
     */
    public static void setCover(ImageView view, String url) {
        try {
            // Passes the default book cover as placeholder and error image; any Throwable raised
            // while starting the load is logged rather than thrown.
            setCover(view, url, R.mipmap.defualt_book);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载书籍封面, 使用drawable作为占位图和错误图
     *
     * @param view  ImageView
     * @param url   图片地址
     * @param color 占位及错误图片
     */
    public static void setCover(ImageView view, String url, Drawable color) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        RequestBuilder<Drawable> requestBuilder;
        requestBuilder = Glide
                .with(context)
                .load(HttpHelper.processUrl(url));


        // A null drawable means no placeholder or error image; otherwise the same drawable
        // instance serves as both.
        if (color != null) {
            requestBuilder.placeholder(color);
            requestBuilder.error(color);
        }

        requestBuilder.into(view);

        setMourn(view);
    }

    /**
     * 加载CoverView封面
     *
     * @param view CoverView
     * @param url  图片地址
     */
    public static void setCover(CoverView view, String url) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        // Loads a BitmapDrawable into a CoverViewTarget wrapping the view, with the decode format
        // chosen by ImageLoadHelper and a cross-fade; setMourn is not called, so no grayscale
        // filter is set here.
        Glide.with(context)
                .as(BitmapDrawable.class)
                .load(HttpHelper.processUrl(url))
                .placeholder(R.mipmap.defualt_book)
                .error(R.mipmap.defualt_book)
                .format(ImageLoadHelper.getDefaultDecodeFormat())
                .transition(DrawableTransitionOptions.withCrossFade()) //设置GlideTransition
                .into(new CoverViewTarget(view));
    }

    /**
     * 加载头像
     *
     * @param view ImageView
     * @param url  图片地址
     */
    public static void setCoverCircle(ImageView view, String url) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        RequestBuilder<Drawable> requestBuilder;
        // CircleCrop is the bitmap transform, with the default head image as both placeholder and
        // error image.
        requestBuilder = Glide
                .with(context)
                .load(HttpHelper.processUrl(url))
                .placeholder(R.mipmap.default_head)
                .error(R.mipmap.default_head)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()));

        requestBuilder.into(view);

        setMourn(view);
    }

    /**
     * 设置圆角图片
     *
     * @param view         imageView
     * @param url          图片地址
     * @param placeHolder  封面预加载及加载失败替换图片
     * @param radius       圆角
     */
    public static void setCoverCircleRadius(ImageView view, String url, int placeHolder, int radius) {
        // An empty URL returns at once and the view keeps its current image, unlike
        // setCoverCircle, which still builds a request.
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        RequestBuilder<Drawable> requestBuilder;
        // RoundedCorners rounds by radius pixels, and the caller's placeholder id also serves as
        // the error image.
        requestBuilder = Glide
                .with(context)
                .load(HttpHelper.processUrl(url))
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(radius)))
                .placeholder(placeHolder)
                .error(placeHolder)
        ;

        requestBuilder.into(view);

        setMourn(view);
    }

    /**
     * 简单加载书籍封面, 使用placeHolder, error
     *
     * @param view         ImageView
     * @param url          图片地址
     * @param radius       设置圆角
     */
    public static void setCoverCircleRadius(ImageView view, String url, int radius) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        RequestBuilder<Drawable> requestBuilder;
        // Same request as the four-argument overload, with the default book cover as placeholder
        // and error image.
        requestBuilder = Glide
                .with(context)
                .load(HttpHelper.processUrl(url))
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(radius)))
                .placeholder(R.mipmap.defualt_book)
                .error(R.mipmap.defualt_book)
        ;

        requestBuilder.into(view);

        setMourn(view);
    }

    /**
     * Keeps only the first three URLs it receives: once the list holds three, later URLs are
     * dropped, and duplicates are stored again.
     */
    private static void saveCover(String url) {
        if (covers.size() == 3) {
            return;
        }
        covers.add(url);
    }

    private static final List<String> covers = new ArrayList<>();

    /**
     * Returns the live list rather than a copy, so callers see later additions, and any change
     * they make affects saveCover's size check.
     */
    public static List<String> getCovers() {
        return covers;
    }
}
