/*
 * Shows a tabbed pager screen with an optional title bar, configured from the fragment arguments
 * in onCreate and laid out in onViewCreated. The presenter's getChannelPage list feeds
 * CommonVpAdapter, which asks the same presenter to build each page fragment. The title position
 * decides how the layout changes: either the pager is placed below the title bar, or the tab strip
 * is narrowed to leave room for a back icon. Activity and fragment results are forwarded to the
 * presenter.
 */
package com.selmero.reader.ui.fragment.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.selmero.reader.common.R;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.ui.fragment.common.adapter.CommonVpAdapter;
import com.selmero.reader.ui.fragment.common.presenter.CommonVpPresenter;
import com.selmero.reader.ui.tb_pager.TbViewPager;
import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.util.Util;

public class CommonVpFragment extends BaseFragment<CommonVpPresenter> {

    private TbViewPager mTbPagerView;

    private TitleBar mTitleBarView;


    private View mStateBarView;

    private View rootView;

    /**
     * Read from "isShowTitlePosition". A value of 1 places the pager below the title bar, and any
     * other value leaves the pager where the layout puts it.
     */
    private int position;

    private boolean isImmersive;

    private boolean isShowTitle;

    private boolean isTitleBack;

    private String title;

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        mStateBarView = findViewById(R.id.state_bar_view);
        mTitleBarView = findViewById(R.id.title_bar_view);
        mTbPagerView = findViewById(R.id.tb_pager_view);

        if (isShowTitle) {
            if (isImmersive) {
                // Immersive mode grows the status-bar spacer view to the system status bar height.
                // Without immersive mode, the spacer keeps its layout height.
                mStateBarView.getLayoutParams().height = Util.getStatusBarHeight();
            }
            mTitleBarView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(title)) {
                mTitleBarView.setTitleCenter(title);
            }
            if (position == 1) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTbPagerView.getLayoutParams();
                // This rule only works because the pager's params are RelativeLayout params. A
                // different parent type would make the cast fail.
                layoutParams.addRule(RelativeLayout.BELOW, R.id.title_bar_view);
                if (isTitleBack) {
                    mTitleBarView.setNavigationIconDefault();
                    mTitleBarView.setNavigationOnClickListener(v -> {
                        finish();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                }
            } else {
                if (isTitleBack) {
                    // When a back icon shares the row with the tabs, the tab strip gets 60dp side
                    // margins on both sides. Only LinearLayout and RelativeLayout params are
                    // adjusted, and any other type is left unchanged.
                    ViewGroup.LayoutParams layoutParams = mTbPagerView.getTabLayout().getLayoutParams();
                    if (layoutParams instanceof LinearLayout.LayoutParams) {
                        LinearLayout.LayoutParams linearLayout = (LinearLayout.LayoutParams) mTbPagerView.getTabLayout().getLayoutParams();
                        linearLayout.rightMargin = linearLayout.leftMargin = Util.dipToPixel2(60);
                    }
                    if (layoutParams instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams linearLayout = (RelativeLayout.LayoutParams) mTbPagerView.getTabLayout().getLayoutParams();
                        linearLayout.rightMargin = linearLayout.leftMargin = Util.dipToPixel2(60);
                    }
                    mTitleBarView.setNavigationIconDefault();
                    mTitleBarView.setNavigationOnClickListener(v -> {
                        finish();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                }
            }

        }

        // The adapter is attached before super.onViewCreated. The presenter must already be set
        // and must return the page list.
        mTbPagerView.getViewPager().setAdapter(new CommonVpAdapter(this, mPresenter.getChannelPage()));

        super.onViewCreated(view, savedInstanceState);
    }

    public View getRootView() {
        return rootView;
    }

    public TbViewPager getTbViewPager() {
        return mTbPagerView;
    }

    public TitleBar getmTitleBarView() {
        return mTitleBarView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isShowTitle = bundle.getBoolean("isShowTitle", true);
            // The position is read even when the title is hidden, but it is only used inside the
            // isShowTitle branch.
            position = bundle.getInt("isShowTitlePosition", 0);
            if (isShowTitle) {
                this.title = bundle.getString("showTitleText");
                isTitleBack = bundle.getBoolean("showTitleBack", true);
                isImmersive = bundle.getBoolean("isImmersive", true);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept for getRootView, which returns null until this method has run.
        rootView = inflater.inflate(R.layout.fragment_common_vp_layout, null);
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPresenter.result(requestCode, resultCode, data);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        mPresenter.result(requestCode, resultCode, data);
    }
}
