/*
 * Holds one group on the bookshelf, carrying its name, owner, parent id, sync and operation state,
 * top flag and display count, along with list-only state and an optional list of member items. The
 * books list is typed as IShelItem, so it can hold ShelfBook and ShelfGroup entries alike. eType
 * marks the entry as new, shelf or ordinary, and isNew, isShelf and their setters read and write
 * it. Instances cross Android components through Parcelable, whose write and read steps must keep
 * one field order.
 */
package com.selmero.reader.dao.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.selmero.reader.model.bean.IShelItem;

import java.util.List;

public class ShelfGroup implements Parcelable, IShelItem, Cloneable {

    /**
     * Boxed so it can be null; the parcel marks a null with a flag byte.
     */
    private Long id;

    private String userId;
    /**
     * 系列ID
     * */
    private long archiveId;

    /**
     * Stays 0 unless the full constructor or setParentId sets it.
     */
    private long parentId=0;
    /**
     * 系列名称
     * */
    private String name;
    /**
     * 同步状态
     * */
    private int netState;
    /**
     * 操作状态
     * */
    private byte operateState;
    /**
     * 是否置顶
     * */
    private boolean isTop;
    /**
     * 最后刷新时间
     * */
    @JSONField(name = "updatedTime")
    private long updateTime;
    /**
     * 书架展示时 需要展示前 xx 扉页
     * */
    private int readVisible;

    private boolean isSelected;

    private int index;

    /**
     * Held as an int; isEdit and getIsEdit read it, and setEdit and setIsEdit both write it.
     */
    private int isEdit;

    private List<IShelItem> books;

    /**
     * 条目类型：1 新建，2 书架，0 普通
     * */
    private int eType;

    /**
     * Set only by the full constructor and setType, and kept separate from eType.
     */
    private int type;

    public ShelfGroup() {
    }

    public int isEdit() {
        return isEdit;
    }

    public void setEdit(int edit) {
        isEdit = edit;
    }

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public void setReadVisible(int readVisible) {
        this.readVisible = readVisible;
    }

    @Override
    public void setIsTop(boolean isTop) {
        this.isTop = isTop;
    }

    @Override
    public boolean getIsTop() {
        return isTop;
    }

    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public int getReadVisible() {
        return readVisible;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getArchiveId() {
        return archiveId;
    }

    public void setArchiveId(long archiveId) {
        this.archiveId = archiveId;
    }

    public void setOperateState(byte operateState) {
        this.operateState = operateState;
    }

    public Long getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public int getNetState() {
        return netState;
    }

    public void setNetState(int netState) {
        this.netState = netState;
    }

    public byte getOperateState() {
        return operateState;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isShelf() {
        return eType == 2;
    }

    /**
     * Writing false resets eType to 0 whatever it held. For example, with eType 1 (new),
     * setShelf(false) makes isNew false as well.
     */
    public void setShelf(boolean shelf) {
        if (shelf) {
            eType = 2;
        } else {
            eType = 0;
        }
    }

    public boolean isNew() {
        return eType == 1;
    }

    /**
     * setNew(false) likewise clears a shelf mark, turning eType 2 into 0.
     */
    public void setNew(boolean aNew) {
        if (aNew) {
            eType = 1;
        } else {
            eType = 0;
        }
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Stores the caller's list reference as given, and the list is not parceled.
     */
    public void setBooks(List<IShelItem> books) {
        this.books = books;
    }

    public List<IShelItem> getBooks() {
        return books;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getIsEdit() {
        return isEdit;
    }

    public void setIsEdit(int isEdit) {
        this.isEdit = isEdit;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Writes id behind a flag byte, then the other fields in a fixed order that the Parcel
     * constructor mirrors. isEdit, type and books are not written, so a rebuilt group has them at
     * 0, 0 and null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(userId);
        dest.writeLong(archiveId);
        dest.writeLong(parentId);
        dest.writeString(name);
        dest.writeInt(netState);
        dest.writeByte(operateState);
        dest.writeByte((byte) (isTop ? 1 : 0));
        dest.writeLong(updateTime);
        dest.writeInt(readVisible);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeInt(eType);
        dest.writeInt(index);
    }

    public static final Parcelable.Creator<ShelfGroup> CREATOR = new Parcelable.Creator<ShelfGroup>() {
        @Override
        public ShelfGroup createFromParcel(Parcel in) {
            return new ShelfGroup(in);
        }

        @Override
        public ShelfGroup[] newArray(int size) {
            return new ShelfGroup[size];
        }
    };

    /**
     * Reads back in the order writeToParcel used; changing either side alone shifts every later
     * field.
     */
    public ShelfGroup(Parcel in) {
        byte tmpId = in.readByte();
        if (tmpId == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        userId = in.readString();
        archiveId = in.readLong();
        parentId = in.readLong();
        name = in.readString();
        netState = in.readInt();
        operateState = in.readByte();
        isTop = in.readByte() != 0;
        updateTime = in.readLong();
        readVisible = in.readInt();
        isSelected = in.readByte() != 0;
        eType = in.readInt();
        index = in.readInt();
    }

    /**
     * Leaves eType, isSelected, index and books at their defaults. With eType at 0, isNew and
     * isShelf both report false until one of their setters runs.
     */
    public ShelfGroup(Long id, String userId, long archiveId, long parentId, String name, int netState, byte operateState, boolean isTop, long updateTime, int readVisible, int isEdit, int type) {
        this.id = id;
        this.userId = userId;
        this.archiveId = archiveId;
        this.parentId = parentId;
        this.name = name;
        this.netState = netState;
        this.operateState = operateState;
        this.isTop = isTop;
        this.updateTime = updateTime;
        this.readVisible = readVisible;
        this.isEdit = isEdit;
        this.type = type;
    }
}
