package com.selmero.reader.dao.bean;

import java.util.List;

/**
 * A category of the built-in books (table INNER_CATEGORY), read from a book's BookInfo.json with
 * its sub-categories in child; type is BOOK_TYPE_TEXT or BOOK_TYPE_AUDIO. child is not stored.
 */
public class InnerCategory {
    private Long id;
    /**
     * parentId is a primitive long, so an unset parent reads 0, never null.
     */
    private long parentId;
    private String name;
    private String type;
    /**
     * child is not taken by the four-argument constructor, so a category built that way has a null
     * child until setChild is called.
     */
    private List<InnerCategory> child;

    public InnerCategory() {
    }

    public InnerCategory(Long id, long parentId, String name, String type) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the held list itself, so changes made by the caller show in this category.
     */
    public List<InnerCategory> getChild() {
        return child;
    }

    public void setChild(List<InnerCategory> child) {
        this.child = child;
    }
}
