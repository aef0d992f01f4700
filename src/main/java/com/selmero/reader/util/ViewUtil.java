/*
 * Static helpers that build colours, shaped backgrounds and state-dependent drawables for Android
 * views, and that size list views to fit their content. The colour helpers pack an alpha byte over
 * the RGB of a given colour or of the theme highlight colour. The drawable builders create
 * GradientDrawable or SizeDrawable shapes whose fill, corners and stroke come from the arguments
 * or from PluginRely's highlight colours, and when PluginRely.isIReader() is true they drop the
 * gradient for a solid fill of the first colour. The selector builders combine these shapes into
 * StateListDrawable or ColorStateList objects. In these, checked, selected and pressed share one
 * look and every other state gets the normal look. Resources are resolved through
 * APP.getContext(), and the class keeps no state of its own.
 */
package com.selmero.reader.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.selmero.reader.app.APP;
import com.selmero.reader.common.R;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.drawable.SizeDrawable;

import java.util.Objects;

public class ViewUtil {
     public static void findByViewId(View v, String viewID) {
        Objects.requireNonNull(viewID);
    }

    //----alpha color 0-255
    public static int alphaThemeColor(int colorID) {
         // colorID supplies the alpha byte here, while the local alpha holds the theme highlight
         // colour whose red, green and blue bytes are pulled out below; the highlight colour's own
         // alpha is dropped.
         int alpha = PluginRely.getHighlightColor();
        int redColor = (alpha >> 16) & 0xFF;
        int greenColor = (alpha >> 8) & 0xFF;
        int blueColor = alpha & 0xFF;

        // Shifting left by 24 keeps only the low 8 bits of the first value, so 0 to 255 maps
        // directly and 256 wraps to 0. Each channel is masked to 8 bits, so the additions never
        // carry and act like a bitwise OR; e.g. 0x80 over a highlight of 0xFF112233 gives
        // 0x80112233.
        return (colorID << 24)
                + ((short) redColor << 16)
                + ((short) greenColor << 8)
                + (short) blueColor;
    }

    //----alpha color 0-255
    public static int alphaThemeColor(int colorID, int alpha) {
        // Same packing as the one-argument overload, but the RGB comes from colorID and the alpha
        // from the second argument; e.g. (0xFF112233, 0x40) gives 0x40112233, and the input's own
        // alpha byte is discarded.
        int redColor = (colorID >> 16) & 0xFF;
        int greenColor = (colorID >> 8) & 0xFF;
        int blueColor = colorID & 0xFF;

        return (alpha << 24)
                + ((short) redColor << 16)
                + ((short) greenColor << 8)
                + (short) blueColor;
    }

    //----alpha color 0-255
    public static int alphaResColor(int colorID, int alpha) {
        // Resolves the colour resource against the application context, then replaces its alpha
        // through alphaColor, which clamps a negative alpha to 0.
        int color = ContextCompat.getColor(APP.getContext(), colorID);
        return alphaColor(color, alpha);
    }

    public static int resizeTextSize(int width, int height, int size) {
        // Scales the size by the smaller of width/480 and height/800 so it fits both dimensions;
        // e.g. 1080x1920 with size 14 gives min(2.25, 2.4) = 2.25, and 14 * 2.25 = 31.5 rounds to
        // 32. A zero width or height yields 0.
        float rate1 = width / 480f;
        float rate2 = height / 800f;
        float rate = 1.0f;
        try {
            rate = Math.min(rate1, rate2);
        } catch (Exception e) {
        }
        return Math.round(size * rate);
    }

    //----alpha color 0-255
    public static int alphaColor(int colorID, int alpha) {
        int redColor = (colorID >> 16) & 0xFF;
        int greenColor = (colorID >> 8) & 0xFF;
        int blueColor = colorID & 0xFF;

        // Only negative alpha is clamped; values above 255 are left as they are, and the shift
        // keeps just their low 8 bits, so 300 becomes 44.
        if (alpha < 0)
            alpha = 0;
        return (alpha << 24)
                + ((short) redColor << 16)
                + ((short) greenColor << 8)
                + (short) blueColor;
    }


    //生成圆角的背景（动态颜色）
    public static Drawable radiusThemeDrawable(float leftTop, float rightTop, float leftBottom, float rightBottom) {
        // Fills with the current theme highlight colour and draws no stroke.
        return radiusThemeDrawable(leftTop,rightTop,leftBottom,rightBottom,PluginRely.getHighlightColor());
    }

