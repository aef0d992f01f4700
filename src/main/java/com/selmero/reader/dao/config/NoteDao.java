/*
 * Stores Note objects in the SQLite table NOTE through greenDAO's AbstractDao, which calls the
 * overrides here: bindValues copies an entity's fields into an insert or update statement,
 * readEntity builds a new Note or refills an existing one from a cursor row, and the key methods
 * read and set the auto-increment _id. createTable and dropTable are static and work on a Database
 * directly, apart from any DAO instance. One column order is shared by Properties, the CREATE
 * TABLE text, the 1-based bind indexes and the 0-based cursor offsets, so a column added or moved
 * in one place must be changed in all four. The list of page note ids is kept in a single TEXT
 * column through pageNoteIdConverter, and booleans are kept as 0 or 1 integers.
 */
package com.selmero.reader.dao.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selmero.reader.dao.bean.Note;

import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import dao.DaoSession;

import converter.LongListConverter;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.AbstractDao;

import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "NOTE".
*/
public class NoteDao extends AbstractDao<Note, Long> {

    /**
     * Must equal the quoted table name used in createTable and dropTable, since those statements
     * spell the name out rather than reading this field.
     */
    public static final String TABLENAME = "NOTE";

    /**
     * Properties of entity Note.
     */
    public static class Properties {
        /**
         * Each property's first argument is its column ordinal: it must equal the cursor offset
         * used in readEntity and be one less than the bind index used in bindValues.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * Maps to a NOT NULL UNIQUE column, so a second insert carrying a noteId already in the
         * table fails on the constraint even though its _id differs.
         */
        public final static Property NoteId = new Property(1, long.class, "noteId", false, "NOTE_ID");
        /**
         * Declared as String because it describes the stored TEXT column; the entity holds a
         * List<Long>, converted both ways by pageNoteIdConverter.
         */
        public final static Property PageNoteId = new Property(2, String.class, "pageNoteId", false, "PAGE_NOTE_ID");
        public final static Property PageIndex = new Property(3, int.class, "pageIndex", false, "PAGE_INDEX");
        public final static Property ArchiveId = new Property(4, long.class, "archiveId", false, "ARCHIVE_ID");
        public final static Property NoteType = new Property(5, int.class, "noteType", false, "NOTE_TYPE");
        public final static Property NoteName = new Property(6, String.class, "noteName", false, "NOTE_NAME");
        public final static Property BookId = new Property(7, String.class, "bookId", false, "BOOK_ID");
        public final static Property BookVersion = new Property(8, String.class, "bookVersion", false, "BOOK_VERSION");
        public final static Property BookType = new Property(9, String.class, "bookType", false, "BOOK_TYPE");
        public final static Property BookSource = new Property(10, int.class, "bookSource", false, "BOOK_SOURCE");
        public final static Property UserBookId = new Property(11, long.class, "userBookId", false, "USER_BOOK_ID");
        public final static Property BookAuthors = new Property(12, String.class, "bookAuthors", false, "BOOK_AUTHORS");
        public final static Property Cove = new Property(13, String.class, "cove", false, "COVE");
        public final static Property WordCount = new Property(14, int.class, "wordCount", false, "WORD_COUNT");
        /**
         * Held as boolean in the entity but stored as INTEGER, written as 1 or 0 by bindValues and
         * read back as true for any nonzero value.
         */
        public final static Property IsFree = new Property(15, boolean.class, "isFree", false, "IS_FREE");
        public final static Property FreeNum = new Property(16, int.class, "freeNum", false, "FREE_NUM");
        public final static Property ChapterId = new Property(17, String.class, "chapterId", false, "CHAPTER_ID");
        public final static Property ChapterName = new Property(18, String.class, "chapterName", false, "CHAPTER_NAME");
        public final static Property ChapterVersion = new Property(19, String.class, "chapterVersion", false, "CHAPTER_VERSION");
        public final static Property StartParagraph = new Property(20, int.class, "startParagraph", false, "START_PARAGRAPH");
        public final static Property EndParagraph = new Property(21, int.class, "endParagraph", false, "END_PARAGRAPH");
        public final static Property StartIndex = new Property(22, int.class, "startIndex", false, "START_INDEX");
        public final static Property EndIndex = new Property(23, int.class, "endIndex", false, "END_INDEX");
        public final static Property IsTop = new Property(24, boolean.class, "isTop", false, "IS_TOP");
        public final static Property ReadVisible = new Property(25, int.class, "readVisible", false, "READ_VISIBLE");
        public final static Property ClientTime = new Property(26, long.class, "clientTime", false, "CLIENT_TIME");
    }

