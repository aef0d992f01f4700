package com.selmero.reader.ui.toolbar;

import android.view.View;

import com.selmero.reader.common.R;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.util.Util;

/**
 * Finds a fragment's MetaToolbar and hands its navigation and menu clicks to the fragment
 * (IToolbar).
 */
public class ToolbarManager {

    private BaseFragment<?> mFragment;
    private MetaToolbar mToolbar;

    /**
     * Returns null when the fragment's view holds no MetaToolbar under toolbar_layout_id.
     */
    public MetaToolbar createFragmentToolbar(BaseFragment<?> fragment, View root) {
        View view = root == null ? null : root.findViewById(R.id.toolbar_layout_id);
        // instanceof also rejects a null lookup. On null, the fields are left untouched.
        if (!(view instanceof MetaToolbar)) {
            return null;
        }
        mFragment = fragment;
        mToolbar = (MetaToolbar) view;
        return mToolbar;
    }

    /**
     * An immersive toolbar is pushed down by the status bar's height.
     */
    public void initToolbar(boolean immersive) {
        // Needs createFragmentToolbar to have returned a toolbar first. Adds to the existing top
        // padding, so a second immersive call pads twice.
        if (immersive) {
            mToolbar.setPadding(mToolbar.getPaddingLeft(), mToolbar.getPaddingTop() + Util.getStatusBarHeight(),
                    mToolbar.getPaddingRight(), mToolbar.getPaddingBottom());
        }
        mToolbar.setNavigationOnClickListener(mFragment::onNavigationClick);
        mToolbar.setOnMenuItemClickListener(mFragment::onToolMenuItemClick);
        mFragment.assembleToolbar();
    }
}
