/*
 * Maps ReadRecord_Book entities to the READ_RECORD__BOOK table. Each row holds one reading
 * position: the chapter, the paragraph and element index, progress strings and a time, keyed by
 * user, book, type and version. The column order is the same in Properties, createTable, both
 * bindValues overloads and both readEntity methods. A column's bind index is its ordinal + 1 and
 * its read position is offset + ordinal. Object fields are nullable TEXT columns bound only when
 * non-null, while the int and long fields are NOT NULL columns that are always bound and read
 * without null checks.
 */
package com.selmero.reader.dao.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selmero.reader.dao.bean.ReadRecord_Book;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import dao.DaoSession;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.AbstractDao;

import org.greenrobot.greendao.internal.DaoConfig;

public class ReadRecord_BookDao extends AbstractDao<ReadRecord_Book, Long> {

    /**
     * The doubled underscore is part of the name and must match the quoted name in createTable,
     * dropTable and the index.
     */
    public static final String TABLENAME = "READ_RECORD__BOOK";

    public static class Properties {

        /**
         * Ordinal 0 is "_id", and each later ordinal is the column's position in createTable. For
         * example, Time has ordinal 16, so it binds at index 17 and reads at offset + 16.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");

        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");

        public final static Property BookId = new Property(2, String.class, "bookId", false, "BOOK_ID");

        public final static Property BookName = new Property(3, String.class, "bookName", false, "BOOK_NAME");

        public final static Property Cove = new Property(4, String.class, "cove", false, "COVE");

        public final static Property BookType = new Property(5, String.class, "bookType", false, "BOOK_TYPE");

        /**
         * This is the first primitive column. It is declared INTEGER NOT NULL, so no null check is
         * used when binding or reading it.
         */
        public final static Property BookSource = new Property(6, int.class, "bookSource", false, "BOOK_SOURCE");
        /**
         *  书籍版本
         */
        public final static Property BookVersion = new Property(7, String.class, "bookVersion", false, "BOOK_VERSION");

        public final static Property WordCount = new Property(8, int.class, "wordCount", false, "WORD_COUNT");

        public final static Property ChapterId = new Property(9, String.class, "chapterId", false, "CHAPTER_ID");

        public final static Property ChapterName = new Property(10, String.class, "chapterName", false, "CHAPTER_NAME");
        /**
         * 章节版本
         */
        public final static Property ChapterVersion = new Property(11, String.class, "chapterVersion", false, "CHAPTER_VERSION");

        public final static Property ParaIndex = new Property(12, int.class, "paraIndex", false, "PARA_INDEX");

        public final static Property ElemIndex = new Property(13, int.class, "elemIndex", false, "ELEM_INDEX");

        public final static Property Progress = new Property(14, String.class, "progress", false, "PROGRESS");

        public final static Property RealProgress = new Property(15, String.class, "realProgress", false, "REAL_PROGRESS");

        /**
         * A long rather than an int, so it is bound with bindLong and read with getLong; getInt
         * would cut values outside the int range.
         */
        public final static Property Time = new Property(16, long.class, "time", false, "TIME");

        /**
         * The last column, ordinal 17, bound at index 18. A new column would go after it, with
         * matching changes in every method below.
         */
        public final static Property ReadRange = new Property(17, int.class, "readRange", false, "READ_RANGE");
    }


    public ReadRecord_BookDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // Reused for the unique index, so with ifNotExists a repeated call skips both statements
        // instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The unique index after this statement covers USER_ID, BOOK_ID, BOOK_TYPE and
        // BOOK_VERSION, so a second row with the same four non-null values fails to insert. A row
        // with any of them null never conflicts, because SQLite counts NULLs as distinct in a
        // unique index. The chapter, paragraph and progress columns are not part of the index.
        db.execSQL("CREATE TABLE " + constraint + "\"READ_RECORD__BOOK\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"BOOK_ID\" TEXT," + // 2: bookId
                "\"BOOK_NAME\" TEXT," + // 3: bookName
                "\"COVE\" TEXT," + // 4: cove
                "\"BOOK_TYPE\" TEXT," + // 5: bookType
                "\"BOOK_SOURCE\" INTEGER NOT NULL ," + // 6: bookSource
                "\"BOOK_VERSION\" TEXT," + // 7: bookVersion
                "\"WORD_COUNT\" INTEGER NOT NULL ," + // 8: wordCount
                "\"CHAPTER_ID\" TEXT," + // 9: chapterId
                "\"CHAPTER_NAME\" TEXT," + // 10: chapterName
                "\"CHAPTER_VERSION\" TEXT," + // 11: chapterVersion
                "\"PARA_INDEX\" INTEGER NOT NULL ," + // 12: paraIndex
                "\"ELEM_INDEX\" INTEGER NOT NULL ," + // 13: elemIndex
                "\"PROGRESS\" TEXT," + // 14: progress
                "\"REAL_PROGRESS\" TEXT," + // 15: realProgress
                "\"TIME\" INTEGER NOT NULL ," + // 16: time
                "\"READ_RANGE\" INTEGER NOT NULL );"); // 17: readRange

