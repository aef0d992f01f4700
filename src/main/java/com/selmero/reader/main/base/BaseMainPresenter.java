/*
 * Base presenter for main-screen child pages. Each instance registers itself with the PUManager
 * singleton when constructed and unregisters in onDestroy, so its registration lasts from
 * construction until onDestroy.
 */
package com.selmero.reader.main.base;

import com.selmero.reader.main.update.PUListener;
import com.selmero.reader.main.update.PUManager;
import com.selmero.reader.mvp.BaseView;
import com.selmero.reader.mvp.FragmentPresenter;

/***
 * 首页的子项基类
 */
public abstract class BaseMainPresenter<V extends BaseView> extends FragmentPresenter<V> implements PUListener {

  public BaseMainPresenter(V view) {
    super(view);

    PUManager.getInstance().addMainPager(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    PUManager.getInstance().removeMainPager(this);
  }


}
