/*
 * Carries one sync response: a synckey plus lists of books and archives that were added, changed
 * or removed. Additions and changes arrive as full InnerBookInfo or InnerGroup objects, while
 * removals arrive only as String values. isUpdate tells callers whether the response holds any
 * change at all.
 */
package com.selmero.reader.model.bean;

import com.selmero.reader.dao.bean.InnerGroup;
import com.selmero.reader.util.ArrayUtil;

import java.util.List;

public class InnerUpdateInfo {
    /**
     * The synckey is stored apart from the change lists and plays no part in isUpdate.
     */
    private String     synckey;
    //新增书籍列表
    private List<InnerBookInfo> newBooks;
    //变更的书籍列表
    private List<InnerBookInfo> updateBooks;
    //移除的书籍列表
    private List<String>        removedBooks;
    //新增存档列表
    private List<InnerGroup>    newArchives;
    //存档内容变化存档列表
    private List<InnerGroup>    updateArchives;
    //移除的存档列表
    private List<String>        removedArchives;

    public List<InnerGroup> getNewArchives() {
        return newArchives;
    }

    public List<InnerBookInfo> getNewBooks() {
        return newBooks;
    }

    public List<String> getRemovedArchives() {
        return removedArchives;
    }

    public List<String> getRemovedBooks() {
        return removedBooks;
    }

    public String getSynckey() {
        return synckey;
    }

    public List<InnerGroup> getUpdateArchives() {
        return updateArchives;
    }

    public List<InnerBookInfo> getUpdateBooks() {
        return updateBooks;
    }

    /**
     * Returns true as soon as ArrayUtil.isNotEmpty finds entries in any of the six lists, checking
     * the book lists before the archive lists. A response that carries only a synckey and no
     * entries returns false.
     */
    public boolean isUpdate() {
        if (ArrayUtil.isNotEmpty(newBooks) ||
                ArrayUtil.isNotEmpty(updateBooks) ||
                ArrayUtil.isNotEmpty(removedBooks) ||
                ArrayUtil.isNotEmpty(newArchives) ||
                ArrayUtil.isNotEmpty(updateArchives) ||
                ArrayUtil.isNotEmpty(removedArchives)) {
            return true;
        }
        return false;
    }

    public void setNewArchives(List<InnerGroup> newArchives) {
        this.newArchives = newArchives;
    }

    public void setNewBooks(List<InnerBookInfo> newBooks) {
        this.newBooks = newBooks;
    }

    public void setRemovedArchives(List<String> removedArchives) {
        this.removedArchives = removedArchives;
    }

    public void setRemovedBooks(List<String> removedBooks) {
        this.removedBooks = removedBooks;
    }

    public void setSynckey(String synckey) {
        this.synckey = synckey;
    }

    public void setUpdateArchives(List<InnerGroup> updateArchives) {
        this.updateArchives = updateArchives;
    }

    public void setUpdateBooks(List<InnerBookInfo> updateBooks) {
        this.updateBooks = updateBooks;
    }
}
