/*
 * Keeps the current user's bookshelf of books and groups in two greenDAO tables, and tracks which
 * local changes still have to be synced with the server. Each row carries an integer NET_STATE
 * whose bits mark pending work: 1 a pending add, 2 a pending delete, 4 and 8 pin and unpin, 16, 32
 * and 512 visibility changes (16 also marks a group rename), and 64, 128 and 256 group moves. The
 * *_send methods set bits, save the row and call RequestManager.sendRequest with a request code.
 * The *Success methods clear bits by ANDing NET_STATE with a mask. Most read queries filter by the
 * current user and skip rows with bit 2 set, so a pending delete leaves the shelf at once.
 */
package com.selmero.reader.dao;

import org.greenrobot.greendao.query.WhereCondition;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.selmero.reader.dao.bean.ReadRecord_Book;
import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.dao.bean.ShelfGroup;
import com.selmero.reader.dao.config.ShelfBookDao;
import com.selmero.reader.dao.config.ShelfGroupDao;
import com.selmero.reader.fetcher.Config;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.main.update.PUManager;
import com.selmero.reader.model.bean.IShelItem;
import com.selmero.reader.request.RequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 提供书架返回逻辑
 *
 */
public class ShelfDataManager {
  /**
   * Shared instance, created lazily by getInstance and reused by every caller.
   */
  public static ShelfDataManager instance;
  public ShelfGroupDao shelfGroupDao;
  public ShelfBookDao shelfBookDao;

  //增加状态
  public static int add_state(int netState, int state) {
    // ORs the bits together, so the argument order does not matter: add_state(2, x) and
    // add_state(x, 2) both set bit 2 on x.
    return netState | state;
  }

  //移除状态
  public static int remove_state(int netState, int state) {
    // The second argument is the mask of bits to keep, not the bits to drop. For example
    // remove_state(14, 4093) gives 12, which clears bit 2. Callers pass 4095 minus the bits they
    // want gone, and this also clears everything from 4096 up.
    return netState & state;
  }

  public static boolean progressNull(String progress) {
    // Null, empty and the literal "0" all count as no progress. updateShelf_progress_send uses
    // this to keep the stored reading position rather than overwrite it.
    return TextUtils.isEmpty(progress) || progress.equals("0");
  }

  private ShelfDataManager() {
    // Both DAOs are fetched once here, and every query in this class goes through them.
    shelfGroupDao = DaoManager.getInstance().getShelfGroupDao();
    shelfBookDao = DaoManager.getInstance().getShelfBookDao();
  }

  public static ShelfDataManager getInstance() {
    // The outer null test avoids taking the lock once the instance exists. The inner test stops
    // two threads that both saw null from building two managers.
    if (instance == null) {
      synchronized (ShelfDataManager.class) {
        if (instance == null) {
          instance = new ShelfDataManager();
        }
      }
    }
    return instance;
  }

  public ShelfBook queryShelf_book(String bookId, String version) {
    return queryShelf_book(getUserId(), bookId, version);
  }

  public ShelfBook queryShelf_book(String userId, String bookId, String version) {
    // Matches user, book id and version together, and greenDAO's unique() returns null when
    // nothing matches. Unlike isShelf, this does not exclude rows with bit 2 set, so a book
    // waiting to be deleted is still found.
    return shelfBookDao.queryBuilder()
        .where(ShelfBookDao.Properties.UserId.eq(userId),
            ShelfBookDao.Properties.BookId.eq(bookId),
            ShelfBookDao.Properties.BookVersion.eq(version)).build()
        .unique();
  }

  public void deleteShelf_book_local(String bookId) {
    // Deletes every row with this book id, for all users and versions, straight in SQL. Entities
    // already loaded stay in greenDAO's identity scope because they are not detached.
    shelfBookDao.queryBuilder()
        .where(ShelfBookDao.Properties.BookId.eq(bookId)).buildDelete()
        .executeDeleteWithoutDetachingEntities();
  }

  /**
   * 按名称查询分组
   */
  public ShelfGroup queryShelf_group(String groupId) {
    return queryShelf_group(getUserId(), groupId);
  }

  public ShelfGroup queryShelf_group(long groupId) {
    return queryShelf_group(getUserId(), groupId);
  }

  public ShelfGroup queryShelf_group(String userId, String groupId) {
    // Only groups with Type 0 match, looked up here by their Name for the current user.
    return shelfGroupDao.queryBuilder()
        .where(ShelfGroupDao.Properties.UserId.eq(userId),
            ShelfGroupDao.Properties.Type.eq(0),
            ShelfGroupDao.Properties.Name.eq(groupId)).build()
        .unique();
  }

  public ShelfGroup queryShelf_group(String userId, long groupId) {
    // Looks up by ArchiveId, the id that books reference through their own ArchiveId and child
    // groups through ParentId.
    return shelfGroupDao.queryBuilder()
        .where(ShelfGroupDao.Properties.UserId.eq(userId),
            ShelfGroupDao.Properties.Type.eq(0),
            ShelfGroupDao.Properties.ArchiveId.eq(groupId)).build()
        .unique();
  }

  private void group_books(String userId, List<ShelfGroup> groups) {
    // Fills each group's list with its pinned items first, then appends its unpinned items. Both
    // come from queryShelfItems with the group's ArchiveId as the parent, so child groups are
    // loaded with their own contents the same way.
    for (ShelfGroup group : groups) {
      List<IShelItem> shelItems = queryShelfItems(true, group.getArchiveId());
      group.setBooks(shelItems);
      shelItems = queryShelfItems(false, group.getArchiveId());
      group.getBooks().addAll(shelItems);
    }
  }

