/*
 * Mutable holder for one screensaver entry: cover and href strings, a title and an integer jump
 * type, stored and returned unchanged.
 */
package com.selmero.reader.model.bean;

public class ScreensaverInfo {
    String cover;
    String title;
    /**
     * Stays 0 when never set, and this class gives the values no meaning.
     */
    int jumpType;
    String href;

    public String getCover() {
        return cover;
    }

    public String getHref() {
        return href;
    }

    public int getJumpType() {
        return jumpType;
    }

    public String getTitle() {
        return title;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
