/*
 * Builds one horizontal row of an icon glyph, a text label and a second icon glyph, centred
 * vertically, so callers can style the three parts together or apart. Every constructor calls
 * init, which creates the three children, so the setters below can assume all three fields are
 * non-null. Colour goes to all three children. The size, typeface and text setters split between
 * the two icons and the centre label.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class IconTextIconView extends LinearLayout {

    private IconView leftView;
    private TextView centerView;
    private IconView rightView;
    
    

    public IconTextIconView(Context context) {
        super(context);
        init(context, null);
    }

    public IconTextIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public IconTextIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The children are added in the order left icon, label, right icon, with no explicit
        // params, so each takes LinearLayout's default wrap-content size.
        leftView = new IconView(context);
        addView(leftView);
        
        centerView = new TextView(context);
        addView(centerView);

        rightView = new IconView(context);
        addView(rightView);
        
        
    }

    public void setColor(int color) {
        leftView.setTextColor(color);
        rightView.setTextColor(color);
        centerView.setTextColor(color);
    }
    
    public void setColor(ColorStateList color) {
        leftView.setTextColor(color);
        rightView.setTextColor(color);
        centerView.setTextColor(color);
    }

    /**
     * Only the two icons change here. TextView.setTextSize(int) reads the value as sp, and the
     * label keeps the size set through setTextSize.
     */
    public void setIconSize(int size) {
        leftView.setTextSize(size);
        rightView.setTextSize(size);
    }

    public void setLeftIcon(String leftIcon) {
        leftView.setText(leftIcon);
    }
    public void setLeftRightMargin(int value) {
        // Despite the name, this sets padding on the label and not margins. The same value goes on
        // its left and right, which widens the gap to each icon, and its top and bottom padding
        // are set to zero.
        centerView.setPadding(value,0,value,0);
    }

    public void setRightIcon(String rightIcon) {
        rightView.setText(rightIcon);
    }

    public void setText(String text) {
        centerView.setText(text);
    }

    public void setTextSize(int size) {
        centerView.setTextSize(size);
    }

    public void setTypeface(Typeface tfEn) {
        centerView.setTypeface(tfEn);
    }
    
}