    /**
     * Shared by both bindValues overloads and both readEntity methods so that a list written to
     * PAGE_NOTE_ID is read back by the same conversion; it is only called for non-null lists and
     * non-NULL column values.
     */
    public final LongListConverter pageNoteIdConverter = new LongListConverter();

    /**
     * Hands the table configuration and session to AbstractDao; the only other instance state is
     * the converter field.
     */
    public NoteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the call does nothing on a database that already has NOTE; with
        // false, creating over an existing table makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive entity fields map to NOT NULL columns and reference fields to nullable ones,
        // matching the null checks in bindValues and readEntity; AUTOINCREMENT keeps SQLite from
        // reusing the rowid of a deleted note.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"NOTE_ID\" INTEGER NOT NULL UNIQUE ," + // 1: noteId
                "\"PAGE_NOTE_ID\" TEXT," + // 2: pageNoteId
                "\"PAGE_INDEX\" INTEGER NOT NULL ," + // 3: pageIndex
                "\"ARCHIVE_ID\" INTEGER NOT NULL ," + // 4: archiveId
                "\"NOTE_TYPE\" INTEGER NOT NULL ," + // 5: noteType
                "\"NOTE_NAME\" TEXT," + // 6: noteName
                "\"BOOK_ID\" TEXT," + // 7: bookId
                "\"BOOK_VERSION\" TEXT," + // 8: bookVersion
                "\"BOOK_TYPE\" TEXT," + // 9: bookType
                "\"BOOK_SOURCE\" INTEGER NOT NULL ," + // 10: bookSource
                "\"USER_BOOK_ID\" INTEGER NOT NULL ," + // 11: userBookId
                "\"BOOK_AUTHORS\" TEXT," + // 12: bookAuthors
                "\"COVE\" TEXT," + // 13: cove
                "\"WORD_COUNT\" INTEGER NOT NULL ," + // 14: wordCount
                "\"IS_FREE\" INTEGER NOT NULL ," + // 15: isFree
                "\"FREE_NUM\" INTEGER NOT NULL ," + // 16: freeNum
                "\"CHAPTER_ID\" TEXT," + // 17: chapterId
                "\"CHAPTER_NAME\" TEXT," + // 18: chapterName
                "\"CHAPTER_VERSION\" TEXT," + // 19: chapterVersion
                "\"START_PARAGRAPH\" INTEGER NOT NULL ," + // 20: startParagraph
                "\"END_PARAGRAPH\" INTEGER NOT NULL ," + // 21: endParagraph
                "\"START_INDEX\" INTEGER NOT NULL ," + // 22: startIndex
                "\"END_INDEX\" INTEGER NOT NULL ," + // 23: endIndex
                "\"IS_TOP\" INTEGER NOT NULL ," + // 24: isTop
                "\"READ_VISIBLE\" INTEGER NOT NULL ," + // 25: readVisible
                "\"CLIENT_TIME\" INTEGER NOT NULL );"); // 26: clientTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping from a database that has no NOTE table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTE\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, Note entity) {
        // The statement is reused for many entities, and nullable fields are only bound when
        // non-null, so without this a null noteName would keep the previous entity's value instead
        // of becoming NULL.
        stmt.clearBindings();
 
        // A null _id leaves index 1 unbound and so NULL, which makes SQLite pick a new rowid on
        // insert; updateKeyAfterInsert then stores it back.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // Bind index is the column ordinal plus one: noteId is ordinal 1, bound at 2.
        stmt.bindLong(2, entity.getNoteId());
 
        // A null list leaves PAGE_NOTE_ID as NULL, which readEntity turns back into null rather
        // than an empty list.
        List<Long> pageNoteId = entity.getPageNoteId();
        if (pageNoteId != null) {
            stmt.bindString(3, pageNoteIdConverter.convertToDatabaseValue(pageNoteId));
        }
        stmt.bindLong(4, entity.getPageIndex());
        stmt.bindLong(5, entity.getArchiveId());
        stmt.bindLong(6, entity.getNoteType());
 
        String noteName = entity.getNoteName();
        if (noteName != null) {
            stmt.bindString(7, noteName);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(8, bookId);
        }
 
        String bookVersion = entity.getBookVersion();
        if (bookVersion != null) {
            stmt.bindString(9, bookVersion);
        }
 
        String bookType = entity.getBookType();
        if (bookType != null) {
            stmt.bindString(10, bookType);
        }
        stmt.bindLong(11, entity.getBookSource());
        stmt.bindLong(12, entity.getUserBookId());
 
        String bookAuthors = entity.getBookAuthors();
        if (bookAuthors != null) {
            stmt.bindString(13, bookAuthors);
        }
 
        String cove = entity.getCove();
        if (cove != null) {
            stmt.bindString(14, cove);
        }
        stmt.bindLong(15, entity.getWordCount());
        // For example isFree true binds 1 and false binds 0; readEntity reverses this with
        // getShort != 0.
        stmt.bindLong(16, entity.getIsFree() ? 1L: 0L);
        stmt.bindLong(17, entity.getFreeNum());
 
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(18, chapterId);
        }
 
        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(19, chapterName);
        }
 
        String chapterVersion = entity.getChapterVersion();
        if (chapterVersion != null) {
            stmt.bindString(20, chapterVersion);
        }
        stmt.bindLong(21, entity.getStartParagraph());
        stmt.bindLong(22, entity.getEndParagraph());
        stmt.bindLong(23, entity.getStartIndex());
        stmt.bindLong(24, entity.getEndIndex());
        stmt.bindLong(25, entity.getIsTop() ? 1L: 0L);
        stmt.bindLong(26, entity.getReadVisible());
        // Index 27 is the last parameter, for ordinal 26, the final column in createTable.
        stmt.bindLong(27, entity.getClientTime());
    }

    /**
     * Binds the same 27 values at the same indexes as the SQLiteStatement overload, through
     * greenDAO's Database abstraction; any change to one overload has to be copied to the other.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, Note entity) {
        // Clears the previous bindings, like the SQLiteStatement overload, so that unset nullable columns
        // bind as NULL.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getNoteId());
 
        List<Long> pageNoteId = entity.getPageNoteId();
        if (pageNoteId != null) {
            // Uses the same converter as the other overload, so both paths store identical text
            // for the same list.
            stmt.bindString(3, pageNoteIdConverter.convertToDatabaseValue(pageNoteId));
        }
        stmt.bindLong(4, entity.getPageIndex());
        stmt.bindLong(5, entity.getArchiveId());
        stmt.bindLong(6, entity.getNoteType());
 
        String noteName = entity.getNoteName();
        if (noteName != null) {
            stmt.bindString(7, noteName);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(8, bookId);
        }
 
        String bookVersion = entity.getBookVersion();
        if (bookVersion != null) {
            stmt.bindString(9, bookVersion);
        }
 
        String bookType = entity.getBookType();
        if (bookType != null) {
            stmt.bindString(10, bookType);
        }
        stmt.bindLong(11, entity.getBookSource());
        stmt.bindLong(12, entity.getUserBookId());
 
        String bookAuthors = entity.getBookAuthors();
        if (bookAuthors != null) {
            stmt.bindString(13, bookAuthors);
        }
 
        String cove = entity.getCove();
        if (cove != null) {
            stmt.bindString(14, cove);
        }
        stmt.bindLong(15, entity.getWordCount());
        stmt.bindLong(16, entity.getIsFree() ? 1L: 0L);
        stmt.bindLong(17, entity.getFreeNum());
 
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(18, chapterId);
        }
 
        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(19, chapterName);
        }
 
        String chapterVersion = entity.getChapterVersion();
        if (chapterVersion != null) {
            stmt.bindString(20, chapterVersion);
        }
        stmt.bindLong(21, entity.getStartParagraph());
        stmt.bindLong(22, entity.getEndParagraph());
        stmt.bindLong(23, entity.getStartIndex());
        stmt.bindLong(24, entity.getEndIndex());
        stmt.bindLong(25, entity.getIsTop() ? 1L: 0L);
        stmt.bindLong(26, entity.getReadVisible());
        // Must stay in step with the last bind of the SQLiteStatement overload.
        stmt.bindLong(27, entity.getClientTime());
    }

    /**
     * Returns null for a null entity instead of throwing, whereas hasKey dereferences its argument
     * and needs a non-null entity.
     */
    @Override
    public Long getKey(Note entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /**
     * Reads the row starting at offset, so the same mapping serves a cursor whose Note columns
     * begin partway along, e.g. offset 3 reads _id from column 3 and clientTime from column 29.
     * Nullable columns are tested with isNull first so a NULL comes back as null; NOT NULL columns
     * are read directly.
     */
    @Override 
    public Note readEntity(Cursor cursor, int offset) {
        Note entity = new Note( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // noteId
            cursor.isNull(offset + 2) ? null : pageNoteIdConverter.convertToEntityProperty(cursor.getString(offset + 2)), // pageNoteId
            cursor.getInt(offset + 3), // pageIndex
            cursor.getLong(offset + 4), // archiveId
            cursor.getInt(offset + 5), // noteType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // noteName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // bookId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // bookVersion
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // bookType
            cursor.getInt(offset + 10), // bookSource
            cursor.getLong(offset + 11), // userBookId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // bookAuthors
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // cove
            cursor.getInt(offset + 14), // wordCount
            cursor.getShort(offset + 15) != 0, // isFree
            cursor.getInt(offset + 16), // freeNum
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // chapterId
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // chapterName
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // chapterVersion
            cursor.getInt(offset + 20), // startParagraph
            cursor.getInt(offset + 21), // endParagraph
            cursor.getInt(offset + 22), // startIndex
            cursor.getInt(offset + 23), // endIndex
            cursor.getShort(offset + 24) != 0, // isTop
            cursor.getInt(offset + 25), // readVisible
            cursor.getLong(offset + 26) // clientTime
        );
       return entity;
    }
    
    /**
     * Stores the rowid SQLite assigned on insert into the entity, so a later update or delete of
     * the same object finds its row, and returns it as the key.
     */
    @Override
    public final Long updateKeyAfterInsert(Note entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }
    
    /**
     * Reads only the _id column at offset, giving null for a NULL value, with the same layout as
     * readEntity.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /**
     * Tells AbstractDao that Note objects may be changed in place, as updateKeyAfterInsert and the
     * three-argument readEntity do.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * A null _id marks an entity that has not been inserted yet.
     */
    @Override
    public boolean hasKey(Note entity) {
        return entity.get_id() != null;
    }

    /**
     * Overwrites every field of an existing Note from the row at offset, using the same offsets
     * and conversions as the constructor form; nullable fields are set back to null when their
     * column is NULL, so no old value survives.
     */
    @Override
    public void readEntity(Cursor cursor, Note entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNoteId(cursor.getLong(offset + 1));
        // A NULL PAGE_NOTE_ID becomes a null list here, not an empty one, matching what bindValues
        // writes for a null list.
        entity.setPageNoteId(cursor.isNull(offset + 2) ? null : pageNoteIdConverter.convertToEntityProperty(cursor.getString(offset + 2)));
        entity.setPageIndex(cursor.getInt(offset + 3));
        entity.setArchiveId(cursor.getLong(offset + 4));
        entity.setNoteType(cursor.getInt(offset + 5));
        entity.setNoteName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBookId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBookVersion(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBookType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setBookSource(cursor.getInt(offset + 10));
        entity.setUserBookId(cursor.getLong(offset + 11));
        entity.setBookAuthors(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCove(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setWordCount(cursor.getInt(offset + 14));
        // Any nonzero value reads as true, so a stored 1 gives isFree true and 0 gives false.
        entity.setIsFree(cursor.getShort(offset + 15) != 0);
        entity.setFreeNum(cursor.getInt(offset + 16));
        entity.setChapterId(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setChapterName(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setChapterVersion(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setStartParagraph(cursor.getInt(offset + 20));
        entity.setEndParagraph(cursor.getInt(offset + 21));
        entity.setStartIndex(cursor.getInt(offset + 22));
        entity.setEndIndex(cursor.getInt(offset + 23));
        entity.setIsTop(cursor.getShort(offset + 24) != 0);
        entity.setReadVisible(cursor.getInt(offset + 25));
        // Ordinal 26 is the last column; a column added after it needs offset 27 here, a bind at
        // index 28 and a Property with ordinal 27.
        entity.setClientTime(cursor.getLong(offset + 26));
    }
}
