/*
 * Holds one user's permission settings within a tenant: an identity string, a list of collection
 * ids, lists of permissions to hide and modules to show, and an update time. It is a plain mutable
 * bean with no logic of its own. Callers read it through getters and fill it through setters or
 * the all-fields constructor.
 */
package com.selmero.reader.dao.bean;

import java.util.List;

/**
 * 用户权限
 */
public class UserPermission {

    /**
     * A boxed Long, so it can be null, unlike userId and tenantId which default to 0.
     */
    private Long _id;

    /**
     * 用户id
     */
    private long userId;
    /**
     * 组织id
     */
    private long tenantId;
    /**
     * 身份
     */
    private String identity;
    /**
     * 馆藏id
     */
    private List<String> books;
    /**
     * 需要隐藏的权限
     */
    private List<String> hidePermissions;
    /**
     * 需要显示的模块
     */
    private List<String> showPermissions;

    /**
     * 更新时间
     */
    private long updateTime;

    public List<String> getBooks() {
        return books;
    }

    public List<String> getHidePermissions() {
        return hidePermissions;
    }

    public String getIdentity() {
        return identity;
    }

    public List<String> getShowPermissions() {
        return showPermissions;
    }

    public long getTenantId() {
        return tenantId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getUserId() {
        return userId;
    }

    public Long get_id() {
        return _id;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getBooks. The same holds for the hide and show permission setters.
     */
    public void setBooks(List<String> books) {
        this.books = books;
    }

    public void setHidePermissions(List<String> hidePermissions) {
        this.hidePermissions = hidePermissions;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setShowPermissions(List<String> showPermissions) {
        this.showPermissions = showPermissions;
    }

    public void setTenantId(long tenantId) {
        this.tenantId = tenantId;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    /**
     * Assigns each argument directly; the three lists are kept by reference and may be null.
     */
    public UserPermission(Long _id, long userId, long tenantId, String identity,
            List<String> books, List<String> hidePermissions,
            List<String> showPermissions, long updateTime) {
        this._id = _id;
        this.userId = userId;
        this.tenantId = tenantId;
        this.identity = identity;
        this.books = books;
        this.hidePermissions = hidePermissions;
        this.showPermissions = showPermissions;
        this.updateTime = updateTime;
    }

    public UserPermission() {
    }

}
