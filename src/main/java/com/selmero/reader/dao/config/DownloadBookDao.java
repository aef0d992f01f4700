/*
 * Maps DownloadBook objects to rows of one SQLite table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, and the two bindValues overloads copy an entity
 * into the 14 parameters of a statement. The readEntity methods copy a cursor row back into an
 * entity. For each column, its schema position, its Properties ordinal, its bind index minus one
 * and its cursor offset refer to the same value, so adding or moving a field means changing all
 * four together. Two List<String> fields are stored as single TEXT columns through
 * StringListConverter.
 */
package com.selmero.reader.dao.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selmero.reader.dao.bean.DownloadBook;

import converter.StringListConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.List;

import dao.DaoSession;

/**
 * DAO for the book download queue (table DOWNLOAD_BOOK), one row per book id.
 */
public class DownloadBookDao extends AbstractDao<DownloadBook, Long> {

    /**
     * Must match the quoted table name used in the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "DOWNLOAD_BOOK";

    /**
     * Properties of entity DownloadBook.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set marks _id as the key that readKey reads at
         * offset 0.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property BookId = new Property(1, String.class, "bookId", false, "BOOK_ID");
        public final static Property BookName = new Property(2, String.class, "bookName", false, "BOOK_NAME");
        public final static Property BookCover = new Property(3, String.class, "bookCover", false, "BOOK_COVER");
        public final static Property BookType = new Property(4, String.class, "bookType", false, "BOOK_TYPE");
        public final static Property BookVersion = new Property(5, String.class, "bookVersion", false, "BOOK_VERSION");
        public final static Property BookSize = new Property(6, String.class, "bookSize", false, "BOOK_SIZE");
        /**
         * Primitive property types here line up with the NOT NULL INTEGER columns in createTable.
         */
        public final static Property WordCount = new Property(7, int.class, "wordCount", false, "WORD_COUNT");
        /**
         * Declared long, unlike the int counters around it, so it is bound with getDownSize and
         * read back with getLong.
         */
        public final static Property DownSize = new Property(8, long.class, "downSize", false, "DOWN_SIZE");
        public final static Property ChapterCount = new Property(9, int.class, "chapterCount", false, "CHAPTER_COUNT");
        public final static Property DownloadCount = new Property(10, int.class, "downloadCount", false, "DOWNLOAD_COUNT");
        /**
         * Declared String because the column holds the converter's text, even though the entity
         * field is a List<String>.
         */
        public final static Property DownloadChapterIds = new Property(11, String.class, "downloadChapterIds", false, "DOWNLOAD_CHAPTER_IDS");
        public final static Property EndDownloadChapterIds = new Property(12, String.class, "endDownloadChapterIds", false, "END_DOWNLOAD_CHAPTER_IDS");
        public final static Property State = new Property(13, int.class, "state", false, "STATE");
    }

    /**
     * One converter per list column; each is used for writing in bindValues and for reading in
     * both readEntity methods.
     */
    private final StringListConverter downloadChapterIdsConverter = new StringListConverter();
    private final StringListConverter endDownloadChapterIdsConverter = new StringListConverter();

    public DownloadBookDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, IF NOT EXISTS is added to both the table statement and the index
        // statement, so calling this again does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT stops SQLite from reusing the row id of a deleted row. Columns for
        // primitive fields are NOT NULL, and columns for object fields accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_BOOK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"BOOK_ID\" TEXT," + // 1: bookId
                "\"BOOK_NAME\" TEXT," + // 2: bookName
                "\"BOOK_COVER\" TEXT," + // 3: bookCover
                "\"BOOK_TYPE\" TEXT," + // 4: bookType
                "\"BOOK_VERSION\" TEXT," + // 5: bookVersion
                "\"BOOK_SIZE\" TEXT," + // 6: bookSize
                "\"WORD_COUNT\" INTEGER NOT NULL ," + // 7: wordCount
                "\"DOWN_SIZE\" INTEGER NOT NULL ," + // 8: downSize
                "\"CHAPTER_COUNT\" INTEGER NOT NULL ," + // 9: chapterCount
                "\"DOWNLOAD_COUNT\" INTEGER NOT NULL ," + // 10: downloadCount
                "\"DOWNLOAD_CHAPTER_IDS\" TEXT," + // 11: downloadChapterIds
                "\"END_DOWNLOAD_CHAPTER_IDS\" TEXT," + // 12: endDownloadChapterIds
                "\"STATE\" INTEGER NOT NULL );"); // 13: state
        // The unique index allows only one row per BOOK_ID, so a second insert with the same
        // bookId fails with a constraint error. Several rows with a NULL BOOK_ID are still
        // allowed, because SQLite treats NULLs as distinct in unique indexes.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_DOWNLOAD_BOOK_BOOK_ID ON \"DOWNLOAD_BOOK\"" +
                " (\"BOOK_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_BOOK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadBook entity) {
        // Cleared first because a null field skips its bind; without clearing, a value bound
        // during the statement's previous use would stay in that parameter.
        stmt.clearBindings();
        Long _id = entity.get_id();
        // A null _id leaves parameter 1 NULL, so SQLite assigns the next row id on insert.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(3, bookName);
        }
        String bookCover = entity.getBookCover();
        if (bookCover != null) {
            stmt.bindString(4, bookCover);
        }
        String bookType = entity.getBookType();
        if (bookType != null) {
            stmt.bindString(5, bookType);
        }
        String bookVersion = entity.getBookVersion();
        if (bookVersion != null) {
            stmt.bindString(6, bookVersion);
        }
        String bookSize = entity.getBookSize();
        if (bookSize != null) {
            stmt.bindString(7, bookSize);
        }
        // Primitive fields are always bound, so an unset count is stored as 0; bindLong widens the
        // int values.
        stmt.bindLong(8, entity.getWordCount());
        stmt.bindLong(9, entity.getDownSize());
        stmt.bindLong(10, entity.getChapterCount());
        stmt.bindLong(11, entity.getDownloadCount());
        List<String> downloadChapterIds = entity.getDownloadChapterIds();
        if (downloadChapterIds != null) {
            // The converter flattens the list into one string; a null list skips binding and
            // leaves the column NULL.
            stmt.bindString(12, downloadChapterIdsConverter.convertToDatabaseValue(downloadChapterIds));
        }
        List<String> endDownloadChapterIds = entity.getEndDownloadChapterIds();
        if (endDownloadChapterIds != null) {
            stmt.bindString(13, endDownloadChapterIdsConverter.convertToDatabaseValue(endDownloadChapterIds));
        }
        // Parameter 14 is column 13, STATE, the last in the table.
        stmt.bindLong(14, entity.getState());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadBook entity) {
        // Binds exactly as the DatabaseStatement overload does, but for Android's SQLiteStatement;
        // the two bodies must be kept identical.
        stmt.clearBindings();
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(3, bookName);
        }
        String bookCover = entity.getBookCover();
        if (bookCover != null) {
            stmt.bindString(4, bookCover);
        }
        String bookType = entity.getBookType();
        if (bookType != null) {
            stmt.bindString(5, bookType);
        }
        String bookVersion = entity.getBookVersion();
        if (bookVersion != null) {
            stmt.bindString(6, bookVersion);
        }
        String bookSize = entity.getBookSize();
        if (bookSize != null) {
            stmt.bindString(7, bookSize);
        }
        stmt.bindLong(8, entity.getWordCount());
        stmt.bindLong(9, entity.getDownSize());
        stmt.bindLong(10, entity.getChapterCount());
        stmt.bindLong(11, entity.getDownloadCount());
        List<String> downloadChapterIds = entity.getDownloadChapterIds();
        if (downloadChapterIds != null) {
            stmt.bindString(12, downloadChapterIdsConverter.convertToDatabaseValue(downloadChapterIds));
        }
        List<String> endDownloadChapterIds = entity.getEndDownloadChapterIds();
        if (endDownloadChapterIds != null) {
            stmt.bindString(13, endDownloadChapterIdsConverter.convertToDatabaseValue(endDownloadChapterIds));
        }
        stmt.bindLong(14, entity.getState());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor; a NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DownloadBook readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the 14-argument constructor in column order. isNull turns
        // NULL TEXT columns into null, and a NULL list column skips the converter and gives a null
        // list.
        return new DownloadBook( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bookName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bookCover
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // bookType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // bookVersion
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // bookSize
            cursor.getInt(offset + 7), // wordCount
            cursor.getLong(offset + 8), // downSize
            cursor.getInt(offset + 9), // chapterCount
            cursor.getInt(offset + 10), // downloadCount
            cursor.isNull(offset + 11) ? null : downloadChapterIdsConverter.convertToEntityProperty(cursor.getString(offset + 11)), // downloadChapterIds
            cursor.isNull(offset + 12) ? null : endDownloadChapterIdsConverter.convertToEntityProperty(cursor.getString(offset + 12)), // endDownloadChapterIds
            cursor.getInt(offset + 13) // state
        );
    }

    @Override
    public void readEntity(Cursor cursor, DownloadBook entity, int offset) {
        // Refills an existing entity in place, using the same column mapping as the
        // constructor-based readEntity; keep the two in step.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBookName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBookCover(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBookType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBookVersion(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBookSize(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setWordCount(cursor.getInt(offset + 7));
        entity.setDownSize(cursor.getLong(offset + 8));
        entity.setChapterCount(cursor.getInt(offset + 9));
        entity.setDownloadCount(cursor.getInt(offset + 10));
        entity.setDownloadChapterIds(cursor.isNull(offset + 11) ? null : downloadChapterIdsConverter.convertToEntityProperty(cursor.getString(offset + 11)));
        entity.setEndDownloadChapterIds(cursor.isNull(offset + 12) ? null : endDownloadChapterIdsConverter.convertToEntityProperty(cursor.getString(offset + 12)));
        entity.setState(cursor.getInt(offset + 13));
    }

    @Override
    protected final Long updateKeyAfterInsert(DownloadBook entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity, so the caller's object now holds
        // its key; an insert that returns row 7 sets _id to 7.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DownloadBook entity) {
        // A null entity gives a null key instead of an exception.
        return entity != null ? entity.get_id() : null;
    }

    @Override
    public boolean hasKey(DownloadBook entity) {
        // Reports whether _id is set, so an entity that was never inserted and still has a null
        // _id gives false.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
