package com.selmero.reader.global.net.callback;

/**
 * Receives upload events; event carries the data for that type.
 */
public interface OnUploadEventListener {
    /**
     *
     *  上传文件时产生事件
     * @param type 事件类型
     * @param event 当任务产生事件时产生的参数
     *
     * */
    void onUploadEvent(int type, Object event);
}