  public void addShelf(ShelfBook book) {
    // A null book is ignored.
    if (book == null) {
      return;
    }
    // Source 3 books take the local path, which never sets sync bits or sends a request. Every
    // other source goes through addShelf(true, ...).
    if (book.getBookSource() == 3) {
      addShelfLocal(true, book);
    } else {
      addShelf(true, book);
    }
  }

  /**
   * Saves the book for the current user and leaves NET_STATE untouched. Visibility starts from the
   * tenant config, and the reading position is copied from the last read record when one exists.
   */
  private void addShelfLocal(boolean isAdd, ShelfBook shelfBook) {
    String userId = getUserId();
    shelfBook.setUserId(userId);
    shelfBook.setUpdateTime(System.currentTimeMillis());
    shelfBook.setReadVisible(Config.queryTenantPrivateVisible("readVisible"));
    ReadRecord_Book readRecord =
        ReaderDataManager.getInstance().queryReaderRecord(userId, shelfBook.getBookId(),
            shelfBook.getBookType(),
            shelfBook.getBookVersion());
    if (readRecord != null) {
      shelfBook.setChapterId(readRecord.getChapterId());
      shelfBook.setParagraphIndex(readRecord.getParaIndex());
      shelfBook.setElementIndex(readRecord.getElemIndex());
      shelfBook.setProgress(readRecord.getProgress());
    }
    // insertOrReplace returns the row key. It is written back into the entity below so the posted
    // book carries its saved id.
    long shelfId = shelfBookDao.insertOrReplace(shelfBook);
    if (isAdd) {
      shelfBook.setId(shelfId);
      Bundle data = new Bundle();
      // Type 0 marks an added book, while updateShelf_progress_send posts type 1 for a progress
      // change.
      data.putInt("type", 0);
      data.putParcelable("obj", shelfBook);
      PUManager.getInstance().update(data, 1);
    }
  }

  public void addShelf(boolean isAdd, ShelfBook shelfBook) {
    // The stored row is looked up before anything else, because a book being re-added reuses its
    // existing row instead of inserting a second one.
    ShelfBook book = queryShelf_book(shelfBook.getBookId(), shelfBook.getBookVersion());
    String userId = getUserId();
    if (book != null) {
      shelfBook = book;
      // Mask 4093 clears only the pending-delete bit, so re-adding a book that is waiting for
      // deletion cancels the delete. For example, state 3 (add plus delete) becomes 1. All other
      // bits are kept.
      shelfBook.setNetState(remove_state(shelfBook.getNetState(), 4093));
    } else {
      shelfBook.setUserId(userId);
      shelfBook.setUpdateTime(System.currentTimeMillis());
      // A new row starts as pending add, and updateShelf_book_addSuccess clears this bit later.
      shelfBook.setNetState(1);
      shelfBook.setReadVisible(Config.queryTenantPrivateVisible("readVisible"));
    }
    ReadRecord_Book readRecord =
        ReaderDataManager.getInstance().queryReaderRecord(userId, shelfBook.getBookId(),
            shelfBook.getBookType(),
            shelfBook.getBookVersion());
    if (readRecord != null) {
      shelfBook.setChapterId(readRecord.getChapterId());
      shelfBook.setParagraphIndex(readRecord.getParaIndex());
      shelfBook.setElementIndex(readRecord.getElemIndex());
      shelfBook.setProgress(readRecord.getProgress());
      // A read range above 0 overrides the visibility chosen above. A value of 0 or below keeps
      // it.
      if (readRecord.getReadRange() > 0) {
        shelfBook.setReadVisible(readRecord.getReadRange());
      }
    }
    long shelfId = shelfBookDao.insertOrReplace(shelfBook);
    // noSend(null) checks only the network permission, not the book's source, so request code 1
    // goes out whenever the permission is granted.
    if (!noSend(null)) {
      RequestManager.getInstance().sendRequest(1);
    }
    if (isAdd) {
      shelfBook.setId(shelfId);
      Bundle data = new Bundle();
      data.putInt("type", 0);
      data.putParcelable("obj", shelfBook);
      PUManager.getInstance().update(data, 1);
    }
  }

  public void deleteShelf_book_local(ShelfBook shelfBook) {
    // Removes only this entity, with no state bits set and no request sent.
    realDeleteShelf_book(shelfBook);
  }

  public void deleteShelf_book_local(long shelfId) {
    // Deletes by shelf key for any user, again without detaching loaded entities.
    shelfBookDao.queryBuilder()
        .where(ShelfBookDao.Properties.Id.eq(shelfId)).buildDelete()
        .executeDeleteWithoutDetachingEntities();
  }

  private void realDeleteShelf_book(ShelfBook shelfBook) {
    shelfBookDao.delete(shelfBook);
  }

  /**
   * When syncing is skipped the row is simply deleted. Otherwise a book still flagged 1 is deleted
   * locally as well, since the server has not confirmed it yet. Any other book keeps its row with
   * bit 2 set, which hides it from shelf queries until the delete is synced. Request code 2
   * follows in both of those cases.
   */
  public void deleteShelf_book_send(ShelfBook shelfBook) {
    if (noSend(shelfBook)) {
      realDeleteShelf_book(shelfBook);
      return;
    }
    int stateVal = shelfBook.getNetState();
    if ((stateVal & 1) == 1) {
      realDeleteShelf_book(shelfBook);
    } else {
      // For example, state 4 (pending pin) becomes 6: the delete is added and the pin stays.
      shelfBook.setNetState(add_state(2, stateVal));
      shelfBookDao.update(shelfBook);
    }
    RequestManager.getInstance().sendRequest(2);
  }

