/*
 * Groups string key constants, one for each piece of app state named in the comments. These cover
 * first launch, the current user, app update, teen mode and its dialog and password, external
 * books with their update MD5, time and state, the process id, the user agreement and the
 * screensaver settings. Every value is distinct, so no two entries collide when used in the same
 * key space.
 */
package com.selmero.reader.data.key;

public interface KEY {

    /**
     * 首次启动
     */
    String START_BOOT = "s_b";
     /**
     * 用户登录汇报
     */
    String CURRENT_USER = "c_u";
    /**
     * 上次APP更新
     */
    String APP_UPDATE = "a_u";
    /**
     * 青少年管家模式
     */
    String TEEN_MODE = "teen_mode";
    /**
     * 青少年管家模式提示只显示一次
     */
    String TEEN_MODE_DIALOG = "teen_mode_dialog";
    /**
     * 青少年管家密码
     */
    String TEEN_MODE_PASSWORD = "teen_mode_password";
    /**
     * 外部书籍
     */
    String INNER_BOOK = "i_b";
    /**
     * 外部书籍更新MD5
     */
    String INNER_UPDATE_KEY = "i_u_k";
    /**
     * 外部书籍更新时间
     */
    String INNER_UPDATE_TIME = "i_u_t";
    String APP_DRAK = "m_m_i0";

    /**
     * 进程ID
     */
    String PROCESS_ID = "p_d";
    /**
     * 用户协议
     */
    String USER_AGREEMENT = "u_a";
    /**
     * 外部书籍更新状态
     */
    String INNER_UPDATE_STATE = "i_u_e";
    /**
     * 屏保是否开启
     */
    String SCREENSAVER_OPEN = "sso";
    /**
     * 屏保索引
     */
    String SCREENSAVER_INDEX = "ssi";
    /**
     * 屏保的启动时间
     */
    String SCREENSAVER_START_TIME = "ssst";

    /**
     * 屏保检测间隔
     */
    String SCREENSAVER_INTERVAL_TIME = "ssit";
    /**
     * 屏保已下载的版本号
     */
    String SCREENSAVER_VERSION = "ssv";
    /**
     * 屏保标识的 syncKey,通过 syncKey 对比云端数据来判断是否需要更新
     */
    String SCREENSAVER_SYNCKEY = "sssk";
    /**
     * 屏保本地更新标识
     */
    String SCREENSAVER_LOCAL_UPDATE = "sslu";

}
