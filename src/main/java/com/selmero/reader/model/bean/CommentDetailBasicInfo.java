/*
 * Plain holder for the info row, filled field by field with no logic of its own. What the row
 * shows is decided by the code that reads these getters.
 */
package com.selmero.reader.model.bean;

/**
 * The info row of a book-list detail: book count, update time and, for the owner, visibility
 * and creating tenant.
 */
public class CommentDetailBasicInfo {
    private int number;
    private String updateTime;
    /**
     * When me is false, the owner-only fields below are left at their defaults unless a caller
     * sets them.
     */
    private boolean me;
    private int visible;
    private String tenantName;
    /**
     * A String here, unlike the long tenantId of BookListInfo, so copying one into the other needs
     * a conversion.
     */
    private String tenantId;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isMe() {
        return me;
    }

    public void setMe(boolean me) {
        this.me = me;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}