  public void updateShelf_group_toShelfSuccess(List<Long> bookIds) {
    // Ids are shelf keys, and missing rows are skipped. Mask 3647 clears the move bits 64, 128 and
    // 256 (and everything from 4096 up) and keeps all the others.
    for (Long id : bookIds) {
      ShelfBook book = queryShelf_book(id);
      if (book == null) {
        continue;
      }
      int stateVal = book.getNetState();
      book.setNetState(remove_state(stateVal, 3647));
      shelfBookDao.update(book);
    }
  }

  /**
   * Batch form of deleteShelf_book_send. Books that skip sync are deleted one by one. Books
   * flagged 1 are collected and deleted in a single transaction. The rest are marked with bit 2.
   */
  public void deleteShelf_books_send(List<ShelfBook> mBookList) {
    List<ShelfBook> ids = new ArrayList<>();
    for (ShelfBook shelfBook : mBookList) {
      // The per-book check also covers sources 2 and 3, not only the missing permission.
      if (noSend(shelfBook)) {
        shelfBookDao.delete(shelfBook);
        continue;
      }
      int stateVal = shelfBook.getNetState();
      if ((stateVal & 1) == 1) {
        ids.add(shelfBook);
      } else {
        shelfBook.setNetState(add_state(2, stateVal));
        shelfBookDao.update(shelfBook);
      }
    }
    if (ids.size() > 0) {
      shelfBookDao.deleteInTx(ids);
    }
    if (!noSend(null)) {
      // One request covers the whole batch, and it goes out only when the permission is granted.
      RequestManager.getInstance().sendRequest(2);
    }
  }

  public void deleteShelf_group_local(long shelfId) {
    // Deletes by ArchiveId for every user, directly in SQL.
    shelfGroupDao.queryBuilder()
        .where(ShelfGroupDao.Properties.ArchiveId.eq(shelfId)).buildDelete()
        .executeDeleteWithoutDetachingEntities();
  }

  public void deleteShelf_group_local(ShelfGroup group) {
    shelfGroupDao.delete(group);
  }

  /**
   * Removes all of the current user's books and then all of their groups, without marking anything
   * or sending a request.
   */
  public void deleteUserBookShelf() {
    String userId = getUserId();
    shelfBookDao.queryBuilder()
        .where(ShelfBookDao.Properties.UserId.eq(userId)).buildDelete()
        .executeDeleteWithoutDetachingEntities();
    shelfGroupDao.queryBuilder()
        .where(ShelfGroupDao.Properties.UserId.eq(userId)).buildDelete()
        .executeDeleteWithoutDetachingEntities();
  }

  public void deleteShelf_emptyGroups_send(List<ShelfGroup> mSelectCollection) {
    // Without network permission the groups are deleted outright. Group source is not checked
    // here, unlike noSend for books.
    if (!AccountPermissionManager.getInstance().runFunction("meta_net/requestData", false)) {
      shelfGroupDao.deleteInTx(mSelectCollection);
      return;
    }
    List<ShelfGroup> ids = new ArrayList<>();
    for (ShelfGroup group : mSelectCollection) {
      int stateVal = group.getNetState();
      if ((stateVal & 1) == 1) {
        ids.add(group);
      } else {
        // For example, state 4 becomes 6, so the group disappears from queries that exclude bit 2.
        group.setNetState(add_state(stateVal, 2));
        shelfGroupDao.update(group);
      }
    }
    // Groups that were never sent are removed in a single batch. A request is made in every case,
    // so groups marked with bit 2 are sent as well.
    if (ids.size() > 0) {
      shelfGroupDao.deleteInTx(ids);
    }
    RequestManager.getInstance().sendRequest(8);
  }

  /**
   * 分组需要发送到后台
   */
  public void deleteShelf_Group_send(ShelfGroup shelfGroup) {
    // Single-group form of deleteShelf_emptyGroups_send, with the same three outcomes: delete when
    // there is no permission, delete when bit 1 is set, otherwise mark bit 2 and send request 8.
    if (!AccountPermissionManager.getInstance().runFunction("meta_net/requestData", false)) {
      shelfGroupDao.delete(shelfGroup);
      return;
    }
    int stateVal = shelfGroup.getNetState();
    if ((stateVal & 1) == 1) {
      shelfGroupDao.delete(shelfGroup);
    } else {
      shelfGroup.setNetState(add_state(2, stateVal));
      shelfGroupDao.update(shelfGroup);
    }
    RequestManager.getInstance().sendRequest(8);
  }

  public void editShelf_group_name_send(ShelfGroup group, String groupName) {
    // The group is deleted by entity and then written back with insertOrReplace under the new
    // name. A group still flagged 1 gets no rename bit and no request. Any other group gets bit 16
    // and, when the permission allows, request code 17.
    deleteShelf_group_local(group);
    group.setName(groupName);
    if ((group.getNetState() & 1) == 1) {
      shelfGroupDao.insertOrReplace(group);
    } else {
      group.setNetState(add_state(group.getNetState(), 16));
      shelfGroupDao.insertOrReplace(group);
      if (AccountPermissionManager.getInstance().runFunction("meta_net/requestData", false)) {
        RequestManager.getInstance().sendRequest(17);
      }
    }
  }

