/*
 * Reports the current network state as an int code.
 */
package com.selmero.reader.global.net.callback;

public interface INetWork {
    /**
     * 获取网络状态
     * */
    int getNetWorkType();
}
