package com.selmero.reader.main.update;

//刷新监听器
public interface PUListener {
    /**
     * 刷新事件
     */
    void update(Object extra);

    /**
     * tab
     */
    String getMainTabTag();
}