  public void updateShelf_group_toGroupSuccess(Long archiveId) {
    // Uses queryShelf_group_books, so books already marked for deletion are not touched. An empty
    // result returns early.
    List<ShelfBook> books = queryShelf_group_books(archiveId);
    if (books == null || books.size() == 0) {
      return;
    }
    for (ShelfBook eBook : books) {
      int stateVal = eBook.getNetState();
      // Mask 3647 clears the move bits, for example 64 becomes 0 and 65 becomes 1.
      eBook.setNetState(remove_state(stateVal, 3647));
      shelfBookDao.update(eBook);
    }
  }

  public void updateShelf_group_nameSuccess(long archiveId) {
    ShelfGroup group = queryShelf_group(archiveId);
    if (group != null) {
      // 4079 clears bit 16, the flag set by editShelf_group_name_send, and everything from 4096
      // up.
      group.setNetState(remove_state(group.getNetState(), 4079));
      shelfGroupDao.update(group);
    }
  }

  public void updateShelf_group_newGroupSuccess(Long gid, Long gid2) {
    // The group is found by its old local id gid, moved to the server id gid2, and has bit 1
    // cleared. Its books are fetched by gid before each is given gid2, so after this they point at
    // the group's new id. The books' move bits are cleared at the same time.
    ShelfGroup group = queryShelf_group(gid.longValue());
    if (group != null) {
      group.setArchiveId(gid2);
      // Mask 4094 clears only bit 1, so 1 becomes 0 and 5 becomes 4.
      group.setNetState(remove_state(group.getNetState(), 4094));
      shelfGroupDao.update(group);
      List<ShelfBook> books = queryShelf_group_books(gid);
      if (books != null && books.size() > 0) {
        for (ShelfBook eBook : books) {
          int stateVal = eBook.getNetState();
          eBook.setNetState(remove_state(stateVal, 3647));
          eBook.setArchiveId(gid2);
          shelfBookDao.update(eBook);
        }
      }
    }
  }

  public void updateShelf_group_topSuccess(long archiveId) {
    String userId = getUserId();
    // Same lookup as queryShelf_group(userId, long), inlined here.
    ShelfGroup book = shelfGroupDao.queryBuilder()
        .where(ShelfGroupDao.Properties.UserId.eq(userId),
            ShelfGroupDao.Properties.Type.eq(0),
            ShelfGroupDao.Properties.ArchiveId.eq(archiveId)).build()
        .unique();
    if (book != null) {
      // Mask 4083 clears both the pin bit 4 and the unpin bit 8, so 12 becomes 0.
      book.setNetState(remove_state(book.getNetState(), 4083));
      shelfGroupDao.update(book);
    }
  }

  public void updateShelf_item_private(int pvState, List<IShelItem> items) {
    // Applies the same visibility bits as the _send form but never sends a request.
    allItemPrivateState(pvState, items);
  }

  public void updateShelf_item_private_send(int pvState, List<IShelItem> items) {
    allItemPrivateState(pvState, items);
    if (noSend(null)) {
      return;
    }
    // Request codes 5, 6 and 18 match visibility 3, 2 and 1. Any other value sends nothing,
    // although the bits were already updated.
    if (pvState == 3) {
      RequestManager.getInstance().sendRequest(5);
    } else if (pvState == 2) {
      RequestManager.getInstance().sendRequest(6);
    } else if (pvState == 1) {
      RequestManager.getInstance().sendRequest(18);
    }
  }

  /**
   * Recurses into each group's item list, so books inside nested groups are marked as well. Group
   * rows themselves get no bits.
   */
  private void allItemPrivateState(int pvState, List<IShelItem> items) {
    for (IShelItem item : items) {
      if (item instanceof ShelfBook) {
        itemPrivateState(pvState, (ShelfBook) item);
      }
      if (item instanceof ShelfGroup) {
        allItemPrivateState(pvState, ((ShelfGroup) item).getBooks());
      }
    }
  }

  /**
   * A pending pin and a pending unpin cancel each other instead of stacking. Pinning an item that
   * has bit 8 clears both bits (8 becomes 0), otherwise it sets 4. Unpinning does the mirror
   * image. Request code 3 is sent for pin and 4 for unpin.
   */
  public void updateShelf_item_top_send(boolean isTop, List<IShelItem> mSelectCollection) {
    for (IShelItem item : mSelectCollection) {
      if (item instanceof ShelfBook) {
        ShelfBook book = (ShelfBook) item;
        // Books that skip sync are saved as passed, with no state bits added.
        if (noSend(book)) {
          shelfBookDao.update(book);
          continue;
        }
        int stateVal = book.getNetState();
        if (isTop) {
          if ((stateVal & 8) == 8) {
            book.setNetState(remove_state(stateVal, 4083));
          } else {
            book.setNetState(add_state(stateVal, 4));
          }
        } else {
          if ((stateVal & 4) == 4) {
            book.setNetState(remove_state(stateVal, 4083));
          } else {
            book.setNetState(add_state(stateVal, 8));
          }
        }
        shelfBookDao.update(book);
      } else {
        ShelfGroup group = (ShelfGroup) item;
        // For groups only the permission is checked, because no group is passed to noSend.
        if (noSend(null)) {
          shelfGroupDao.update(group);
          continue;
        }
        int stateVal = group.getNetState();
        if (isTop) {
          if ((stateVal & 8) == 8) {
            group.setNetState(remove_state(stateVal, 4083));
          } else {
            group.setNetState(add_state(stateVal, 4));
          }
        } else {
          if ((stateVal & 4) == 4) {
            group.setNetState(remove_state(stateVal, 4083));
          } else {
            group.setNetState(add_state(stateVal, 8));
          }
        }
        shelfGroupDao.update(group);
      }
    }
    if (!noSend(null)) {
      RequestManager.getInstance().sendRequest(isTop ? 3 : 4);
    }
  }

