/*
 * Asks a vendor class, loaded by reflection, whether the screen has a notch.
 */
package com.selmero.reader.util;

import com.selmero.reader.app.APP;

/**
 * 异形屏判断
 */
public class ScreenUtil {

    /**
     * 华为刘海屏：com.huawei.android.util.HwNotchSizeUtil.hasNotchInScreen()，非华为设备为 false
     */
    public static boolean isDiffScreenHuaWei() {
        try {
            Class<?> cls = APP.getContext().getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            return (Boolean) cls.getMethod("hasNotchInScreen").invoke(null);
        } catch (Throwable e) {
            // Any failure, including the class being absent, yields false.
            return false;
        }
    }
}
