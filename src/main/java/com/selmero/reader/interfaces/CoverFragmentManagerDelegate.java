/*
 * Lets a holder hand out the CustomFragmentManager used to start fragments, so callers need not
 * know which activity owns it.
 */
package com.selmero.reader.interfaces;

import com.selmero.reader.mvp.CustomFragmentManager;

public interface CoverFragmentManagerDelegate {

    /**
     * 启动fragment委托接口，承载fragment，最后转发到activity，
     * 最后的activity一般为{@link com.selmero.reader.mvp.BaseActivity}或其子类
     */
    CustomFragmentManager getCustomFragmentManager();
}
