package com.selmero.reader.ui.toolbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

/**
 * The toolbar a fragment layout may hold under the id toolbar_layout_id; ToolbarManager wires it to
 * the fragment.
 */
public class MetaToolbar extends Toolbar {

    /**
     * A plain Toolbar. The type lets ToolbarManager tell it apart from other views under the same
     * id.
     */
    public MetaToolbar(Context context) {
        super(context);
    }

    public MetaToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MetaToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
