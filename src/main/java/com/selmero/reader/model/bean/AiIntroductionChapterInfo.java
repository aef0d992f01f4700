/*
 * Holds one introduction group of a book. Its chapters are kept as untyped fastjson JSONObject
 * entries and its sub-items as a typed list of AiIntroductionChapterItemInfo. A boolean open flag,
 * false by default, sits beside the data fields and is changed only through setOpen.
 */
package com.selmero.reader.model.bean;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class AiIntroductionChapterInfo {

    private String bookId;
    private String id;
    private String remark;
    private String theme;
    private String updateTime;
    /**
     * Chapters stay raw JSONObject maps, so callers read their keys by name and nothing checks
     * their types.
     */
    private List<JSONObject> chapters;
    private int num;
    /**
     * Each item in this list has a parent field that nothing here fills in, so whoever builds the
     * list must call setParent on each item for getParent to return this group.
     */
    private List<AiIntroductionChapterItemInfo> themes;

    private boolean isOpen;

    public String getBookId() {
        return bookId;
    }

    public List<JSONObject> getChapters() {
        return chapters;
    }

    public String getId() {
        return id;
    }

    public int getNum() {
        return num;
    }

    public String getRemark() {
        return remark;
    }

    public String getTheme() {
        return theme;
    }

    public List<AiIntroductionChapterItemInfo> getThemes() {
        return themes;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setChapters(List<JSONObject> chapters) {
        this.chapters = chapters;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setThemes(List<AiIntroductionChapterItemInfo> themes) {
        this.themes = themes;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

}
