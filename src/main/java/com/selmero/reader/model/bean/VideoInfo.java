package com.selmero.reader.model.bean;

import java.io.Serializable;

/**
 * The video attached to a comment: its cover, length text, view count and whether it is
 * landscape.
 */
public class VideoInfo implements Serializable {
    /**
     * Because the class is Serializable, any field added must be serializable too or writing the
     * object fails.
     */
    private String cover;
    /**
     * The length as display text, not a count of seconds.
     */
    private String times;
    private int viewCount;
    private boolean horizontal;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public boolean getHorizontal() {
        return horizontal;
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }
}