  public void updateShelf_book_topSuccess(String bookId, String version) {
    // Same lookup as queryShelf_book(bookId, version), inlined.
    String userId = getUserId();
    ShelfBook book = shelfBookDao.queryBuilder()
        .where(ShelfBookDao.Properties.UserId.eq(userId),
            ShelfBookDao.Properties.BookId.eq(bookId),
            ShelfBookDao.Properties.BookVersion.eq(version)).build()
        .unique();
    if (book != null) {
      // Mask 4083 clears bits 4 and 8 once the server confirms the pin change.
      book.setNetState(remove_state(book.getNetState(), 4083));
      shelfBookDao.update(book);
    }
  }

  public void updateShelf_book_private_send(int pvState, List<ShelfBook> mSelectCollection) {
    // Marks each book, then sends one request for the whole list using the same code mapping as
    // updateShelf_item_private_send.
    for (ShelfBook book : mSelectCollection) {
      itemPrivateState(pvState, book);
    }
    if (noSend(null)) {
      return;
    }
    if (pvState == 3) {
      RequestManager.getInstance().sendRequest(5);
    } else if (pvState == 2) {
      RequestManager.getInstance().sendRequest(6);
    } else if (pvState == 1) {
      RequestManager.getInstance().sendRequest(18);
    }

  }

  /**
   * Books that skip sync are left unchanged and unsaved. Otherwise any earlier visibility bit (16,
   * 32 or 512) is cleared, so only the newest request stays pending. Then 16 is set for pvState 3,
   * 32 for 2 and 512 for 1. For example, state 32 with pvState 3 becomes 0, then 16. ReadVisible
   * itself only changes in updateShelf_book_PvSuccess.
   */
  private void itemPrivateState(int pvState, ShelfBook book) {
    if (noSend(book)) {
      return;
    }
    int stateVal = book.getNetState();
    stateVal = remove_state(remove_state(stateVal, 4047), 3583);
    if (pvState == 3) {
      stateVal = add_state(stateVal, 16);
    } else if (pvState == 2) {
      stateVal = add_state(stateVal, 32);
    } else if (pvState == 1) {
      stateVal = add_state(stateVal, 512);
    }
    book.setNetState(stateVal);
    shelfBookDao.update(book);
  }

  public void updateShelf_book_PvSuccess(String bookId, String version, int pvState) {
    String userId = getUserId();
    ShelfBook book = shelfBookDao.queryBuilder()
        .where(ShelfBookDao.Properties.UserId.eq(userId),
            ShelfBookDao.Properties.BookId.eq(bookId),
            ShelfBookDao.Properties.BookVersion.eq(version)).build()
        .unique();
    if (book != null) {
      // Clears the same three visibility bits as itemPrivateState, then stores the confirmed
      // visibility.
      book.setNetState(remove_state(remove_state(book.getNetState(), 4047), 3583));
      book.setReadVisible(pvState);
      shelfBookDao.update(book);
    }
  }

  public void updateShelf_book_addSuccess(String bookId, String version, Long shelfId) {
    String userId = getUserId();
    ShelfBook book = shelfBookDao.queryBuilder()
        .where(ShelfBookDao.Properties.UserId.eq(userId),
            ShelfBookDao.Properties.BookId.eq(bookId),
            ShelfBookDao.Properties.BookVersion.eq(version)).build()
        .unique();
    if (book != null) {
      // Stores the server-provided shelfId as the book's Id. Mask 4094 then clears the pending-add
      // bit.
      book.setId(shelfId);
      book.setNetState(remove_state(book.getNetState(), 4094));
      shelfBookDao.update(book);
    }
  }

  public void updateShelf_books_updateGroup_send(List<ShelfBook> mBookList) {
    // Any earlier move bit is replaced by 256 through mask 3647, so only one move stays pending
    // per book. Request code 13 is sent once for the list.
    for (ShelfBook book : mBookList) {
      if (noSend(book)) {
        shelfBookDao.update(book);
        continue;
      }
      int stateVal = book.getNetState();
      stateVal = remove_state(stateVal, 3647);
      book.setNetState(add_state(stateVal, 256));
      shelfBookDao.update(book);
    }
    if (!noSend(null)) {
      RequestManager.getInstance().sendRequest(13);
    }
  }

  /**
   * Same pattern as updateShelf_books_updateGroup_send, but it sets move bit 64 and sends request
   * code 15.
   */
  public void updateShelf_books_toGroup_send(List<ShelfBook> mBookList) {
    for (ShelfBook book : mBookList) {
      if (noSend(book)) {
        shelfBookDao.update(book);
        continue;
      }
      int stateVal = book.getNetState();
      stateVal = remove_state(stateVal, 3647);
      book.setNetState(add_state(stateVal, 64));
      shelfBookDao.update(book);
    }
    if (!noSend(null)) {
      RequestManager.getInstance().sendRequest(15);
    }
  }

