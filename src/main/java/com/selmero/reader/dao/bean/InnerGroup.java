/*
 * Describes one book group: a server id, a parent id for nesting, a name, a pinned flag,
 * modification and sync fields, and a list of the book ids it contains. toShelfGroup converts it
 * to a ShelfGroup for the shelf.
 */
package com.selmero.reader.dao.bean;

import com.selmero.reader.dao.UserDataManager;

import java.util.List;

/**
 * @Description: 分组表
 */
public class InnerGroup {
    /**
     * Boxed local key that may be null; it is distinct from the primitive server id.
     */
    private Long _id;
    private long id;
    private long parentId;
    private String name;
    /**
     * Two accessor pairs share this field: getIsTop and isTop, and setIsTop and setTop.
     */
    private boolean isTop;
    private int modify;
    private long updatedTime;
    private long synckey;
    /**
     * Not in the full constructor; it stays 0 unless setIndex is used.
     */
    private int index;
    /**
     * Two accessor pairs share this field: getBIds and getbIds, and setBIds and setbIds. The list
     * is held by reference.
     */
    private List<String> bIds;

    public List<String> getBIds() {
        return bIds;
    }

    public long getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public boolean getIsTop() {
        return isTop;
    }

    public int getModify() {
        return modify;
    }

    public String getName() {
        return name;
    }

    public long getParentId() {
        return parentId;
    }

    public long getSynckey() {
        return synckey;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public Long get_id() {
        return _id;
    }

    public List<String> getbIds() {
        return bIds;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setBIds(List<String> bIds) {
        this.bIds = bIds;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIsTop(boolean isTop) {
        this.isTop = isTop;
    }

    public void setModify(int modify) {
        this.modify = modify;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public void setSynckey(long synckey) {
        this.synckey = synckey;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public void setbIds(List<String> bIds) {
        this.bIds = bIds;
    }

    public InnerGroup() {
    }

    /**
     * Assigns every field except index.
     */
    public InnerGroup(Long _id, long id, long parentId, String name, boolean isTop, int modify, long updatedTime, long synckey, List<String> bIds) {
        this._id = _id;
        this.id = id;
        this.parentId = parentId;
        this.name = name;
        this.isTop = isTop;
        this.modify = modify;
        this.updatedTime = updatedTime;
        this.synckey = synckey;
        this.bIds = bIds;
    }

    /**
     * Converts to a ShelfGroup. This group's id becomes the archive id, and modify is passed to
     * setEdit, and this group's isTop to setIsTop. bIds and index are not carried over. The user
     * is whoever UserDataManager holds at the time of the call.
     */
    public ShelfGroup toShelfGroup() {
        ShelfGroup group = new ShelfGroup();
        group.setArchiveId(getId());
        group.setName(getName());
        group.setParentId(getParentId());
        group.setEdit(getModify());
        group.setIsTop(getIsTop());
        group.setUserId(String.valueOf(UserDataManager.getInstance().getUserId()));
        // Unlike InnerBook.toShelfBook, which stamps the current time, this copies the group's
        // stored updatedTime.
        group.setUpdateTime(getUpdatedTime());
        return group;
    }
}
