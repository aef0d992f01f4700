/*
 * Paints a themed header background behind the RelativeLayout's children, choosing one of three
 * sources. These are a vertical gradient from a PageStyle found by the view's tag in
 * UserDataManager, an image downloaded through GlideLoader, or a default gradient from ViewUtil.
 * updateStyle makes the choice; it runs from onSizeChanged, and from onAttachedToWindow when a
 * width is already known. dispatchDraw paints the gradient rect and the drawable beneath the
 * children. The first background is saved so a full-height style can clear it and a later
 * updateStyle can restore it. The static getCloutThemeColor also serves ThemeLinearLayout.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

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

public class ThemeRelativeLayout extends RelativeLayout {
    /**
     * The first background seen, restored by each updateStyle before a style is applied.
     */
    private Drawable bottomBackground;
    private PageStyle pageStyle = null;
    private Drawable defaultThemeDrawable;
    /**
     * Default gradient height: status bar plus dp_88, unless setThemeHeight or setThemeHeight_all
     * change it.
     */
    private int defaultThemeHeight;
    private int statusBarHeight;
    /**
     * Gates the gradient rect in drawTheme; true only once stylePaint and styleRect exist.
     */
    private boolean isDrawCloudTheme = false;
    private Paint stylePaint;
    private Rect styleRect;
    /**
     * Optional colors for updateDefaultStyle; null means the ViewUtil.alphaThemeColor pair for 38
     * and 0.
     */
    private int[] settingsColors = null;

    public ThemeRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    public ThemeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ThemeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The gradient rect goes down first and the drawable over it; a BitmapDrawable with a null or
     * recycled bitmap is not drawn, since drawing a recycled bitmap throws.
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

    /**
     * Parses each of the style's color strings in order with Color.parseColor, which throws
     * IllegalArgumentException on an unrecognized string; a null or empty list returns null.
     */
    public static int[] getCloutThemeColor(PageStyle pageStyle) {
        int[] colors = null;
        String[] bgColors = pageStyle.getBgColors();
        if (bgColors != null && bgColors.length > 0) {
            colors = new int[bgColors.length];
            for (int i = 0; i < bgColors.length; i++) {
                colors[i] = Color.parseColor(bgColors[i]);
            }
        }
        return colors;
    }

    private void init(Context context) {
        statusBarHeight = Util.getStatusBarHeight();
        int header_Height = getResources().getDimensionPixelSize(R.dimen.dp_88);
        defaultThemeHeight = statusBarHeight + header_Height;
        // The superclass constructor can already have called the setBackground override, so a
        // value saved there is kept.
        if (bottomBackground == null) {
            bottomBackground = getBackground();
        }
    }

    public static void setDefaultThemeDrawable(ThemeRelativeLayout layout, Drawable drawable) {
        layout.defaultThemeDrawable = drawable;
    }

    public static Drawable getDefaultThemeDrawable(ThemeRelativeLayout layout) {
        return layout.defaultThemeDrawable;
    }

    /**
     * False means no image URL and nothing loaded; true means a download started and onResponse
     * will set the drawable later.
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
                // No layout width yet, so there is no size to scale to and the image is ignored.
                if (getWidth() == 0) return;
                // A differing width is scaled to the view; the source bitmap is recycled only if
                // scaling returned a new one, and bitmap is switched to the shown one for the
                // checks below.
                if (bitmap.getWidth() != getWidth()) {
                    Bitmap showBitmap = BitmapUtil
                            .getScaledBitmapForWidth(bitmap, getWidth());
                    if (showBitmap != null) {
                        setDefaultThemeDrawable(ThemeRelativeLayout.this, new BitmapDrawable(getResources(), showBitmap));
                        if (!(bitmap == showBitmap)) {
                            bitmap.recycle();
                        }
                        bitmap = showBitmap;
                    } else {
                        setDefaultThemeDrawable(ThemeRelativeLayout.this, new BitmapDrawable(getResources(), bitmap));
                    }
                } else {
                    setDefaultThemeDrawable(ThemeRelativeLayout.this, new BitmapDrawable(getResources(), bitmap));
                }
                if (getDefaultThemeDrawable(ThemeRelativeLayout.this) != null && !bitmap.isRecycled()) {
                    // Full view width and the bitmap's height, so the image is drawn from the top
                    // at its scaled size.
                    getDefaultThemeDrawable(ThemeRelativeLayout.this).setBounds(0, 0, getWidth(), bitmap.getHeight());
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
        // Drawing the theme before super.dispatchDraw keeps it behind the children.
        drawTheme(canvas);
        super.dispatchDraw(canvas);
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The bitmap is recycled and the drawable cleared here; onAttachedToWindow rebuilds it via
        // updateStyle when the width is still non-zero.
        if (defaultThemeDrawable != null) {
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
     * Top-to-bottom gradient from settingsColors or the default pair; a zero w leaves the bounds
     * empty, otherwise e.g. w 720 and h 250 give (0, 0, 720, 250).
     */
    public Drawable updateDefaultStyle(int w, int h) {
        int[] colors=null;
        if (settingsColors == null){
            colors= new int[]{ViewUtil.alphaThemeColor(38), ViewUtil.alphaThemeColor(0)};
        }else {
            colors =settingsColors;
        }
        Drawable drawable = ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.TOP_BOTTOM, 0, colors);
        if (w != 0) {
            drawable.setBounds(0, 0, w, h);
        }
        return drawable;
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        // Saved only while empty, so updateStyle's setBackground(null) leaves the saved background
        // intact.
        if(bottomBackground == null) {
            bottomBackground = background;
        }
    }

    public void updateStyle() {
        // Other PluginRely modes leave the view untouched.
        if (PluginRely.isAppSdk() || PluginRely.isPhone()) {
            // Clears the gradient flag, style, paint and drawable and restores the saved
            // background so each call starts fresh.
            isDrawCloudTheme = false;
            this.pageStyle = null;
            stylePaint = null;
            defaultThemeDrawable = null;
            setBackground(bottomBackground);
            Map<String, PageStyle> pageStyleMap = UserDataManager.getInstance().getPageStyle();
            if (pageStyleMap != null) {
                // Looked up by the view's tag; a missing entry leads to the default gradient
                // below.
                if (pageStyleMap.get(getTag()) != null) {
                    this.pageStyle = pageStyleMap.get(getTag());
                    // Always true after the reset above, so each styled pass gets a fresh Paint
                    // and Rect.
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
            // Non-null only if the style has at least one color.
            int[] colors = ThemeRelativeLayout.getCloutThemeColor(pageStyle);
            if (colors != null) {
                isDrawCloudTheme = true;
                float[] position = pageStyle.getBgColorScope();
                float scope = pageStyle.getBgScope();
                // A scope of 1 means the gradient fills the whole height, so the saved background
                // is hidden.
                if (scope == 1) {
                    setBackground(null);
                }
                // E.g. height 800 with scope 0.25 gives h = 200; CLAMP repeats the end colors past
                // the positions array, and a null array spreads the colors evenly.
                int h = (int) (getHeight() * scope);
                styleRect.set(0, 0, getWidth(), h);
                stylePaint.setShader(new LinearGradient(0, 0, 0, h, colors, position, Shader.TileMode.CLAMP));
                invalidate();
                // The image is loaded in addition to the gradient, so its result is not checked.
                updateSrcImg(pageStyle);
                return;
            }

            // No style colors: try the image, falling back to the default gradient only when there
            // is no URL.
            if (!updateSrcImg(pageStyle)) {
                defaultThemeDrawable = updateDefaultStyle(getWidth(), defaultThemeHeight);
                invalidate();
            }

        }
    }

    /**
     * Takes effect on the next updateStyle that uses the default gradient.
     */
    public void setThemeHeight(int height) {
        defaultThemeHeight = height;
    }

    public void setThemeHeight_all(float h) {
        // E.g. h 0.3 on a 2000 px display gives 600.
        defaultThemeHeight = (int) (Device.DisplayRealHeight() * h);
    }

    /**
     * Stored as given and read on the next updateDefaultStyle.
     */
    public void setColors(int[] settingsColors) {
        this.settingsColors = settingsColors;
    }
}