        // 创建索引
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_READ_RECORD__BOOK_USER_ID_DESC_BOOK_ID_DESC_BOOK_TYPE_DESC_BOOK_VERSION_DESC" +
               " ON \"READ_RECORD__BOOK\"" +
                " (\"USER_ID\" DESC,\"BOOK_ID\" DESC,\"BOOK_TYPE\" DESC,\"BOOK_VERSION\" DESC);");

    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops a table's indexes along with the table, so the unique index needs no
        // separate statement here.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"READ_RECORD__BOOK\"";
        db.execSQL(sql);
    }

    /**
     * clearBindings is needed because statements are reused; otherwise a null string field would
     * keep the previous entity's value at its index instead of binding as NULL.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, ReadRecord_Book entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        // An unbound id becomes NULL, and AUTOINCREMENT then assigns a new key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(3, bookId);
        }

        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(4, bookName);
        }

        String cove = entity.getCove();
        if (cove != null) {
            stmt.bindString(5, cove);
        }

        String bookType = entity.getBookType();
        if (bookType != null) {
            stmt.bindString(6, bookType);
        }
        // Primitive getters cannot yield null, so bookSource always binds at index 7, which fits
        // its NOT NULL column.
        stmt.bindLong(7, entity.getBookSource());

        String bookVersion = entity.getBookVersion();
        if (bookVersion != null) {
            stmt.bindString(8, bookVersion);
        }
        stmt.bindLong(9, entity.getWordCount());

        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(10, chapterId);
        }

        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(11, chapterName);
        }

        String chapterVersion = entity.getChapterVersion();
        if (chapterVersion != null) {
            stmt.bindString(12, chapterVersion);
        }
        // paraIndex and elemIndex have ordinals 12 and 13, so they bind at 13 and 14; they are
        // always set, even when they are 0.
        stmt.bindLong(13, entity.getParaIndex());
        stmt.bindLong(14, entity.getElemIndex());

        String progress = entity.getProgress();
        if (progress != null) {
            stmt.bindString(15, progress);
        }

        String realProgress = entity.getRealProgress();
        if (realProgress != null) {
            stmt.bindString(16, realProgress);
        }
        // time has ordinal 16 and binds at index 17 as a long; readRange follows at 18.
        stmt.bindLong(17, entity.getTime());
        stmt.bindLong(18, entity.getReadRange());
    }

    /**
     * Mirrors the SQLiteStatement overload index for index, for greenDAO's DatabaseStatement
     * wrapper; a change to one must be repeated in the other.
     */
    @Override
    public final void bindValues(DatabaseStatement statement, ReadRecord_Book entity) {
        statement.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            statement.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            statement.bindString(2, userId);
        }

        String bookId = entity.getBookId();
        if (bookId != null) {
            statement.bindString(3, bookId);
        }

        String bookName = entity.getBookName();
        if (bookName != null) {
            statement.bindString(4, bookName);
        }

        String cove = entity.getCove();
        if (cove != null) {
            statement.bindString(5, cove);
        }

        String bookType = entity.getBookType();
        if (bookType != null) {
            statement.bindString(6, bookType);
        }
        statement.bindLong(7, entity.getBookSource());

        String bookVersion = entity.getBookVersion();
        if (bookVersion != null) {
            statement.bindString(8, bookVersion);
        }
        statement.bindLong(9, entity.getWordCount());

        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            statement.bindString(10, chapterId);
        }

        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            statement.bindString(11, chapterName);
        }
        String chapterVersion = entity.getChapterVersion();
        if (chapterVersion != null) {
            statement.bindString(12, chapterVersion);
        }
        statement.bindLong(13, entity.getParaIndex());
        statement.bindLong(14, entity.getElemIndex());

        String progress = entity.getProgress();
        if (progress != null) {
            statement.bindString(15, progress);
        }

        String realProgress = entity.getRealProgress();
        if (realProgress != null) {
            statement.bindString(16, realProgress);
        }
        statement.bindLong(17, entity.getTime());
        statement.bindLong(18, entity.getReadRange());
    }

    @Override
    public Long getKey(ReadRecord_Book entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * The arguments are passed in column order, so they must line up with the ReadRecord_Book
     * constructor's parameters. The string columns are checked with isNull, while the NOT NULL
     * columns at offset + 6, 8, 12, 13, 16 and 17 are read directly.
     */
    @Override
    public ReadRecord_Book readEntity(Cursor cursor, int offset) {
        ReadRecord_Book entity = new ReadRecord_Book(
                cursor.isNull(offset) ? null : cursor.getLong(offset), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bookId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bookName
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cove
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // bookType
                cursor.getInt(offset + 6), // bookSource
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // bookVersion
                cursor.getInt(offset + 8), // wordCount
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // chapterId
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // chapterName
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // chapterVersion
                cursor.getInt(offset + 12), // paraIndex
                cursor.getInt(offset + 13), // elemIndex
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // progress
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // realProgress
                cursor.getLong(offset + 16), // time
                cursor.getInt(offset + 17) // readRange
        );
        return entity;
    }

    /**
     * Reads only the key at the given offset; it returns null when the row has no id.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    /**
     * SQLite's row id equals _id for an INTEGER PRIMARY KEY, so writing it back gives the entity
     * the key that the insert generated.
     */
    @Override
    public final Long updateKeyAfterInsert(ReadRecord_Book entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * A null id means the entity has no key yet, which is the case before updateKeyAfterInsert
     * runs.
     */
    @Override
    public boolean hasKey(ReadRecord_Book entity) {
        return entity.getId() != null;
    }

    /**
     * Overwrites every field of an existing entity, including the primitives, from the same
     * offsets as the constructing readEntity.
     */
    @Override
    public void readEntity(Cursor cursor, ReadRecord_Book entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBookId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBookName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCove(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBookType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBookSource(cursor.getInt(offset + 6));
        entity.setBookVersion(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setWordCount(cursor.getInt(offset + 8));
        entity.setChapterId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setChapterName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setChapterVersion(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setParaIndex(cursor.getInt(offset + 12));
        entity.setElemIndex(cursor.getInt(offset + 13));
        entity.setProgress(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setRealProgress(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTime(cursor.getLong(offset + 16));
        entity.setReadRange(cursor.getInt(offset + 17));
    }
}
