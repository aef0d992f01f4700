/*
 * Plain data holder for routing parameters. All fields are public and mutable, and they are read
 * and written directly rather than through accessors.
 */
package com.selmero.reader.router;

import android.os.Bundle;

/***路由参数***/
@SuppressWarnings("unused")
public class RouterBean {
    //当前插件名称
    public String mPluginId;
    //当前插件版本
    public double mPluginVersion;
    //当前插件页面名称
    public String mPageName;
    //额外数据
    public String mExtra;
    public Bundle bundle;

    public boolean mIsInstalled;

    public RouterBean() {

    }

    /**
     * Leaves bundle null and mIsInstalled false; callers set those fields afterwards if needed.
     */
    public RouterBean(String pluginId, double pluginVersion, String pageName, String extra) {
        mPluginId = pluginId;
        mPluginVersion = pluginVersion;
        mPageName = pageName;
        mExtra = extra;
    }
}
