/*
 * Manages the inner book, group and category tables, keeping each book's archive id in step with
 * the id lists that groups hold. A book points to one group through archiveId, and a group lists
 * its books' ids. The new, update and remove methods change both sides, resetting archiveId to 0
 * when a book leaves a group. The list methods for new and updated books and groups write through
 * insertOrReplace, so they both add unknown rows and overwrite rows with the same key.
 * innerBookToShelf copies all stored books and groups into ShelfDataManager after converting each
 * one with toShelfBook or toShelfGroup.
 */
package com.selmero.reader.dao;

import android.util.Log;

import com.selmero.reader.app.PathHelper;
import com.selmero.reader.dao.bean.InnerBook;
import com.selmero.reader.dao.bean.InnerCategory;
import com.selmero.reader.dao.bean.InnerGroup;
import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.dao.bean.ShelfGroup;
import com.selmero.reader.dao.config.InnerBookDao;
import com.selmero.reader.dao.config.InnerCategoryDao;
import com.selmero.reader.dao.config.InnerGroupDao;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.greendao.query.WhereCondition;

public class InnerDataManager {
    public static InnerDataManager instance;
    public InnerCategoryDao innerCategoryDao;
    public InnerBookDao innerBookDao;
    public InnerGroupDao innerGroupDao;

    private InnerDataManager() {
        innerCategoryDao = DaoManager.getInstance().getInnerCategoryDao();
        innerBookDao = DaoManager.getInstance().getInnerBookDao();
        innerGroupDao = DaoManager.getInstance().getInnerGroupDao();
    }