  public void updateShelf_books_toShelf_send(List<ShelfBook> mBookList) {
    for (ShelfBook book : mBookList) {
      if (noSend(book)) {
        shelfBookDao.update(book);
        continue;
      }
      int stateVal = book.getNetState();
      // A book still flagged 64 has a move into a group that was never synced. Clearing the move
      // bits cancels it and sets nothing new, so 64 becomes 0. Any other book gets 128, so 0
      // becomes 128. Request code 14 follows.
      if ((stateVal & 64) == 64) {
        stateVal = remove_state(stateVal, 3647);
        book.setNetState(stateVal);
      } else {
        stateVal = remove_state(stateVal, 3647);
        book.setNetState(add_state(stateVal, 128));
      }
      shelfBookDao.update(book);
    }
    if (!noSend(null)) {
      RequestManager.getInstance().sendRequest(14);
    }
  }

  public void insertNetBooks_local(List<ShelfBook> rsShelf) {
    // Writes server lists in one transaction, replacing rows that share a key.
    shelfBookDao.insertOrReplaceInTx(rsShelf);
  }

  public void insertNetGroups_local(List<ShelfGroup> rsGroup) {
    shelfGroupDao.insertOrReplaceInTx(rsGroup);
  }

  public List<IShelItem> queryShelfItems(boolean isTop) {
    // Archive id 0 selects the top level of the shelf.
    return queryShelfItems(isTop, 0L);
  }

  public List<ShelfBook> queryShelf_operate_state_books(int state_pv) {
    String userId = getUserId();
    // Filters on the OperateState column, not on NET_STATE.
    return shelfBookDao.queryBuilder()
        .where(ShelfBookDao.Properties.UserId.eq(userId),
            ShelfBookDao.Properties.OperateState.eq(state_pv)).build()
        .list();
  }

  /**
   * Loads books whose ArchiveId, and Type 0 groups whose ParentId, equal archiveId, with the given
   * pin flag. Both lists are ordered newest UpdateTime first and skip pending deletes. Groups are
   * then filled through group_books, which calls back here with each group's id, so the whole
   * subtree is built. The result has all books before all groups.
   */
  private List<IShelItem> queryShelfItems(boolean isTop, long archiveId) {
    String userId = getUserId();
    List<ShelfBook> shelfBooks = shelfBookDao.queryBuilder()
        .where(ShelfBookDao.Properties.UserId.eq(userId),
            ShelfBookDao.Properties.IsTop.eq(isTop),
            ShelfBookDao.Properties.ArchiveId.eq(archiveId), new ShelfDataManager.StateWhereCondition(
                    2, 0)).orderDesc(ShelfBookDao.Properties.UpdateTime).build()
        .list();
    List<ShelfGroup> shelfGroups = shelfGroupDao.queryBuilder()
        .where(ShelfGroupDao.Properties.UserId.eq(userId),
            ShelfGroupDao.Properties.Type.eq(0),
            ShelfGroupDao.Properties.IsTop.eq(isTop),
            ShelfGroupDao.Properties.ParentId.eq(archiveId), new ShelfDataManager.StateWhereCondition(
                    2, 0)).orderDesc(ShelfGroupDao.Properties.UpdateTime).build()
        .list();
    // Only non-empty group lists are filled, and a group with no child groups ends the recursion.
    if (shelfGroups != null && shelfGroups.size() > 0) {
      group_books(userId, shelfGroups);
    }
    List<IShelItem> shelItems = new ArrayList<>();
    if (shelfBooks != null) {
      shelItems.addAll(shelfBooks);
    }
    if (shelfGroups != null) {
      shelItems.addAll(shelfGroups);
    }
    return shelItems;
  }

  public long[] queryPrivatePublic() {
    // Index 0 counts visibility 3, index 1 visibility 2 and index 2 visibility 1. Each count
    // covers the current user's books that are not pending deletion.
    long[] nums = new long[3];
    String userId = getUserId();
    nums[0] = shelfBookDao.queryBuilder()
        .where(ShelfBookDao.Properties.UserId.eq(userId),
            ShelfBookDao.Properties.ReadVisible.eq(3), new ShelfDataManager.StateWhereCondition(
                    2, 0)).count();
    nums[1] = shelfBookDao.queryBuilder()
        .where(ShelfBookDao.Properties.UserId.eq(userId),
            ShelfBookDao.Properties.ReadVisible.eq(2), new ShelfDataManager.StateWhereCondition(
                    2, 0)).count();
    nums[2] = shelfBookDao.queryBuilder()
        .where(ShelfBookDao.Properties.UserId.eq(userId),
            ShelfBookDao.Properties.ReadVisible.eq(1), new ShelfDataManager.StateWhereCondition(
                    2, 0)).count();
    return nums;
  }

  public void updateShelfBook(ShelfBook book) {
    // Plain save, with no state bits and no request.
    shelfBookDao.update(book);
  }

