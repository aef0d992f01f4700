/*
 * Event callback that takes an id and data, with fixed button and event codes.
 */
package com.selmero.reader.callback;

public interface IDefaultFooterListener {

    int BUTTON_CANCEL = 12;
    int BUTTON_Neutral = 13;
    int BUTTON_YES = 11;
    int EVENT_CANCEL = 1;

    void onEvent(int id, Object data);
}