    public static InnerDataManager getInstance() {
        if (instance == null) {
            synchronized (InnerDataManager.class) {
                if (instance == null) {
                    instance = new InnerDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * 将分组内书籍的分组id批量更改为指定值,分组不存在时返回false
     */
    private boolean updateGroupBooks(long group_id, int bookGroupId_ser) {
        // Here 0 stands for no group, so it fails at once without a query; true only means the
        // group exists, even if none of its listed books are found.
        if (group_id == 0) {
            return false;
        }
        InnerGroup innerGroup = queryGroup_groupId(group_id);
        if (innerGroup == null) {
            return false;
        }
        List<String> bIds = innerGroup.getBIds();
        for (String bookId : bIds) {
            InnerBook innerBook = queryBook_bookId(bookId);
            if (innerBook == null) {
                continue;
            } else {
                innerBook.setArchiveId(bookGroupId_ser);
                updateInnerBook(innerBook);
            }
        }
        return true;
    }

    public void deleteInnerBook(InnerBook innerBook) {
        innerBookDao.delete(innerBook);
    }

    public void deleteInnerBook(String bookId, String bookVersion) {
        // Deletes by book id and version in one statement; cached InnerBook objects are not
        // detached from the session, so a later load by key can still return one.
        innerBookDao.queryBuilder().where(InnerBookDao.Properties.BookId.eq(bookId), InnerBookDao.Properties.BookVersion.eq(bookVersion)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void deleteInnerGroup(InnerGroup innerGroup) {
        innerGroupDao.delete(innerGroup);
    }

    /**
     * 内镶书导入书架
     */
    public void innerBookToShelf() {
        // Does nothing unless PluginRely.isIReader() is true; books are handed over before groups,
        // and an empty table is skipped.
        if (PluginRely.isIReader()) {
            Log.e("开始导入图书", "导入书架=");
            List<InnerBook> innerBooks = queryBooks();
            if (innerBooks != null && innerBooks.size() > 0) {
                List<ShelfBook> shelfBooks = new ArrayList<>();
                for (InnerBook innerBook : innerBooks) {
                    shelfBooks.add(innerBook.toShelfBook());
                }
                ShelfDataManager.getInstance().insertNetBooks_local(shelfBooks);
            }
            List<InnerGroup> innerGroups = queryGroups();
            if (innerGroups != null && innerGroups.size() > 0) {
                List<ShelfGroup> shelfGroups = new ArrayList<>();
                for (InnerGroup innerGroup : innerGroups) {
                    shelfGroups.add(innerGroup.toShelfGroup());
                }
                ShelfDataManager.getInstance().insertNetGroups_local(shelfGroups);
            }
        }
    }

    public void insertInnerBook(InnerBook innerBook) {
        innerBookDao.insertOrReplace(innerBook);
    }

    public void insertInnerBooks(List<InnerBook> innerBooks) {
        // Writes the whole list in one transaction, replacing rows whose key already exists.
        innerBookDao.insertOrReplaceInTx(innerBooks);
    }

    public void insertInnerCategory(InnerCategory innerCategory) {
        innerCategoryDao.insertOrReplace(innerCategory);
    }

    public void insertInnerGroup(InnerGroup innerGroup) {
        innerGroupDao.insertOrReplace(innerGroup);
    }

    public void insertInnerGroups(List<InnerGroup> innerGroups) {
        innerGroupDao.insertOrReplaceInTx(innerGroups);
    }

    public void newBooks(List<InnerBook> innerBooks) {
        if (innerBooks == null || innerBooks.size() == 0) {
            return;
        }
        insertInnerBooks(innerBooks);
    }

    public void newGroups(List<InnerGroup> innerGroups) {
        if (innerGroups == null || innerGroups.size() == 0) {
            return;
        }
        int totalSize = innerGroups.size();
        for (int i = 0; i < totalSize; i++) {
            InnerGroup shelfGroup = innerGroups.get(i);
            // Orders by list position: with 3 groups, indices 0, 1 and 2 get updatedTime 3, 2 and
            // 1, so the first group has the largest value.
            shelfGroup.setUpdatedTime(totalSize - i);
            // Books are tagged with this group's id before the groups are saved; ids of books not
            // yet stored are skipped and stay untagged.
            updateBooksGroupId(shelfGroup.getId(), shelfGroup.getbIds());
        }
        insertInnerGroups(innerGroups);
    }

    /**
     * 指定书id
     *
     * @param bookId 书id
     */
    public InnerBook queryBook_bookId(String bookId) {
        // unique() gives null for no match and throws if several rows share the book id.
        return innerBookDao.queryBuilder().where(InnerBookDao.Properties.BookId.eq(bookId)).build().unique();
    }

    public List<InnerBook> queryBooks() {
        return innerBookDao.queryBuilder().build().list();
    }

    /**
     * The id is bound as a LIKE parameter; a book whose category column is NULL never matches,
     * because NULL joined with commas stays NULL.
     */
    public List<InnerBook> queryBooks_category(long group_id) {
        // The category field is a comma-separated id list, so the id is matched between commas:
        // 12 matches "3,12" but not "112" or "123".
        return innerBookDao.queryBuilder().where(new WhereCondition.StringCondition("',' || " + InnerBookDao.Properties.CategoryId.columnName + " || ',' LIKE ?", "%," + group_id + ",%")).build().list();
    }

    public List<InnerCategory> queryCategory_parent(long parent_id) {
        return innerCategoryDao.queryBuilder().where(InnerCategoryDao.Properties.ParentId.eq(parent_id)).build().list();
    }

    /**
     * Same as the overload above, further limited to categories of the given type.
     */
    public List<InnerCategory> queryCategory_parent(String type, long parent_id) {
        return innerCategoryDao.queryBuilder().where(InnerCategoryDao.Properties.Type.eq(type), InnerCategoryDao.Properties.ParentId.eq(parent_id)).build().list();
    }

    /**
     * 指定书架分组id
     *
     * @param groupId 根据groupId查找分组的数据
     */
    public InnerGroup queryGroup_groupId(long groupId) {
        return innerGroupDao.queryBuilder().where(InnerGroupDao.Properties.Id.eq(groupId)).build().unique();
    }

    /**
     * Takes the id as text, since removedGroups receives group ids in a string list.
     */
    public InnerGroup queryGroup_groupId(String groupId) {
        return innerGroupDao.queryBuilder().where(InnerGroupDao.Properties.Id.eq(groupId)).build().unique();
    }

    /**
     * 获取所有分组
     */
    public List<InnerGroup> queryGroups() {
        return innerGroupDao.queryBuilder().build().list();
    }

    public List<InnerBook> queryShelf_bookName(String bookName) {
        // Substring match; a % or _ inside bookName acts as a wildcard, and SQLite's LIKE ignores
        // case for ASCII letters.
        return innerBookDao.queryBuilder().where(InnerBookDao.Properties.BookName.like("%" + bookName + "%")).build().list();
    }

    public void removedBooks(List<String> bIds) {
        if (bIds == null || bIds.size() == 0) {
            return;
        }
        for (String bId : bIds) {
            InnerBook innerBook = queryBook_bookId(bId);
            if (innerBook == null) {
                continue;
            }
            // Zero means the book is in no group, so only a non-zero id leads to removing it from
            // its group's list.
            long archiveId = innerBook.getArchiveId();
            if (archiveId != 0) {
                InnerGroup innerGroup = queryGroup_groupId(archiveId);
                if (innerGroup != null) {
                    List<String> bookIds = innerGroup.getBIds();
                    if (bookIds != null) {
                        // Removes by object, so the matching id string is dropped rather than an
                        // index; the group is saved even when its list was null.
                        bookIds.remove(bId);
                    }
                    innerGroup.setBIds(bookIds);
                    updateInnerGroup(innerGroup);
                }
            }
            // The book's files under its PathHelper path are deleted before its row, and after its
            // group has been updated.
            FileUtil.deleteDirectory(new File(PathHelper.getBookPath(innerBook.getBookId())));
            deleteInnerBook(innerBook);
        }
    }

    public void removedGroups(List<String> groupIds) {
        if (groupIds == null || groupIds.size() == 0) {
            return;
        }
        for (String groupId : groupIds) {
            //step1 修改该分组下的所有数据的分组id
            InnerGroup innerGroup = queryGroup_groupId(groupId);
            // Unknown group ids are skipped; for a known group, each listed book is set back to
            // archive id 0 before the group row is deleted, so its listed books no longer point at
            // it.
            if (innerGroup == null) {
                continue;
            }
            List<String> bIds = innerGroup.getBIds();
            for (String bookId : bIds) {
                InnerBook shelfBook = queryBook_bookId(bookId);
                if (shelfBook == null) {
                    continue;
                }
                shelfBook.setArchiveId(0);
                updateInnerBook(shelfBook);
            }
            //step2 删除该分组数据
            deleteInnerGroup(innerGroup);
        }
    }

    /**
     * 批量更新书籍
     */
    public void updateBooks(List<InnerBook> innerBooks) {
        if (innerBooks == null || innerBooks.size() == 0) {
            return;
        }
        // Because this goes through insertOrReplace, a book not yet stored is added rather than
        // only updated.
        insertInnerBooks(innerBooks);
    }

    public void updateBooksGroupId(long group_id, List<String> bIds) {
        // Ids of 0 or below are ignored, since 0 marks no group; books that are not found are
        // skipped.
        if (bIds == null || bIds.size() == 0 || group_id <= 0) {
            return;
        }
        for (String bookId : bIds) {
            InnerBook innerBook = queryBook_bookId(bookId);
            if (innerBook == null) {
                continue;
            }
            innerBook.setArchiveId(group_id);
            updateInnerBook(innerBook);
        }
    }

    /**
     * 批量更新分组,并同步更新分组内书籍的分组id
     */
    public void updateGroups(List<InnerGroup> innerGroups) {
        if (innerGroups == null || innerGroups.size() == 0) {
            return;
        }
        int totalSize = innerGroups.size();
        //step1 先将分组内原有书籍的分组id重置为0,再设置为新的分组id
        for (int i = 0; i < totalSize; i++) {
            InnerGroup shelfGroup = innerGroups.get(i);
            // Clears the archive id of books in the stored copy of the group. False means the
            // group is new (or its id is 0), and only then does it get a position-based
            // updatedTime; for example, the second of 3 new groups gets 2. An existing group is
            // saved with whatever updatedTime the incoming object carries.
            if (!updateGroupBooks(shelfGroup.getId(), 0)) {
                shelfGroup.setUpdatedTime(totalSize - i);
            }
            // The reset runs before the assignment, so a book dropped from the group ends at 0
            // while one still listed gets the id back.
            updateBooksGroupId(shelfGroup.getId(), shelfGroup.getbIds());
        }
        //step2 批量插入分组
        insertInnerGroups(innerGroups);
    }

    public void updateInnerBook(InnerBook innerBook) {
        // Plain update by primary key; unlike the insert methods, it does not add a missing row.
        innerBookDao.update(innerBook);
    }

    public void updateInnerGroup(InnerGroup innerGroup) {
        innerGroupDao.update(innerGroup);
    }

    public void updateInnerGroups(List<InnerGroup> innerGroups) {
        // Updates all the given groups inside one transaction.
        innerGroupDao.updateInTx(innerGroups);
    }
}
