/*
 * Shows a configurable list screen whose options are read from the fragment arguments in onCreate
 * and applied to the views in onViewCreated. The presenter supplies the layout manager, an
 * optional item decoration and every row, through CommonListAdapter. Pull-to-refresh, the empty
 * view's reload action and scrolling to the end are forwarded to the presenter's onRefresh or
 * onLoadMore. The presenter reports back through the show* methods, which stop the refresh spinner
 * and switch the empty view's state. Activity and fragment results are both passed to the
 * presenter's result method.
 */
package com.selmero.reader.ui.fragment.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.selmero.reader.common.R;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.ui.fragment.common.adapter.CommonListAdapter;
import com.selmero.reader.ui.fragment.common.presenter.CommonListPresenter;
import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.ui.widget.EmptyViewGroup;
import com.selmero.reader.ui.widget.SuperRecycleView;
import com.selmero.reader.ui.widget.SwipeRefreshLayout;

public class CommonListFragment extends BaseFragment<CommonListPresenter> implements SwipeRefreshLayout.OnRefreshListener, SuperRecycleView.LoadMoreListener {

    private SwipeRefreshLayout mSwipeRefreshView;
    private SuperRecycleView mSuperRecycleView;
    private EmptyViewGroup mEmptyView;
    /**
     * These flags are filled in by onCreate. If no arguments bundle exists, they all stay false,
     * so the title is hidden and both refresh and load-more are off, even though most of the
     * bundle defaults are true.
     */
    private boolean isShowBg, isShowTitle, isLoadMore, isTitleBack, isRefreshPage, isImmersive, isShowSubTitle;
    private String title;

    private String subTitle;

    private int topPadding;

    private int bottomPadding;
    private int leftPadding;

    private int rightPadding;


    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        // The views, listeners and adapter are set up before the base class's onViewCreated runs.
        // This relies on onCreate having already read the arguments.
        initView();
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView() {
        TitleBar mTitleBarView = findViewById(R.id.title_bar_view);
        TextView subTitle = findViewById(R.id.subtitle);
        mSwipeRefreshView = findViewById(R.id.swipe_refresh_view);
        mSuperRecycleView = findViewById(R.id.super_recycle_view);
        mEmptyView = findViewById(R.id.empty_view);
        // The subtitle is handled only inside this branch, so isShowSubTitle has no effect when
        // the title bar is hidden.
        if (isShowTitle) {
            mTitleBarView.setVisibility(View.VISIBLE);
            mTitleBarView.setImmersive(isImmersive);
            if (!TextUtils.isEmpty(title)) {
                mTitleBarView.setTitleCenter(title);
            }
            if (isTitleBack) {
                mTitleBarView.setNavigationIconDefault();
                mTitleBarView.setNavigationOnClickListener(v -> {
                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
            if (isShowSubTitle) {
                subTitle.setVisibility(View.VISIBLE);
                subTitle.setText(this.subTitle);
            }
        }
        if (isRefreshPage) {
            mSwipeRefreshView.setOnRefreshListener(this);
        } else {
            // With no refresh listener, disabling the layout turns off the pull gesture itself.
            mSwipeRefreshView.setEnabled(false);
        }
        if (isLoadMore) {
            mSuperRecycleView.setLoadMoreListener(this);
        }

        // Reload from the empty view goes through onRefresh even when pull-to-refresh is disabled.
        mEmptyView.setOnReloadListener(this::onRefresh);

        // mPresenter must already exist here, because it supplies the layout manager, the
        // decoration and the adapter's data.
        mSuperRecycleView.setLayoutManager(mPresenter.getLayoutManager(getContext()));
        RecyclerView.ItemDecoration itemDecoration = mPresenter.getItemDecoration();
        if (itemDecoration != null) {
            mSuperRecycleView.addItemDecoration(itemDecoration);
        }
        mSuperRecycleView.setAdapter(new CommonListAdapter(mPresenter));

        if (isShowBg) {
            mSwipeRefreshView.setBackgroundColor(getResources().getColor(com.selmero.reader.resources.R.color.app_theme_color));
        }
        // Padding values come from the arguments and are used as given, with no dp conversion.
        // Each value is 0 when its key is absent.
        mSuperRecycleView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {

            // Reading stops here when the title is hidden, so the title text, back button,
            // immersive mode and subtitle keep their field defaults (false or null).
            isShowTitle = bundle.getBoolean("isShowTitle", true);

            if (isShowTitle) {
                this.title = bundle.getString("showTitleText");
                isTitleBack = bundle.getBoolean("showTitleBack", true);
                isImmersive = bundle.getBoolean("isImmersive", true);

                isShowSubTitle = bundle.getBoolean("isShowSubTitle",false);
                this.subTitle = bundle.getString("showSubTitleText");
            }

            isRefreshPage = bundle.getBoolean("isRefreshPage", true);

            isLoadMore = bundle.getBoolean("isLoadMore", true);

            isShowBg = bundle.getBoolean("isShowBg", false);

            // getInt returns 0 for a missing key, so a bundle with only "topPadding" = 16 gives
            // padding (0, 16, 0, 0).
            topPadding = bundle.getInt("topPadding");
            bottomPadding = bundle.getInt("bottomPadding");
            leftPadding = bundle.getInt("leftPadding");
            rightPadding = bundle.getInt("rightPadding");

        }
    }

    @Override
    public void onLoadMore() {
        mPresenter.onLoadMore();
    }

    public SuperRecycleView getSuperRecycleView() {
        return mSuperRecycleView;
    }

    @Override
    public void onRefresh() {
        mPresenter.onRefresh();
    }

    public SwipeRefreshLayout getSwipeRefreshView() {
        return mSwipeRefreshView;
    }

    // Empty view states: 0 success, -1 error, -2 no data, -3 loading
    public void showLoading() {
        // Every state change first ends any running refresh animation, so the spinner never stays
        // visible over the empty view's new state.
        mSwipeRefreshView.setRefreshing(false);
        mEmptyView.handleEmptyView(-3, null);
    }

    public void showNoData() {
        mSwipeRefreshView.setRefreshing(false);
        mEmptyView.handleEmptyView(-2, null);
    }

    public void showError() {
        mSwipeRefreshView.setRefreshing(false);
        mEmptyView.handleEmptyView(-1, null);
    }

    public void showSuccess() {
        mSwipeRefreshView.setRefreshing(false);
        mEmptyView.handleEmptyView(0, null);
    }

    public void showError(String error) {
        mSwipeRefreshView.setRefreshing(false);
        mEmptyView.handleEmptyView(-1, error);
    }

    public void showNoData(String error) {
        mSwipeRefreshView.setRefreshing(false);
        mEmptyView.handleEmptyView(-2, error);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the root view's layout_ attributes are not
        // resolved against the container.
        View view = inflater.inflate(R.layout.fragment_common_list_layout, null);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results arriving through either the activity path or the fragment path reach the
        // presenter in the same way.
        mPresenter.result(requestCode, resultCode, data);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        mPresenter.result(requestCode, resultCode, data);
    }
}