  /**
   * Position fields change only when progress is meaningful, but UpdateTime is always bumped. The
   * same time is then copied to the book's group and each ancestor group, which lifts them in
   * UpdateTime-ordered lists. Finally the book is posted with type 1. No request is sent from
   * here.
   */
  public void updateShelf_progress_send(String bookId, String bookVersion, String chapterId,
      int paragraphIndex, int elementIndex, String progress) {
    String userId = getUserId();
    ShelfBook book = shelfBookDao.queryBuilder()
        .where(ShelfBookDao.Properties.UserId.eq(userId),
            ShelfBookDao.Properties.BookId.eq(bookId),
            ShelfBookDao.Properties.BookVersion.eq(bookVersion)).build()
        .unique();
    if (book != null) {
      if (!progressNull(progress)) {
        book.setChapterId(chapterId);
        book.setParagraphIndex(paragraphIndex);
        book.setElementIndex(elementIndex);
        book.setProgress(progress);
      }
      long time = System.currentTimeMillis();
      book.setUpdateTime(time);
      shelfBookDao.update(book);
      if (book.getIsArchive()) {
        ShelfGroup group = queryShelf_group(book.getArchiveId());
        if (group != null) {
          group.setUpdateTime(time);
          shelfGroupDao.update(group);
          // Walks up through ParentId until it reaches the top level (0) or a group that cannot be
          // found.
          while (group.getParentId() != 0L) {
            group = queryShelf_group(group.getParentId());
            if (group == null) {
              break;
            }
            group.setUpdateTime(time);
            shelfGroupDao.update(group);
          }
        }
      }

      Bundle data = new Bundle();
      data.putInt("type", 1);
      data.putParcelable("obj", book);
      PUManager.getInstance().update(data, 1);
    }
  }

  public List<ShelfBook> queryShelf_group_books(long archiveId) {
    String userId = getUserId();
    // Requires IsArchive as well as a matching ArchiveId, and skips pending deletes.
    return shelfBookDao.queryBuilder()
        .where(ShelfBookDao.Properties.UserId.eq(userId),
            ShelfBookDao.Properties.ArchiveId.eq(archiveId),
            ShelfBookDao.Properties.IsArchive.eq(true),
            new ShelfDataManager.StateWhereCondition(2, 0)).build()
        .list();
  }

  public List<ShelfBook> queryShelf_state_books(int state) {
    String userId = getUserId();
    // StateWhereCondition(state, state) matches rows that have every bit of state set. For
    // example, state 2 finds all pending deletes, while state 0 matches every row.
    return shelfBookDao.queryBuilder()
        .where(ShelfBookDao.Properties.UserId.eq(userId),
            new ShelfDataManager.StateWhereCondition(state, state)).build()
        .list();
  }

  public List<ShelfBook> queryShelf_book(int bookSource) {
    String userId = getUserId();
    // Returns every book of this source, in any sync state.
    return shelfBookDao.queryBuilder()
        .where(ShelfBookDao.Properties.UserId.eq(userId),
            ShelfBookDao.Properties.BookSource.eq(bookSource)).build()
        .list();
  }

  /**
   * 按书籍来源查询书架书籍及分组
   */
  public List<IShelItem> queryShelf_books(int type) {
    // Returns top-level books (ArchiveId 0) of this source, plus every Type 0 group at any depth,
    // with no split by pin. Each group receives only its direct books of this source. setBooks is
    // skipped for a group that has none.
    String userId = getUserId();
    List<ShelfBook> shelfBooks = shelfBookDao.queryBuilder()
        .where(ShelfBookDao.Properties.UserId.eq(userId),
            ShelfBookDao.Properties.BookSource.eq(type),
            ShelfBookDao.Properties.ArchiveId.eq(0),
            new ShelfDataManager.StateWhereCondition(2, 0)).orderDesc(ShelfBookDao.Properties.UpdateTime).build()
        .list();
    List<ShelfGroup> shelfGroups = shelfGroupDao.queryBuilder()
        .where(ShelfGroupDao.Properties.UserId.eq(userId),
            ShelfGroupDao.Properties.Type.eq(0),
            new ShelfDataManager.StateWhereCondition(2, 0))
        .orderDesc(ShelfGroupDao.Properties.UpdateTime).build()
        .list();
    if (shelfGroups != null && shelfGroups.size() > 0) {
      for (ShelfGroup group : shelfGroups) {
        List<ShelfBook> shelfBooks1 = shelfBookDao.queryBuilder()
            .where(ShelfBookDao.Properties.UserId.eq(userId),
                ShelfBookDao.Properties.BookSource.eq(type),
                ShelfBookDao.Properties.ArchiveId.eq(group.getArchiveId()),
                new ShelfDataManager.StateWhereCondition(2, 0)).orderDesc(ShelfBookDao.Properties.UpdateTime).build()
            .list();
        if (shelfBooks1 != null && !shelfBooks1.isEmpty()) {
          List<IShelItem> books = new ArrayList<>();
          books.addAll(shelfBooks1);
          group.setBooks(books);
        }
      }
    }
    List<IShelItem> shelItems = new ArrayList<>();
    if (shelfBooks != null) {
      shelItems.addAll(shelfBooks);
    }
    if (shelfGroups != null) {
      shelItems.addAll(shelfGroups);
    }
    return shelItems;
  }

  public List<IShelItem> queryShelfAll() {
    // Pinned items come first, followed by unpinned items, each list built by queryShelfItems.
    List<IShelItem> allItems = queryShelfItems(true);
    allItems.addAll(queryShelfItems(false));
    return allItems;
  }

  public List<ShelfGroup> queryShelf_state_groups(int state) {
    String userId = getUserId();
    // Groups with every bit of state set, for example 16 for renames still to be sent.
    return shelfGroupDao.queryBuilder()
        .where(ShelfGroupDao.Properties.UserId.eq(userId),
            ShelfGroupDao.Properties.Type.eq(0),
            new ShelfDataManager.StateWhereCondition(state, state)).build()
        .list();
  }

