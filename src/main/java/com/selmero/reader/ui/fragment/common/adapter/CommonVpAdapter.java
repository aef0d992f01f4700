/*
 * A page adapter over a ChannelPage list that hands page creation to the hosting fragment's
 * CommonVpPresenter. The list itself is passed unchanged to PageAdapter.
 */
package com.selmero.reader.ui.fragment.common.adapter;

import android.os.Bundle;

import com.selmero.reader.model.bean.ChannelPage;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.ui.adapter.PageAdapter;
import com.selmero.reader.ui.fragment.common.presenter.CommonVpPresenter;

import java.util.List;

public class CommonVpAdapter extends PageAdapter {

   private CommonVpPresenter presenter;

    public CommonVpAdapter(BaseFragment<?> mFragment, List<ChannelPage> pageList) {
        super(mFragment, pageList);
        // The cast requires the host fragment's presenter to be a CommonVpPresenter. Any other
        // presenter type throws ClassCastException when the adapter is built.
        presenter = (CommonVpPresenter) mFragment.getPresenter();
    }

    @Override
    public BaseFragment<?> initFragment(int position, Bundle bundle) {
        return presenter.initFragment(position, bundle);
    }
}
