package com.selmero.reader.ui.fragment.common.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.selmero.reader.model.bean.ChannelPage;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.mvp.FragmentPresenter;
import com.selmero.reader.ui.fragment.common.CommonVpFragment;

import java.util.List;

/**
 * Base of the plugin presenters that fill a CommonVpFragment: the channel list and the fragment of
 * each page.
 */
public abstract class CommonVpPresenter extends FragmentPresenter<CommonVpFragment> {

    public CommonVpPresenter(CommonVpFragment view) {
        super(view);
    }

    public abstract List<ChannelPage> getChannelPage();

    /**
     * Builds the fragment for the page at position in the getChannelPage list.
     */
    public abstract BaseFragment<?> initFragment(int position, Bundle bundle);

    /**
     * Activity-result hook. Does nothing by default.
     */
    public void result(int requestCode, int resultCode, Intent data) {
    }
}