    public static Drawable radiusThemeDrawable(float leftTop, float rightTop,float leftBottom,float rightBottom, int color) {
        // A stroke size of 0 makes the seven-argument overload skip setStroke, so the white stroke
        // colour passed here has no effect.
        return radiusThemeDrawable(leftTop,rightTop,leftBottom,rightBottom,color,0, Color.WHITE);
    }

    public static Drawable radiusThemeDrawable(float leftTop, float rightTop,float leftBottom, float rightBottom, GradientDrawable.Orientation orientation, int[] colors, float[] positions, int strokeSize, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();

        // GradientDrawable takes x/y radius pairs clockwise from top-left, top-right, bottom-right
        // to bottom-left, so rightBottom comes before leftBottom even though the parameters list
        // leftBottom first; equal x and y make each corner circular.
        drawable.setCornerRadii(new float[] {leftTop, leftTop, rightTop, rightTop, rightBottom, rightBottom, leftBottom, leftBottom});

        // A border is added only for a positive size; 0 or a negative size leaves the shape
        // unstroked.
        if(strokeSize > 0){
            drawable.setStroke(strokeSize,strokeColor);
        }

        // With isIReader, only colors[0] is used as a solid fill and orientation and positions are
        // ignored; colors must hold at least one element on either branch.
        if (PluginRely.isIReader()) {
            drawable.setColor(colors[0]);
        } else {
            drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            drawable.setOrientation(orientation);
            // Explicit offsets need the setColors(int[], float[]) overload from API 29; on older
            // devices, or when positions is null, the colours are spread evenly along the
            // orientation.
            if (Build.VERSION.SDK_INT >= 29 && positions != null) {
                drawable.setColors(colors,positions);
            } else {
                drawable.setColors(colors);
            }
        }
        return drawable;
    }

    //生成圆角的背景（动态颜色，带边框）
    public static Drawable radiusThemeDrawable(float leftTop, float rightTop,float leftBottom, float rightBottom, int color,int strokeSize, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(new float[]{leftTop, leftTop, rightTop, rightTop, rightBottom, rightBottom, leftBottom, leftBottom});
        drawable.setColor(color);
        // strokeColor matters only when strokeSize is positive; the corner pairs above follow the
        // same clockwise order as the gradient overload.
        if(strokeSize > 0){
            drawable.setStroke(strokeSize,strokeColor);
        }
        return drawable;
    }

    //生成圆角的背景（动态颜色）
    public static Drawable gradientThemeDrawable(GradientDrawable.Orientation orientation, int radius) {
        // The two gradient stops are read from PluginRely when this is called and copied into the
        // array, so a later theme change does not update a drawable already built.
        int[] colors = new int[]{PluginRely.getHighlightColor(), PluginRely.getHighlightGradientColor()};
        // The SizeDrawable is used as a GradientDrawable, and the single pixel radius is applied
        // to all four corners.
        GradientDrawable drawable = new SizeDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        // With isIReader, the gradient gives way to a solid highlight fill and the orientation
        // argument is ignored.
        if (PluginRely.isIReader()) {
            drawable.setColor(colors[0]);
        } else {
            drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            drawable.setOrientation(orientation);
            drawable.setColors(colors);
        }
        return drawable;
    }

    public static Drawable gradientThemeDrawable(GradientDrawable.Orientation orientation, int radius,int[] colors,float[] postions) {
        GradientDrawable drawable = new SizeDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        // colors must be non-empty, since only colors[0] is used when isIReader is true.
        if (PluginRely.isIReader()) {
            drawable.setColor(colors[0]);
        } else {
            drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            drawable.setOrientation(orientation);
            // Same API 29 gate as radiusThemeDrawable: the positions apply only on API 29 and
            // above, and only when they are not null.
            if (Build.VERSION.SDK_INT >= 29 && postions != null) {
                drawable.setColors(colors,postions);
            } else {
                drawable.setColors(colors);
            }
        }
        return drawable;
    }

    //生成圆角的背景（动态颜色）
    public static Drawable gradientThemeDrawable(GradientDrawable.Orientation orientation, int radius,int[] colors) {
        GradientDrawable drawable = new SizeDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        // Same as the overload with positions, except the colours are always spaced evenly.
        if (PluginRely.isIReader()) {
            drawable.setColor(colors[0]);
        } else {
            drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            drawable.setOrientation(orientation);
            drawable.setColors(colors);
        }
        return drawable;
    }


