package com.selmero.reader.ui.skin.ui;

import android.view.LayoutInflater;

/**
 * An activity that keeps the skin-aware LayoutInflater SkinInflater hands it.
 */
public interface SkinActivity {
    /**
     * Receives the inflater this activity should use for its views.
     */
    void setlayoutInflater(LayoutInflater inflater);
}
