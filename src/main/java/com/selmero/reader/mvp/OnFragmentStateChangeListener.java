/*
 * Contract between pages and a container that stacks fragment views. The container reports hide,
 * show and destroy by index, locks during animations, handles back presses, and answers lookups
 * counted from the end of the stack.
 */
package com.selmero.reader.mvp;

import android.view.View;

public interface OnFragmentStateChangeListener {

    /**
     * 当页面隐藏时
     */
    void onHide(int index);

    /**
     * 当页面显示时
     */
    void onShow(int index);

    /**
     * 当页面销毁（移除）时
     */
    void onDestroy(int index);

    /**
     * Overload that identifies the removed page by its container view instead of by index.
     */
    void onDestroy(View container);

    /**
     * 设置动画锁定状态
     */
    void setAnimating(boolean isAnimating);

    boolean onBackPress();

    /**
     * 获取指定位置的BaseFragment
     */
    BaseFragment getFragmentByLastIndex(int zIndex);

    /**
     * 是否包含顶部Fragment
     */
    boolean isContainTopFragment();

    /**
     * 获取容器是否为空
     */
    boolean isContainerNull();

    /**
     * 获取指定容器从末尾算起的位置
     */
    int getFragmentIndexByLast(View fragmentContainer);

    /**
     * 获取模块的FragmentView
     */
    View getFragmentView(int index);

    /**
     * 获取模块的个数
     */
    int getFragmentCount();

    /**
     * 获取顶部Fragment
     */
    BaseFragment getTopFragment();

}
