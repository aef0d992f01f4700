/*
 * Holds the drawing-tool settings saved for one note: pen shape, color and width, the eraser's
 * type and size, the text-selection mode and a timestamp, linked to the note by noteId. It is a
 * plain holder with no logic. Every getter returns the field as stored, every setter overwrites
 * it, and no range or value is checked.
 */
package com.selmero.reader.dao.bean;

/**
 * 各个笔记的相关配置信息
 */
public class NoteConfig {

    /**
     * Boxed so it can be null for a record that has no row id yet; noteId is a primitive and reads
     * 0 when unset.
     */
    private Long _id; //唯一标志（id）

    private long noteId;    //笔记id

    private int penType;    //笔形

    /**
     * Stored as a plain int; nothing here limits its range or format.
     */
    private int penColor;   //画笔颜色

    private int penWidth;   //画笔粗细

    private int penWidthType;//粗细类型

    private int deleteType; //删除工具

    private int deleteSize; //删除大小

    private int selectType; //编辑模式-文字选择的类型

    /**
     * Kept only as given; no setter here refreshes it when another field changes, so callers must
     * set it themselves.
     */
    private long clientTime;//更新时间戳

    /**
     * Leaves every field at its default: _id null and all numbers 0.
     */
    public NoteConfig() {
    }

    /**
     * Sets all ten fields in declaration order.
     */
    public NoteConfig(Long _id, long noteId, int penType, int penColor, int penWidth, int penWidthType, int deleteType, int deleteSize, int selectType, long clientTime) {
        this._id = _id;
        this.noteId = noteId;
        this.penType = penType;
        this.penColor = penColor;
        this.penWidth = penWidth;
        this.penWidthType = penWidthType;
        this.deleteType = deleteType;
        this.deleteSize = deleteSize;
        this.selectType = selectType;
        this.clientTime = clientTime;
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public long getNoteId() {
        return this.noteId;
    }

    /**
     * 笔记id
     * @param noteId
     */
    public void setNoteId(long noteId) {
        this.noteId = noteId;
    }

    /**
     * 笔形
     * @param penType
     */
    public void setPenType(int penType) {
        this.penType = penType;
    }

    /**
     * 获取当前的笔形
     * @return
     */
    public int getPenType() {
        return this.penType;
    }

    /**
     * 画笔颜色
     * @param penColor
     */
    public void setPenColor(int penColor) {
        this.penColor = penColor;
    }

    /**
     * 获取画笔颜色
     * @return
     */
    public int getPenColor() {
        return penColor;
    }

    /**
     * 画笔宽度
     * @param penWidth
     */
    public void setPenWidth(int penWidth) {
        this.penWidth = penWidth;
    }

    /**
     * 获取画笔宽度
     * @return
     */
    public int getPenWidth() {
        return penWidth;
    }

    /**画笔宽度类型
     * @param penWidthType
     */
    public void setPenWidthType(int penWidthType) {
        this.penWidthType = penWidthType;
    }

    /**
     * 获取画笔宽度类型
     * @return
     */
    public int getPenWidthType() {
        return penWidthType;
    }

    /**
     * 删除工具
     * @param deleteType
     */
    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    /**
     * 获取删除工具类型
     * @return
     */
    public int getDeleteType() {
        return this.deleteType;
    }

    /**
     * 删除大小
     * @param deleteSize
     */
    public void setDeleteSize(int deleteSize) {
        this.deleteSize = deleteSize;
    }

    /**
     * 获取删除大小
     * @return
     */
    public int getDeleteSize() {
        return deleteSize;
    }

    /**
     * 编辑模式-文字选择的类型
     * @param selectType
     */
    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    /**
     * 获取编辑模式-文字选择的类型
     * @return
     */
    public int getSelectType() {
        return selectType;
    }

    /**
     * 更新时间戳
     * @param clientTime
     */
    public void setClientTime(long clientTime) {
        this.clientTime = clientTime;
    }

    /**
     * 获取更新时间戳
     * @return
     */
    public long getClientTime() {
        return this.clientTime;
    }
}
