/*
 * Contract for one string cache file: existence check, save, load, delete, last-modify time and a
 * closing call.
 */
package com.selmero.reader.global.net.callback;

public interface ICacheFile {

    /**
     * 文件是否存在
     */
    boolean exists();
    /**
     * 存储文件
     */
    boolean save(String content);
    /**
     * 获取缓存内容
     */
    String load();
    /**
     * 删除文件
     */
    boolean delete();
    /**
     * 获取最后修改时间
     */
    long getLastModifyTime();
    /**
     * 关闭
     */
    void close();

}
