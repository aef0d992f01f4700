package com.selmero.reader.ui.tb_pager;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * The app's tab strip (material TabLayout) used above its view pagers.
 */
public class ExtTabLayout extends TabLayout {

    /**
     * The constructors only forward to TabLayout, and no behaviour is added here.
     */
    public ExtTabLayout(Context context) {
        super(context);
    }

    public ExtTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
