/*
 * Holds screensaver service settings: a sync key, flags for opening the screensaver and for
 * running a manager, two integer timings, and a list of ScreensaverInfo entries. Each private
 * field has a getter and setter that store or return it directly.
 */
package com.selmero.reader.model.bean;

import java.util.List;

public class ScreensaverServiceInfo {

    private String synckey;
    private boolean openScreensaver;
    private boolean runManager;
    /**
     * The unit is not fixed by this class, and the value stays 0 until set.
     */
    private int waitTime;
    private int pageShowTime;
    /**
     * Stored by reference, so the getter returns the very list the setter received. It is null
     * until set.
     */
    private List<ScreensaverInfo> list;

    public List<ScreensaverInfo> getList() {
        return list;
    }

    public void setList(List<ScreensaverInfo> list) {
        this.list = list;
    }

    public int getPageShowTime() {
        return pageShowTime;
    }

    public void setPageShowTime(int pageShowTime) {
        this.pageShowTime = pageShowTime;
    }

    public String getSynckey() {
        return synckey;
    }

    public void setSynckey(String synckey) {
        this.synckey = synckey;
    }

    public int getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    public boolean isOpenScreensaver() {
        return openScreensaver;
    }

    public void setOpenScreensaver(boolean openScreensaver) {
        this.openScreensaver = openScreensaver;
    }

    public void setRunManager(boolean runManager) {
        this.runManager = runManager;
    }

    public boolean isRunManager() {
        return runManager;
    }
}
