/*
 * Reads and writes notes, their per-page settings and the shelf groups that organise notes,
 * through four DAOs taken once from DaoManager by a lazily created singleton. Shelf listings are
 * built recursively: a level holds the notes and groups whose archive or parent id match, and each
 * group is filled with the level under its own archive id. Page settings are matched by note,
 * chapter, version, paragraph range and screen rotation, where 0/2 and 1/3 count as the same
 * orientation. The pageConfigs field is shared state that queryNotePageConfig1 rebuilds on every
 * call.
 */
package com.selmero.reader.dao;

import android.util.Log;

import com.selmero.reader.dao.bean.Note;
import com.selmero.reader.dao.bean.NoteConfig;
import com.selmero.reader.dao.bean.NotePageConfig;
import com.selmero.reader.dao.bean.ShelfGroup;
import com.selmero.reader.dao.config.NoteConfigDao;
import com.selmero.reader.dao.config.NoteDao;
import com.selmero.reader.dao.config.NotePageConfigDao;
import com.selmero.reader.dao.config.ShelfGroupDao;
import com.selmero.reader.model.bean.IShelItem;
import com.selmero.reader.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NoteManager {

    public final NoteDao noteDao;
    public final ShelfGroupDao shelfGroupDao;
    public final NoteConfigDao noteConfigDao;
    public final NotePageConfigDao notePageConfigDao;

    /**
     * Reused by queryNotePageConfig1, so a list returned by one call is cleared and refilled by
     * the next.
     */
    public List<NotePageConfig> pageConfigs;

    public static volatile NoteManager instance = null;

    private NoteManager() {
        noteDao = DaoManager.getInstance().getNoteDao();
        shelfGroupDao = DaoManager.getInstance().getShelfGroupDao();
        noteConfigDao = DaoManager.getInstance().getNoteConfigDao();
        notePageConfigDao = DaoManager.getInstance().getNotePageConfigDao();
    }

    public static NoteManager getInstance() {
        if (instance == null) {
            synchronized (NoteManager.class) {
                if (instance == null) {
                    instance = new NoteManager();
                }
            }
        }
        return instance;
    }

    public Note queryNote(long id) {
        return noteDao.queryBuilder().where(
                NoteDao.Properties.NoteId.eq(id)
        ).build().unique();
    }

    public Note queryBookNote(String id, String bookType, String version) {
        // Fixes NoteType to 1. unique() expects at most one matching row.
        return noteDao.queryBuilder().where(
                NoteDao.Properties.BookId.eq(id)
                , NoteDao.Properties.BookType.eq(bookType)
                , NoteDao.Properties.BookVersion.eq(version)
                , NoteDao.Properties.NoteType.eq(1)
        ).build().unique();
    }

    public Note queryBookNote(int noteType, String id, String bookType, String version) {
        return noteDao.queryBuilder().where(
                NoteDao.Properties.BookId.eq(id)
                , NoteDao.Properties.BookType.eq(bookType)
                , NoteDao.Properties.BookVersion.eq(version)
                , NoteDao.Properties.NoteType.eq(noteType)
        ).build().unique();
    }

    public List<IShelItem> queryShelfAll() {
        // Uses note type 0 by default.
        return queryShelfAll(0);
    }

    public List<IShelItem> queryShelfAll(int noteType) {
        // Pinned items come first, then the rest, each part with its notes ahead of its groups.
        List<IShelItem> list = queryShelfItems(noteType, true);
        List<IShelItem> c = queryShelfItems(noteType, false);
        list.addAll(c);
        return list;
    }

    public List<IShelItem> queryShelfItems(int noteType, boolean top) {
        // Starts at archive id 0, the top level of the shelf.
        return queryShelfItems(noteType, top, 0);
    }

    private List<IShelItem> queryShelfItems(int noteType, boolean top, long archiveId) {
        // Notes are sorted newest ClientTime first, and groups are sorted by UpdateTime in the
        // same way.
        List<Note> list = noteDao.queryBuilder().where(
                NoteDao.Properties.IsTop.eq(top),
                NoteDao.Properties.ArchiveId.eq(archiveId),
                NoteDao.Properties.NoteType.eq(noteType)).orderDesc(NoteDao.Properties.ClientTime).build().list();
        // Group Type is derived from the note type: noteType 0 selects groups of type 2, and any
        // other value selects type 3.
        List<ShelfGroup> shelfGroupList = shelfGroupDao.queryBuilder().where(
                ShelfGroupDao.Properties.IsTop.eq(top),
                ShelfGroupDao.Properties.ParentId.eq(archiveId),
                ShelfGroupDao.Properties.Type.eq(noteType == 0 ? 2 : 3)).orderDesc(ShelfGroupDao.Properties.UpdateTime).build().list();
        if (shelfGroupList != null && shelfGroupList.size() > 0) {
            //添加图书到组内
            group_books(noteType, shelfGroupList);
        }
        List<IShelItem> note = new ArrayList<>();
        if (list != null && list.size() > 0) {
            note.addAll(list);
        }
        if (shelfGroupList != null && shelfGroupList.size() > 0) {
            note.addAll(shelfGroupList);
        }
        return note;
    }

    private void group_books(int noteType, List<ShelfGroup> shelfGroupList) {
        // Each group's archive id becomes the parent id for the next level, so this recurses
        // through queryShelfItems until a level has no groups.
        for (final ShelfGroup group : shelfGroupList) {
            //先添加置顶的条目到group中
            group.setBooks(queryShelfItems(noteType, true, group.getArchiveId()));
            //再添加未置顶的条目
            group.getBooks().addAll(queryShelfItems(noteType, false, group.getArchiveId()));
        }
    }

    /**
     * Two configs count as the same record when both the start paragraph and the start index are
     * equal; end positions are ignored.
     */
    private boolean child(List<NotePageConfig> list, NotePageConfig configTemp) {
        //判断是否重复记录
        for (NotePageConfig config : list) {
            if (config.getStartParagraph() == configTemp.getStartParagraph() && config.getStartIndex() == configTemp.getStartIndex()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rotations 0 and 2 match each other, as do 1 and 3. For example, (0, 2) gives true and (0, 1)
     * gives false, and any value outside 0–3 gives false.
     */
    private boolean isOrientation(int rotation, int rotation1) {
        if (rotation == 0 || rotation == 2) {
            if (rotation1 == 0 || rotation1 == 2) {
                return true;
            }
        } else if (rotation == 1 || rotation == 3) {
            if (rotation1 == 1 || rotation1 == 3) {
                return true;
            }
        }
        return false;
    }

    //-------------NotePageConfigDao

    public void updateNotePageConfig(NotePageConfig config) {
        notePageConfigDao.update(config);
    }

    /**
     * 按方向和段落范围查询当前页的笔记页配置
     */
    public NotePageConfig queryNotePageConfig(long noteId, final int orientation, String chapterId, String groupName, int startparagraph, int startindex, int endparagraph, int endindex) {
        // The rotation is widened to its orientation pair, so a page saved at rotation 2 is found
        // when asked for with rotation 0.
        List<Integer> in = null;

        if (orientation == 0 || orientation == 2) {
            in = new ArrayList<>();
            in.add(0);
            in.add(2);
        }
        if (orientation == 1 || orientation == 3) {
            in = new ArrayList<>();
            in.add(1);
            in.add(3);
        }
        // Any rotation outside 0–3 leaves no pair, and null is returned without querying.
        if (in == null) {
            return null;
        }
        List<NotePageConfig> list = notePageConfigDao.queryBuilder().where(
                NotePageConfigDao.Properties.NoteId.eq(noteId),
                NotePageConfigDao.Properties.Rotation.in(in),
                NotePageConfigDao.Properties.ChapterId.eq(chapterId),
                NotePageConfigDao.Properties.ChapterVersion.eq(groupName),
                NotePageConfigDao.Properties.StartParagraph.eq(startparagraph),
                NotePageConfigDao.Properties.StartIndex.eq(startindex),
                NotePageConfigDao.Properties.EndParagraph.eq(endparagraph),
                NotePageConfigDao.Properties.EndIndex.eq(endindex)
        ).build().list();
        if (list != null && list.size() > 0) {
            // Only the first of several matches is used.
            return list.get(0);
        }
        return null;
    }

    public NotePageConfig queryNotePageConfig(long noteId, long notePageId) {
        return notePageConfigDao.queryBuilder().where(
                NotePageConfigDao.Properties.NoteId.eq(noteId),
                NotePageConfigDao.Properties.NotePageId.eq(notePageId)
        ).build().unique();
    }

    /**
     * Returns the exact page config at index 0, followed by the configs of other notes that start
     * within this page's range. Index 0 holds null when no exact match exists.
     */
    public List<NotePageConfig> queryNotePageConfig1(long noteId, final int orientation, String chapterId, String groupName, int startparagraph, int startindex, int endparagraph, int endindex) {
        List<NotePageConfig> list = notePageConfigDao.queryBuilder().where(
                NotePageConfigDao.Properties.NoteId.eq(noteId),
                NotePageConfigDao.Properties.ChapterId.eq(chapterId),
                NotePageConfigDao.Properties.ChapterVersion.eq(groupName)
        ).build().list();

        if (pageConfigs == null) {
            pageConfigs = new ArrayList<>();
        }
        pageConfigs.clear();
        NotePageConfig pageConfig = null;
        int reInt = 0;
        // The orientation argument only affects the exact-match test. The range test below accepts
        // configs of any rotation.
        for (NotePageConfig config : list) {
            reInt = config.getRotation();
            int startP = config.getStartParagraph();
            int endP = config.getEndParagraph();
            int startI = config.getStartIndex();
            int endI = config.getEndIndex();
            if ((isOrientation(reInt, orientation)
                    && startparagraph == startP && endparagraph == endP
                    && startindex == startI && endindex == endI)) {//本页笔记 第一个只加一次
                // When several configs match exactly, the one iterated last is kept.
                pageConfig = config;
                continue;
            }
            //开头
            if (startP >= startparagraph && startP <= endparagraph) {
                if (startP == endparagraph) {
                    //最后一段
                    //这个笔记开头小于当前页最大字数开头
                    if (startI <= endindex) {
                        if (!child(pageConfigs, config)) pageConfigs.add(config);
                    }
                } else {
                    if (!child(pageConfigs, config)) pageConfigs.add(config);
                }
            }
        }
        // Inserted last so that the exact page sits at index 0 whatever order the rows came in.
        pageConfigs.add(0, pageConfig);
        return pageConfigs;
    }

    public void deleteNotePageConfig(NotePageConfig config) {
        // The owning note is needed both to unlink the page id and to locate the page file.
        // Without it nothing is deleted.
        Note note = queryNote(config.getNoteId());
        if (note != null) {
            if (note.getPageNoteId() != null) {
                // Removes by object value, not by position, because Long.valueOf picks the
                // remove(Object) overload.
                note.getPageNoteId().remove(Long.valueOf(config.getNotePageId()));
                updateNote(note);
            }
        } else {
            return;
        }
        notePageConfigDao.delete(config);
        // The file is removed after the row is deleted, so a failing row delete leaves the file in
        // place.
        FileUtil.delete(note.getNotePageFile(config.getNotePageId()));
    }

    public long insert(NotePageConfig noteConfig) {
        Log.e("插入页面", noteConfig.toString());

        // Replaces any row with the same key and returns the key reported by the DAO.
        return notePageConfigDao.insertOrReplace(noteConfig);
    }

    //-------------NoteConfigDao

    public NoteConfig queryNoteConfig(long noteId) {
        return noteConfigDao.queryBuilder().where(
                NoteConfigDao.Properties.NoteId.eq(noteId)
        ).build().unique();
    }

    public void updateNoteConfig(NoteConfig noteConfig) {
        noteConfigDao.update(noteConfig);
    }

    public void deleteNoteConfig(NoteConfig noteConfig) {
        noteConfigDao.delete(noteConfig);
    }

    public void deleteNote(Note note) {
        noteDao.delete(note);
        // Also removes the note's whole directory from disk after the row is deleted.
        FileUtil.deleteDirectory(new File(note.getNoteDirs()));
    }

    //-------------NoteDao

    public long insert(Note note) {
        return noteDao.insertOrReplace(note);
    }

    public void updateNote(Note note) {
        noteDao.update(note);
    }

    public long insert(NoteConfig noteConfig) {
        return noteConfigDao.insertOrReplace(noteConfig);
    }


    //--------------ShelfGroupDao

    public void updateShelf_item_top_send(boolean isTop, List<IShelItem> list) {
        for (final IShelItem item : list) {
            // Any item that is not a Note is cast to ShelfGroup, so the list must hold only those
            // two types.
            if (item instanceof Note) {
                final Note book = (Note) item;
                book.setTop(isTop);
                noteDao.update(book);
            } else {
                ShelfGroup group = ((ShelfGroup) item);
                group.setIsTop(isTop);
                shelfGroupDao.update(group);
            }
        }
    }

    public void deleteShelf_group_local(ShelfGroup group) {
        shelfGroupDao.delete(group);
    }

    public void editShelf_group_name_send(final ShelfGroup group, String new_name) {
        group.setName(new_name);
        shelfGroupDao.update(group);
    }

    public void deleteShelf_books_send(List<Note> deleteList) {
        // An empty list skips the DAO call. A null list is not accepted here, unlike the update
        // methods below.
        if (deleteList.size() > 0) {
            noteDao.deleteInTx(deleteList);
        }
    }


    public void updateShelf_books_toGroup_send(List<Note> items) {
        if (items != null) {
            // All items are updated in one DAO transaction. Null is ignored.
            noteDao.updateInTx(items);
        }
    }

    public void updateShelf_books_toShelf_send(List<Note> books) {
        if (books != null) {
            noteDao.updateInTx(books);
        }
    }

    public void updateShelf_books_updateGroup_send(List<Note> update_list) {
        if (update_list != null) {
            noteDao.updateInTx(update_list);
        }
    }

    public void updateShelf_books_newGroup_send(ShelfGroup group, List<Note> books) {
        // The group row is written before the books are updated, as two separate DAO calls.
        shelfGroupDao.insertOrReplace(group);
        if (books != null) {
            noteDao.updateInTx(books);
        }
    }

    public void deleteShelf_Group_send(ShelfGroup group) {
        shelfGroupDao.delete(group);
    }
}
