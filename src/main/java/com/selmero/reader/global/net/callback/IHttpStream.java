package com.selmero.reader.global.net.callback;

import java.io.OutputStream;

/**
 * Source of a download body that can be written into part of a local file for ranged or resumed
 * downloads.
 */
public interface IHttpStream {

    /**
     * 流是否打开，或已下载
     * */
    boolean isOpen();
    /**
     * 是否可分段下载，可做断点续传
     * */
    boolean acceptRange();
    /**
     * 下载流
     * @param bytePosition 缓存应写入文件position位置
     * @param size 分段下载容量大小
     * */
    boolean writeStream(OutputStream outputStream, String tag, int bytePosition, int size);

}