  public boolean isPrivate(String bookId, String version) {
    String userId = getUserId();
    // True when the current user's row for this book and version has visibility 3. Rows marked for
    // deletion are not excluded.
    return shelfBookDao.queryBuilder()
            .where(ShelfBookDao.Properties.UserId.eq(userId),
                    ShelfBookDao.Properties.BookId.eq(bookId),
                    ShelfBookDao.Properties.BookVersion.eq(version),
                    ShelfBookDao.Properties.ReadVisible.eq(3)).build().unique() != null;
  }

  public void updateShelf_item_private(int visible, String bookId, String version) {
    // Sets visibility directly, with no state bits and no request.
    ShelfBook shelfBook = queryShelf_book(bookId, version);
    if (shelfBook != null) {
      shelfBook.setReadVisible(visible);
      shelfBookDao.update(shelfBook);
    }
  }

  public ShelfBook queryShelf_book(long shelfId) {
    // Lookup by shelf key, limited to the current user.
    String userId = getUserId();
    return shelfBookDao.queryBuilder()
        .where(ShelfBookDao.Properties.UserId.eq(userId),
            ShelfBookDao.Properties.Id.eq(shelfId)).build()
        .unique();
  }

  /**
   * 是否跳过与服务端的同步（无网络权限或来源为2、3的书籍）
   */
  private static boolean noSend(ShelfBook shelfBook) {
    // && binds tighter than ||, so this is true when the permission is missing, or when the book
    // is non-null and its source is 3 or 2. With a null book only the permission counts.
    return !AccountPermissionManager.getInstance().runFunction("meta_net/requestData", false)
        || shelfBook != null && (3 == shelfBook.getBookSource() || shelfBook.getBookSource() == 2);
  }

  public boolean isShelf(String bookId, String version) {
    // A null id or version returns false without querying. Rows marked for deletion do not count
    // as being on the shelf.
    if (bookId != null && version != null) {
      String userId = getUserId();
      ShelfBook shelfBook = shelfBookDao.queryBuilder()
              .where(ShelfBookDao.Properties.UserId.eq(userId),
                      ShelfBookDao.Properties.BookId.eq(bookId),
                      ShelfBookDao.Properties.BookVersion.eq(version),
                      new ShelfDataManager.StateWhereCondition(2, 0)).build().unique();
      if (shelfBook != null) {
        return true;
      }
    }
    return false;
  }

  public boolean isShelfLocal(String filePath) {
    String userId = getUserId();
    // Path match for the current user, in any sync state.
    ShelfBook shelfBook = shelfBookDao.queryBuilder()
        .where(ShelfBookDao.Properties.UserId.eq(userId),
            ShelfBookDao.Properties.FilePath.eq(filePath)).build()
        .unique();
    return shelfBook != null;
  }

  /**
   * 根据书籍文件路径查询出书籍
   */
  public ShelfBook queryShelf_book_filePath(String filePath) {
    String userId = getUserId();
    ShelfBook shelfBook = shelfBookDao.queryBuilder()
        .where(ShelfBookDao.Properties.UserId.eq(userId),
            ShelfBookDao.Properties.FilePath.eq(filePath)).build()
        .unique();
    return shelfBook;
  }

  public List<ShelfBook> queryShelf_bookName(String bookName) {
    String userId = getUserId();
    // The name is wrapped in % for a substring match, so % or _ inside bookName also act as LIKE
    // wildcards. Pending deletes are skipped.
    List<ShelfBook> shelfBook = shelfBookDao.queryBuilder()
        .where(ShelfBookDao.Properties.UserId.eq(userId),
            ShelfBookDao.Properties.BookName.like("%" + bookName + "%"),
            new ShelfDataManager.StateWhereCondition(2, 0)).build()
        .list();
    return shelfBook;
  }

  /**
   * 删除来源为0的书架书籍对应的插件
   */
  public void removeALLRes() {
    // Covers the current user's books of source 0 in any sync state, and removes the plugin stored
    // under each book id.
    List<ShelfBook> shelfBooks = queryShelf_book(0);
    for (ShelfBook book : shelfBooks) {
      if (book.getBookSource() != 1
          && book.getBookSource() != 2) {
        PluginRely.deleteOne(book.getBookId());
      }
    }
  }

  @NonNull
  public String getUserId() {
    // Converted to a String to match the UserId columns. String.valueOf never returns null, which
    // keeps the @NonNull promise.
    return String.valueOf(UserDataManager.getInstance().getUserId());
  }

  /**
   * 生成条件：NET_STATE & state == mask
   */
  public static class StateWhereCondition implements WhereCondition {

    /**
     * Bits of NET_STATE to test.
     */
    public final int state;
    /**
     * Value the tested bits must equal: 0 means none of them is set, and state itself means all of
     * them are.
     */
    public final int mask;

    public StateWhereCondition(int state, int mask) {

      this.state = state;
      this.mask = mask;
    }

    @Override
    public void appendTo(StringBuilder builder, String tableAlias) {
      // Produces raw SQL such as T."NET_STATE"&2==0. In SQLite, & binds tighter than ==, so this
      // reads as (NET_STATE & 2) == 0.
      builder.append(tableAlias).append(".").append("\"NET_STATE\"").append("&").append(state)
          .append("==")
          .append(mask);
    }

    /**
     * Nothing to bind, because state and mask are already written into the SQL text.
     */
    @Override
    public void appendValuesTo(List<Object> values) {
    }
  }
}
