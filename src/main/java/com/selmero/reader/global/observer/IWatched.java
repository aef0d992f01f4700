package com.selmero.reader.global.observer;

public interface IWatched {

    /**
     * -1 marks the absence of an event; the other codes are sparse, so new ones must not reuse any
     * of them.
     */
    int EVENT_NONE = -1;
    /**
     * 购买弹窗事件成功
     * */
    int EVENT_BOOK_DETAIL_FEE_SUCCESS = 1;
    /**
     * 配置更新事件
     * */
    int EVENT_ON_CONFIGURE_CHANGE = 2;
    /**
     * 分组变更事件
     * */
    int EVENT_GROUP_CHANGE = 146;
    /**
     * 阅读图书事件
     * */
    int EVENT_READ_BOOK_EVENT = 1001;

    /**
     * 通知观察者
     * @param event 事件类型
     * @param args 附带参数
     * */
    void notifyWatcher(int event, Object args);

}
