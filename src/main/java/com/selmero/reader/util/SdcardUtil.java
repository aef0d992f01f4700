/*
 * Reports whether external storage is mounted and returns its root path. The mounted check is
 * cached in a static flag, so later calls can skip the system query.
 */
package com.selmero.reader.util;

import android.annotation.SuppressLint;
import android.os.Environment;

/**
 * 获取sd卡目录的工具类
 */
public class SdcardUtil {
    /**
     * -1 means not yet checked, 1 means mounted and 0 means not mounted; the flag is written only
     * by hasSdcard.
     */
    private static int isHasSdcard = -1;

    /**
     * 获取sd卡目录
     *
     * @return sd卡目录
     */
    @SuppressLint("SdCardPath")
    private static String getSDCardDir() {
        // With storage mounted the result is the external directory plus "/". If that lookup
        // throws, it falls back to "/sdcard/". When hasSdcard is false the result is just "/".
        String result = "";
        if (hasSdcard()) {
            try {
                result = Environment.getExternalStorageDirectory().toString();
            } catch (Throwable e) {
                e.printStackTrace();
                result = "/sdcard";
            }
        }
        result += "/";
        return result;
    }

    /**
     * 获取公用的sd卡目录
     *
     * @return 公用的sd卡目录
     */
    public static String getStorageDir() {
        return getSDCardDir();
    }

    /**
     * 判断sd卡是否存在
     *
     * @return true 存在 false 不存在
     */
    public static boolean hasSdcard() {
        return hasSdcard(true);
    }

    /**
     * 判断sd卡是否存在
     *
     * @param isNeedCache 是否需要检测之前存储的值
     * @return true 存在 false不存在
     */
    public static boolean hasSdcard(boolean isNeedCache) {
        // With caching, a stored 1 returns true without querying, -1 queries once and stores 1 or
        // 0, and a stored 0 falls through to false without re-checking. Passing false always
        // queries and refreshes the flag.
        try {
            if (isNeedCache) {
                if (isHasSdcard > 0) {
                    return true;
                } else if (isHasSdcard == -1) {
                    // The assignment inside each branch stores the flag, and comparing it with 1
                    // turns it into the boolean result.
                    return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED) ? (isHasSdcard = 1) == 1 : (isHasSdcard = 0) == 1;
                }
            } else {
                return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED) ? (isHasSdcard = 1) == 1 : (isHasSdcard = 0) == 1;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
}
