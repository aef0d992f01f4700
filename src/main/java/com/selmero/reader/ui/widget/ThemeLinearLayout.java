/*
 * Paints a themed header background behind the LinearLayout's children, choosing one of three
 * sources. These are a vertical gradient from a PageStyle found by the view's tag in
 * UserDataManager, a downloaded background image, or a default gradient from ViewUtil. updateStyle
 * makes the choice; it runs from onSizeChanged, and from onAttachedToWindow when the view already
 * has a width. dispatchDraw then paints the gradient rect and the drawable before the children.
 * The first background is remembered so a style can clear it and the next updateStyle can restore
 * it, and the image bitmap is recycled on detach.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.selmero.reader.callback.GlideLoadListener;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.PageStyle;
import com.selmero.reader.resources.R;
import com.selmero.reader.util.BitmapUtil;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

import java.util.Map;

public class ThemeLinearLayout extends LinearLayout {
    public ThemeLinearLayout(Context context) {
        super(context);
        init(context);
    }
    /**
     * Filled by init from getBackground(), or by the first setBackground call while still null;
     * updateStyle puts it back before applying a style.
     */
    private Drawable bottomBackground;
    private PageStyle pageStyle = null;
    private Drawable defaultThemeDrawable;
    /**
     * Height given to the default gradient: status bar height plus the dp_88 dimension, unless
     * setThemeHeight or setThemeHeight_all replace it.
     */
    private int defaultThemeHeight;
    private int screenHeight;
    /**
     * When true, drawTheme fills styleRect with stylePaint; updateStyle sets it only after
     * creating both.
     */
    private boolean isDrawCloudTheme = false;
    private Paint stylePaint;
    private Rect styleRect;
    /**
     * Custom colors for updateDefaultStyle; null selects ViewUtil.alphaThemeColor(38) and
     * ViewUtil.alphaThemeColor(0).
     */
    private int[] settingsColors = null;
    public ThemeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ThemeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The style gradient is painted first and the drawable on top of it; a BitmapDrawable whose
     * bitmap is null or recycled is skipped, since Canvas throws when asked to draw a recycled
     * bitmap.
     */
    private void drawTheme(Canvas canvas) {
        if (isDrawCloudTheme)
            canvas.drawRect(styleRect, stylePaint);
        if (defaultThemeDrawable != null) {
            if (defaultThemeDrawable instanceof BitmapDrawable) {
                Bitmap defaultDrawable = ((BitmapDrawable) defaultThemeDrawable).getBitmap();
                if (defaultDrawable == null || defaultDrawable.isRecycled()) {
                    return;
                }
            }

            defaultThemeDrawable.draw(canvas);
        }
    }

    private void init(Context context) {
        int statusBarHeight = Util.getStatusBarHeight();
        screenHeight = Device.DisplayRealHeight();
        int header_Height = getResources().getDimensionPixelSize(R.dimen.dp_88);
        defaultThemeHeight = statusBarHeight + header_Height;
        // Picks up a background that the superclass constructor applied from attributes.
        bottomBackground = this.getBackground();
    }

    public static void setDefaultThemeDrawable(ThemeLinearLayout layout, Drawable drawable) {
        layout.defaultThemeDrawable = drawable;
    }

    public static Drawable getDefaultThemeDrawable(ThemeLinearLayout layout) {
        return layout.defaultThemeDrawable;
    }

    /**
     * Returns false without loading when the style has no image URL, so the caller can fall back
     * to the default gradient; true only means a download began, and the result arrives later in
     * onResponse.
     */
    private boolean updateSrcImg(PageStyle pageStyle) {
        final String picUrl = pageStyle.getBgSrc();
        if (TextUtils.isEmpty(picUrl)) {
            return false;
        }
        GlideLoader.downloadImage(picUrl, new GlideLoadListener<Bitmap>() {
            @Override
            public void onError(Exception e, String url) {
                /*Nothing do */
            }

            @Override
            public void onResponse(Bitmap bitmap, String url, boolean isWifi) {
                if (bitmap == null) return;
                // With no width yet there is nothing to scale to, so the image is dropped.
                if (getWidth() == 0) return;
                // A width mismatch scales the image to the view width; the source is recycled only
                // when scaling returned a different bitmap, and bitmap is then reassigned so the
                // checks below test the one actually shown.
                if (bitmap.getWidth() != getWidth()) {
                    Bitmap showBitmap = BitmapUtil
                            .getScaledBitmapForWidth(bitmap, getWidth());
                    if (showBitmap != null) {
                        setDefaultThemeDrawable(ThemeLinearLayout.this, new BitmapDrawable(getResources(), showBitmap));
                        if (!(bitmap == showBitmap)) {
                            bitmap.recycle();
                        }
                        bitmap = showBitmap;
                    } else {
                        setDefaultThemeDrawable(ThemeLinearLayout.this, new BitmapDrawable(getResources(), bitmap));
                    }
                } else {
                    setDefaultThemeDrawable(ThemeLinearLayout.this, new BitmapDrawable(getResources(), bitmap));
                }

                if (getDefaultThemeDrawable(ThemeLinearLayout.this) != null && !bitmap.isRecycled()) {
                    // Bounds cover the full width and the bitmap's own height, so the image sits
                    // at the top at its scaled size.
                    getDefaultThemeDrawable(ThemeLinearLayout.this).setBounds(0, 0, getWidth(), bitmap.getHeight());
                    invalidate();
                }
                invalidate();
            }

            @Override
            public boolean thread() {
                return false;
            }
        });

        return true;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Painted before super.dispatchDraw so the theme lies under the children.
        drawTheme(canvas);
        super.dispatchDraw(canvas);
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recycles the image bitmap and drops the drawable; after reattach, onAttachedToWindow
        // rebuilds it through updateStyle when the view still has a width.
        if(defaultThemeDrawable != null) {
            if (defaultThemeDrawable instanceof BitmapDrawable) {
                Bitmap defaultbitmap = ((BitmapDrawable) defaultThemeDrawable).getBitmap();
                if (defaultbitmap != null && !defaultbitmap.isRecycled()) {
                    defaultbitmap.recycle();
                }
            }
            defaultThemeDrawable = null;
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A reattached view keeps its size, so onSizeChanged will not rebuild the theme.
        if (getWidth() != 0) {
            updateStyle();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateStyle();
    }

    /**
     * Builds a top-to-bottom gradient from settingsColors or the default pair; bounds are set only
     * for a non-zero width, e.g. w 1080 and h 300 give (0, 0, 1080, 300), while w 0 leaves them
     * empty.
     */
    public Drawable updateDefaultStyle(int w, int h) {
        int[] colors = null;
        if(settingsColors == null) {
            colors = new int[]{ViewUtil.alphaThemeColor(38), ViewUtil.alphaThemeColor(0)};
        } else {
            colors=settingsColors;
        }
        Drawable drawable = ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.TOP_BOTTOM, 0, colors);

        if (w != 0) {
            drawable.setBounds(0, 0, w, h);
        }

        return drawable;
    }



    @Override
    public void setBackground(android.graphics.drawable.Drawable background) {
        super.setBackground(background);
        // Only the first call records a background, so the later setBackground(null) in
        // updateStyle cannot overwrite the saved one.
        if (bottomBackground ==null){
            bottomBackground=background;
        }
    }

    public void updateStyle() {
        // Outside these two PluginRely modes the method changes nothing.
        if (PluginRely.isAppSdk() || PluginRely.isPhone()) {
            // Resets every piece of style state before choosing again, so an earlier gradient or
            // image does not linger.
            isDrawCloudTheme = false;
            this.pageStyle = null;
            stylePaint = null;
            defaultThemeDrawable = null;
            setBackground(bottomBackground);
            Map<String, PageStyle> pageStyleMap = UserDataManager.getInstance().getPageStyle();
            if (pageStyleMap != null) {
                // The style is keyed by the view's tag; no tag entry leaves pageStyle null and
                // leads to the default gradient.
                if (pageStyleMap.get(getTag()) != null) {
                    this.pageStyle = pageStyleMap.get(getTag());
                    // stylePaint was just set to null, so a new Paint and Rect are created on
                    // every call that finds a style.
                    if (stylePaint == null) {
                        stylePaint = new Paint();
                        stylePaint.setStyle(Paint.Style.FILL);
                        stylePaint.setAntiAlias(true);
                        styleRect = new Rect();
                    }
                }
            }

            if (pageStyle == null) {
                defaultThemeDrawable = updateDefaultStyle(getWidth(), defaultThemeHeight);
                invalidate();
                return;
            }
            // Non-null only when the style lists at least one color string.
            int[] colors = ThemeRelativeLayout.getCloutThemeColor(pageStyle);
            if (colors != null) {
                isDrawCloudTheme = true;
                float[] position = pageStyle.getBgColorScope();
                float scope = pageStyle.getBgScope();
                // scope is the fraction of the view height the gradient covers; at 1 it covers
                // everything, so the saved background is removed.
                if (scope == 1) {
                    setBackground(null);
                }
                // E.g. height 600 and scope 0.5 give h = 300; the gradient runs from y 0 to 300,
                // and a null position array spaces the colors evenly.
                int h = (int) (getHeight() * scope);
                styleRect.set(0, 0, getWidth(), h);
                stylePaint.setShader(new LinearGradient(0, 0, 0, h, colors, position, Shader.TileMode.CLAMP));
                invalidate();
                // An image may still load on top of the gradient; the return value is not needed
                // because the gradient is already set.
                updateSrcImg(pageStyle);
                return;
            }

            // Without colors the image is tried, and only a missing URL falls back to the default
            // gradient.
            if (!updateSrcImg(pageStyle)) {
                defaultThemeDrawable = updateDefaultStyle(getWidth(), defaultThemeHeight);
                invalidate();
                return;
            }
        }
    }
    /**
     * Read only by the next updateStyle that builds the default gradient.
     */
    public void setThemeHeight(int height) {
        defaultThemeHeight = height;
    }

    public void setThemeHeight_all(float h) {
        // Fraction of the real display height, e.g. 0.25 on a 2400 px display gives 600.
        defaultThemeHeight = (int) (Device.DisplayRealHeight() * h);
    }
    /**
     * The array is kept as given and used by the next updateDefaultStyle.
     */
    public void setColors(int[] settingsColors){
        this.settingsColors=settingsColors;
    }
}
