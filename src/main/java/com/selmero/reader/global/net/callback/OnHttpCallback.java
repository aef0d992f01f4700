package com.selmero.reader.global.net.callback;

import com.selmero.reader.global.net.AbsHttpHandler;

/**
 * Receives task results; the meaning of response depends on the what code.
 */
public interface OnHttpCallback {

    /**
     * 接口回调
     * @param task 子任务
     * @param what 回调类型
     * @param response 回调数据
     * */
    void onHttpCallback(AbsHttpHandler task, int what, Object response);

}