    //生成圆形的背景（动态颜色）
    public static Drawable ovalGradientThemeDrawable(GradientDrawable.Orientation orientation) {
        // No intrinsic size is set, so the oval stretches to whatever bounds it is given, with a
        // gradient from the highlight colour to its gradient colour.
        int[] colors = new int[]{PluginRely.getHighlightColor(), PluginRely.getHighlightGradientColor()};
        GradientDrawable drawable = new SizeDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        if (PluginRely.isIReader()) {
            drawable.setColor(colors[0]);
        } else {
            drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            drawable.setOrientation(orientation);
            drawable.setColors(colors);
        }
        return drawable;
    }

    //生成圆形的背景（动态颜色）
    public static Drawable ovalGradientThemeDrawable(GradientDrawable.Orientation orientation, int[] colors) {
        GradientDrawable drawable = new SizeDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        // The colours come from the caller; with isIReader only colors[0] is used.
        if (PluginRely.isIReader()) {
            drawable.setColor(colors[0]);
        } else {
            drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            drawable.setOrientation(orientation);
            drawable.setColors(colors);
        }
        return drawable;
    }


    /**
     * Tints a mutate() copy of the resource, so other users of the same resource keep their
     * colour.
     */
    public static Drawable resToThemeDrawable(int resId) {
        Drawable drawable = normalImageDrawable(resId).mutate();
        // setTint uses the drawable's default tint mode (SRC_IN), unlike frameImageColor, which
        // sets SRC_ATOP.
        drawable.setTint(PluginRely.getHighlightColor());
        return drawable;
    }

    public static Drawable resToColorDrawable(int resId,int tint) {
        // Same as resToThemeDrawable but with a tint chosen by the caller; mutate() keeps other
        // users of this resource untinted.
        Drawable drawable = normalImageDrawable(resId).mutate();
        drawable.setTint(tint);
        return drawable;
    }


    //----alpha color [0.0,1.0]
    public static int percentageAlphaColor(int colorID, float percentage) {

        // Maps a 0.0–1.0 fraction to 0–255 by rounding, e.g. 0.5 gives round(127.5) = 128, which
        // is 0x80; a negative result is clamped to 0 by alphaColor.
        return alphaColor(colorID, Math.round(percentage * 255));

    }

    public static void measureView(View v)
    {
        if(v == null) return ;

        // UNSPECIFIED specs of size 0 set no limit, so afterwards getMeasuredWidth and
        // getMeasuredHeight hold the view's preferred size; a null view is ignored.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        v.measure(w, h);
    }

    public static void measureView(View v,int widthSpec, int heightSpec)
    {
        // A null view is ignored; otherwise the caller's measure specs are passed through
        // unchanged.
        if(v == null) return ;

        v.measure(widthSpec, heightSpec);
    }

    public static int getAbsListViewHeight(AbsListView pListView, int pSpan_Count/*item_max_num_span*/, int pVertical_Interval/*item_​​view_y_interval*/){
        // Computes a content height for a GridView or ListView so it can be laid out fully
        // expanded; any other AbsListView subclass yields 0. pVertical_Interval is the gap between
        // grid rows and is also the result for an empty adapter.
        int _h = 0;
        int _Span_Count = pSpan_Count;

        //(GridView , ListView)
        int _w_spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int _h_spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // The list itself is measured before the adapter check, even when the method then returns
        // 0 because there is no adapter.
        pListView.measure(_w_spec, _h_spec);

        ListAdapter _list_adapter = pListView.getAdapter();
        if (_list_adapter == null) return 0;
        int _adapter_count = _list_adapter.getCount();

        if(pListView instanceof GridView){
            View _item_view = null;
            // Row count is ceil(count / span): e.g. 7 items with span 3 give 1 for the remainder
            // plus 7 / 3 = 2, so 3 rows. pSpan_Count must be non-zero or the modulo throws
            // ArithmeticException, even for an empty grid.
            _Span_Count = (_adapter_count % _Span_Count > 0)? 1: 0;
            _Span_Count += _adapter_count / pSpan_Count;

            if(_list_adapter.getCount() == 0) return pVertical_Interval;

            // Only the first item is inflated and measured, so every grid cell is assumed to have
            // its height; a null convertView makes the adapter build a new view.
            _item_view = _list_adapter.getView(0, null, pListView);
            _item_view.measure(_w_spec, _h_spec);
            // Height is rows times item height plus one gap between each pair of rows, e.g. 3 rows
            // of 100 px with an interval of 10 give 300 + 20 = 320.
            _h = _item_view.getMeasuredHeight() * _Span_Count + pVertical_Interval * (_Span_Count - 1);

        } else if(pListView instanceof ListView){
            View _item_view;
            // Every item is inflated and measured with unspecified specs, so the cost grows with
            // the adapter size.
            for (int i = 0; i < _adapter_count; i++) {
                _item_view = _list_adapter.getView(i, null, pListView);
                _item_view.measure(_w_spec, _h_spec);
                _h += _item_view.getMeasuredHeight();
            }
            if (_adapter_count != 0) {
                // Dividers sit only between items, so n items add n - 1 divider heights; e.g.
                // heights 40, 40 and 50 with a 2 px divider give 130 + 4 = 134.
                _h += ((ListView)pListView).getDividerHeight() * (_adapter_count - 1);
            } else {
                // An empty list reports pVertical_Interval rather than 0.
                _h += pVertical_Interval;
            }
        }
        return _h;
    }

