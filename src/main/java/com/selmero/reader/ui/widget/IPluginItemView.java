/*
 * Contract for item views: the caller sets the page tag, data, aspect ratio, listener and request
 * code, then takes the View from getItemView.
 */
package com.selmero.reader.ui.widget;

import android.view.View;

import com.selmero.reader.interfaces.IItemActionListener;

public interface IPluginItemView {
    //设置页面
    void setPageTag(String pageTag);
    //设置实体资源
    void setData(Object ... objects);
    //获取view
    View getItemView();
    //设置宽高比
    void setItemAspectRatio(float aspectRatio);
    //设置监听
    void setListener(IItemActionListener listener);
    //设置需要指定的requestCode
    void setRequestCode(int requestCode);
}