    public static void setAbsListViewHeight(AbsListView pListView, int pSpan_Count/*item_max_num_span*/, int pVertical_Interval/*item_​​view_y_interval*/){
        // The computed content height becomes a fixed layout height, and all margins are reset to
        // zero.
        int scrollviewheight = getAbsListViewHeight(pListView,pSpan_Count,pVertical_Interval);

        // The list must already have non-null layout params of a MarginLayoutParams type,
        // otherwise the assignment or the cast below throws.
        ViewGroup.LayoutParams lp = pListView.getLayoutParams();
        lp.height = scrollviewheight;
        ((ViewGroup.MarginLayoutParams) lp).setMargins(0,0,0,0);
        // Setting the params back is what requests a new layout with the changed height and
        // margins.
        pListView.setLayoutParams(lp);
    }

    public static ColorStateList frameSelectedColor(int selectedColor,int normalColor) {

        // ColorStateList returns the colour of the first state set that matches, and the empty set
        // matches every state, so it must stay last as the default.
        int[][] colorStates = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_pressed},
                new int[]{}};
        // The colours line up index by index with the state sets: checked, selected and pressed
        // all get selectedColor.
        int[] colors = new int[]{selectedColor,selectedColor,selectedColor,normalColor};
        return new ColorStateList(colorStates,colors);
    }


    public static Drawable frameSelectedDrawable(Drawable checkedDrawable,Drawable normalDrawable){
        // StateListDrawable also picks the first matching entry, so the empty catch-all state is
        // added last; one checkedDrawable instance serves all three active states.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_checked},checkedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected},checkedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},checkedDrawable);
        stateListDrawable.addState(new int[]{},normalDrawable);
        return stateListDrawable;
    }

    public static Drawable frameSelectedImageDrawable(int resId,int checkedColor,int normalColor){
        // Each frameImageColor call makes its own mutated copy, so the checked and normal tints of
        // the same resource do not overwrite each other.
        Drawable checkedDrawable = frameImageColor(resId,checkedColor);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_checked},checkedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected},checkedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},checkedDrawable);
        stateListDrawable.addState(new int[]{},frameImageColor(resId,normalColor));
        return stateListDrawable;
    }

    public static Drawable frameSelectedImageDrawable_equalsColor(int checked_normalResId,int unChecked_normalResId,int color){
        // Two different resources get the same tint: the first for the active states, the second
        // as the default.
        Drawable checkedDrawable = frameImageColor(checked_normalResId,color);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_checked},checkedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected},checkedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},checkedDrawable);
        stateListDrawable.addState(new int[]{},frameImageColor(unChecked_normalResId,color));
        return stateListDrawable;
    }

    public static Drawable frameSelectedImageDrawable_res(int checkedResId,int color,int unCheckedResId){
        Drawable checkedDrawable = frameImageColor(checkedResId,color);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_checked},checkedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected},checkedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},checkedDrawable);
        // The default state uses the resource untinted and unmutated, as normalImageDrawable
        // returns it.
        stateListDrawable.addState(new int[]{},ViewUtil.normalImageDrawable(unCheckedResId));
        return stateListDrawable;
    }

    public static Drawable frameSelectedDrawable(float sizeDp,float radiusDp,int checkedColor,int normalColor){
        // The active look is an outline with no fill, while the default is a filled rounded shape
        // without a stroke; both use radiusDp.
        Drawable checkedDrawable = frameDrawable(sizeDp, radiusDp,checkedColor);
        Drawable normalDrawable = normalDrawable(radiusDp,normalColor);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_checked},checkedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected},checkedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},checkedDrawable);
        stateListDrawable.addState(new int[]{},normalDrawable);
        return stateListDrawable;
    }

    public static Drawable normalDrawable(float radiusDp, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // radiusDp goes through Util.dipToPixel3 with the application context to give the corner
        // radius passed to setCornerRadius.
        drawable.setCornerRadius(Util.dipToPixel3(APP.getContext(), radiusDp));
        return drawable;
    }

    //checked
    public static Drawable frameDrawable(float sizeDp,float radiusDp, int color) {
        GradientDrawable drawable = new GradientDrawable();
        // No fill colour is set, so only the stroke is drawn; sizeDp passes through
        // Util.dipToPixel for the width and radiusDp through Util.dipToPixel3.
        drawable.setStroke(Util.dipToPixel(APP.getContext(),sizeDp),color);
        drawable.setCornerRadius(Util.dipToPixel3(APP.getContext(),radiusDp));
        return drawable;
    }

    //checked
    public static Drawable frameDrawable2(float sizeDp,float radiusDp, int strokeColor,int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(Util.dipToPixel(APP.getContext(),sizeDp),strokeColor);
        drawable.setCornerRadius(Util.dipToPixel3(APP.getContext(),radiusDp));
        // Unlike frameDrawable, this adds a solid fill inside the stroke.
        drawable.setColor(color);
        return drawable;
    }

    //checked
    public static Drawable frameDrawable(float sizeDp,float radiusDp, int color,int alpha) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(Util.dipToPixel(APP.getContext(),sizeDp),color);
        drawable.setCornerRadius(Util.dipToPixel3(APP.getContext(),radiusDp));
        int _color = color;//向颜色最中添加00，形成透明
         _color = _color&0xFFFFFF;    //rgb
         // The fill keeps the RGB of color with alpha as its top byte, while the stroke uses color
         // unchanged; e.g. color 0xFF3366CC with alpha 0x33 gives a 0x333366CC fill.
         int _newColor = _color | (alpha << 24);  //加八位透明度形成argb
        drawable.setColor(_newColor);
        return drawable;
    }

    //像素单位的边框
    public static Drawable frameDrawable3(int strokeSize, float radius, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        // Unlike the other frame builders, the stroke width and radius are taken as pixels with no
        // conversion.
        drawable.setStroke(strokeSize, strokeColor);
        drawable.setCornerRadius(radius);
        return drawable;
    }


    public static Drawable frameSelectedDrawable(float sizeDp,float radiusDp,int checkedColor,int alpha,int normalColor){
        // The active look is a stroke in checkedColor with a translucent fill of the same RGB; the
        // default is a solid normalColor fill with the same radius.
        Drawable checkedDrawable = frameDrawable(sizeDp, radiusDp,checkedColor,alpha);
        Drawable normalDrawable = normalDrawable(radiusDp,normalColor);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_checked},checkedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected},checkedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},checkedDrawable);
        stateListDrawable.addState(new int[]{},normalDrawable);
        return stateListDrawable;
    }

    public static Drawable frameSelectedDrawable(float sizeDp,float radiusDp,int checkedStrokeColor,int checkedColor,int normalStrokeColor,int normalColor){
        // Both states share the stroke width and radius and differ only in their stroke and fill
        // colours.
        Drawable checkedDrawable = frameDrawable2(sizeDp, radiusDp,checkedStrokeColor,checkedColor);
        Drawable normalDrawable = frameDrawable2(sizeDp, radiusDp,normalStrokeColor,normalColor);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_checked},checkedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected},checkedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},checkedDrawable);
        stateListDrawable.addState(new int[]{},normalDrawable);
        return stateListDrawable;
    }

    //圆形
    public static Drawable ovalDrawable(int color,int sizeDp) {
        GradientDrawable drawable = new GradientDrawable();
        // sizeDp goes to setSize unconverted, so it sets the intrinsic width and height in pixels.
        drawable.setSize(sizeDp, sizeDp);
        drawable.setColor(color);
        drawable.setShape(GradientDrawable.OVAL);
        return drawable;
    }

    public static Drawable ovalDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        // Both intrinsic sides come from Util.dipToPixel2(20), so the oval is a circle when drawn
        // at its intrinsic size.
        drawable.setSize(Util.dipToPixel2(20), Util.dipToPixel2(20));
        drawable.setColor(color);
        drawable.setShape(GradientDrawable.OVAL);
        return drawable;
    }

    public static Drawable ovalSelectedDrawable(int checkedColor, int normalColor) {
        // Two separately built ovals from the one-argument ovalDrawable; checked, selected and
        // pressed share the first one.
        Drawable checkedDrawable = ovalDrawable(checkedColor);
        Drawable normalDrawable = ovalDrawable(normalColor);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, checkedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, checkedDrawable);
        stateListDrawable.addState(new int[]{}, normalDrawable);
        return stateListDrawable;
    }


    //矩形
    public static Drawable rectangleDrawable(int color,int width,int height,int radius,int strokeSize,int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        // setStroke runs even for a strokeSize of 0; width and height become the intrinsic size in
        // pixels, and radius applies to every corner.
        drawable.setStroke(strokeSize, strokeColor);
        drawable.setSize(width, height);
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        drawable.setShape(GradientDrawable.RECTANGLE);
        return drawable;
    }

    public static Drawable normalDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        // A plain fill with square corners and no intrinsic size, so it fills whatever bounds it
        // is given.
        drawable.setColor(color);
        return drawable;
    }

    public static Drawable normalDrawable2(float radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // The radius here is used directly in pixels, unlike in normalDrawable(float, int).
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static Drawable frameImageColor(int resId,int color ){
        // DrawableCompat.wrap lets tinting work on older API levels, and mutate() gives this copy
        // its own state so the tint does not change other drawables loaded from the same resource.
        Drawable thumbDrawable = DrawableCompat.wrap( ContextCompat.getDrawable(APP.getContext(), resId)).mutate();
        DrawableCompat.setTint(thumbDrawable,color);
        // SRC_ATOP paints the tint only where the image has coverage and keeps the image's alpha,
        // so the icon keeps its shape in the new colour.
        DrawableCompat.setTintMode(thumbDrawable, PorterDuff.Mode.SRC_ATOP);
        return thumbDrawable;
    }

    public static Drawable normalImageDrawable(int resId){
        // Returns the drawable without mutating it, so callers that tint it must call mutate()
        // first, as resToThemeDrawable does.
        return ContextCompat.getDrawable(APP.getContext(), resId);
    }

    public static Drawable switchTrackDrawable(int widthPx,int heightPx,int checkedColor,int normalColor,int radius, int strokeSize, int checkedStrokeColor,int normalStrokeColor){
        // The checked and normal tracks share size, radius and stroke width, and differ only in
        // fill and stroke colours.
        Drawable checkedColorDrawable = rectangleDrawable(checkedColor,widthPx,heightPx,radius, strokeSize,checkedStrokeColor);;
        Drawable normalColorDrawable = rectangleDrawable(normalColor,widthPx,heightPx,radius, strokeSize,normalStrokeColor);;
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_checked},checkedColorDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected},checkedColorDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},checkedColorDrawable);
        stateListDrawable.addState(new int[]{},normalColorDrawable);
        return stateListDrawable;
    }

    public static Drawable switchThumbDrawable(int WH,int checkedColor,int normalColor,int radius, int checkedStrokeColor,int normalStrokeColor){
        // WH is the thumb's width and height, and the argument named radius goes to the
        // four-argument ovalDrawable, which uses it as the stroke width.
        Drawable checkedColorDrawable = ovalDrawable(WH,checkedColor,radius, checkedStrokeColor);;
        Drawable normalColorDrawable = ovalDrawable(WH,normalColor,radius, normalStrokeColor);;
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_checked},checkedColorDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected},checkedColorDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},checkedColorDrawable);
        stateListDrawable.addState(new int[]{},normalColorDrawable);
        return stateListDrawable;
    }

    public static Drawable ovalDrawable(int WH,int color,int radius,int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        // The parameter named radius sets the stroke width in pixels; no corner radius is applied
        // to the oval.
        drawable.setStroke(radius, strokeColor);
        drawable.setSize(WH, WH);
        drawable.setColor(color);
        drawable.setShape(GradientDrawable.OVAL);
        return drawable;
    }

    public static View fragment_view(Context context, int type) {
        // Only type 0 inflates a layout, with no parent, so no layout params are attached; any
        // other type returns null, so callers must check the result.
        View fragment_view = null;
        switch (type) {
            case 0:
                fragment_view = View.inflate(context, R.layout.fragment_reading_club_details_layout1, null);
                break;
        }

        return fragment_view;
    }
}
