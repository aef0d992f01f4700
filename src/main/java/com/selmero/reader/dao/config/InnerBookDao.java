/*
 * Maps InnerBook objects to rows of an 18-column SQLite table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, and two matching bindValues overloads copy an
 * entity into statement parameters. Two readEntity forms rebuild or refill an entity from a
 * cursor. The autoincrement _id is the key, and a separate non-null ID column is plain data. For
 * each column, its schema position, its Properties ordinal, its bind index minus one and its
 * cursor offset must stay aligned, so adding or moving a field means editing all of them together.
 */
package com.selmero.reader.dao.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selmero.reader.dao.bean.InnerBook;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import dao.DaoSession;

/**
 * DAO for the built-in books (table INNER_BOOK), one row per book id and version.
 */
public class InnerBookDao extends AbstractDao<InnerBook, Long> {

    /**
     * Must match the quoted table name in the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "INNER_BOOK";

    /**
     * Properties of entity InnerBook.
     */
    public static class Properties {
        /**
         * Ordinal 0, flagged as the primary key; it is boxed so that null can mean not yet
         * inserted.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * A primitive long separate from the _id key. It is not part of any index, so two rows may
         * share the same value.
         */
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property ArchiveId = new Property(2, long.class, "archiveId", false, "ARCHIVE_ID");
        public final static Property CategoryId = new Property(3, String.class, "categoryId", false, "CATEGORY_ID");
        public final static Property FilePath = new Property(4, String.class, "filePath", false, "FILE_PATH");
        public final static Property BookType = new Property(5, String.class, "bookType", false, "BOOK_TYPE");
        public final static Property BookId = new Property(6, String.class, "bookId", false, "BOOK_ID");
        public final static Property BookName = new Property(7, String.class, "bookName", false, "BOOK_NAME");
        public final static Property BookVersion = new Property(8, String.class, "bookVersion", false, "BOOK_VERSION");
        public final static Property BookCoverUrl = new Property(9, String.class, "bookCoverUrl", false, "BOOK_COVER_URL");
        public final static Property BookClassify = new Property(10, String.class, "bookClassify", false, "BOOK_CLASSIFY");
        public final static Property BookAuthors = new Property(11, String.class, "bookAuthors", false, "BOOK_AUTHORS");
        public final static Property Translator = new Property(12, String.class, "translator", false, "TRANSLATOR");
        public final static Property UpdatedTime = new Property(13, long.class, "updatedTime", false, "UPDATED_TIME");
        public final static Property WordCount = new Property(14, int.class, "wordCount", false, "WORD_COUNT");
        /**
         * Declared boolean.class, but the column is an INTEGER holding 1 for true and 0 for false.
         */
        public final static Property IsGratis = new Property(15, boolean.class, "isGratis", false, "IS_GRATIS");
        public final static Property GratisChapter = new Property(16, int.class, "gratisChapter", false, "GRATIS_CHAPTER");
        /**
         * The last column, ordinal 17, bound at parameter 18.
         */
        public final static Property Synckey = new Property(17, long.class, "synckey", false, "SYNCKEY");
    }

    public InnerBookDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, IF NOT EXISTS is added to both the table statement and the index
        // statement, so a repeated call does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT stops SQLite from reusing the row ids of deleted rows. Columns for
        // primitive fields, including the boolean, are NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"INNER_BOOK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"ID\" INTEGER NOT NULL ," + // 1: id
                "\"ARCHIVE_ID\" INTEGER NOT NULL ," + // 2: archiveId
                "\"CATEGORY_ID\" TEXT," + // 3: categoryId
                "\"FILE_PATH\" TEXT," + // 4: filePath
                "\"BOOK_TYPE\" TEXT," + // 5: bookType
                "\"BOOK_ID\" TEXT," + // 6: bookId
                "\"BOOK_NAME\" TEXT," + // 7: bookName
                "\"BOOK_VERSION\" TEXT," + // 8: bookVersion
                "\"BOOK_COVER_URL\" TEXT," + // 9: bookCoverUrl
                "\"BOOK_CLASSIFY\" TEXT," + // 10: bookClassify
                "\"BOOK_AUTHORS\" TEXT," + // 11: bookAuthors
                "\"TRANSLATOR\" TEXT," + // 12: translator
                "\"UPDATED_TIME\" INTEGER NOT NULL ," + // 13: updatedTime
                "\"WORD_COUNT\" INTEGER NOT NULL ," + // 14: wordCount
                "\"IS_GRATIS\" INTEGER NOT NULL ," + // 15: isGratis
                "\"GRATIS_CHAPTER\" INTEGER NOT NULL ," + // 16: gratisChapter
                "\"SYNCKEY\" INTEGER NOT NULL );"); // 17: synckey
        // Composite unique index, so each (BOOK_ID, BOOK_VERSION) pair may appear once. For
        // example, ("b1","1") and ("b1","2") can coexist, but inserting ("b1","1") again fails. A
        // row with NULL in either column never conflicts, because SQLite treats NULLs as distinct.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_INNER_BOOK_BOOK_ID_BOOK_VERSION ON \"INNER_BOOK\"" +
                " (\"BOOK_ID\" ASC,\"BOOK_VERSION\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INNER_BOOK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, InnerBook entity) {
        // Cleared first because skipped null fields bind nothing; otherwise values from the
        // statement's previous use would stay in those parameters.
        stmt.clearBindings();
        Long _id = entity.get_id();
        // A null _id leaves parameter 1 NULL, so SQLite assigns the row id on insert.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // id and archiveId are primitives and are always bound; a value never set is stored as 0.
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getArchiveId());
        // For each nullable String, a null skips its bind and leaves the column NULL.
        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(4, categoryId);
        }
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(5, filePath);
        }
        String bookType = entity.getBookType();
        if (bookType != null) {
            stmt.bindString(6, bookType);
        }
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(7, bookId);
        }
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(8, bookName);
        }
        String bookVersion = entity.getBookVersion();
        if (bookVersion != null) {
            stmt.bindString(9, bookVersion);
        }
        String bookCoverUrl = entity.getBookCoverUrl();
        if (bookCoverUrl != null) {
            stmt.bindString(10, bookCoverUrl);
        }
        String bookClassify = entity.getBookClassify();
        if (bookClassify != null) {
            stmt.bindString(11, bookClassify);
        }
        String bookAuthors = entity.getBookAuthors();
        if (bookAuthors != null) {
            stmt.bindString(12, bookAuthors);
        }
        String translator = entity.getTranslator();
        if (translator != null) {
            stmt.bindString(13, translator);
        }
        // updatedTime, wordCount, gratisChapter and synckey are primitives and are always bound,
        // so unset values are stored as 0.
        stmt.bindLong(14, entity.getUpdatedTime());
        stmt.bindLong(15, entity.getWordCount());
        // Stores true as 1 and false as 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(16, entity.getIsGratis() ? 1L : 0L);
        stmt.bindLong(17, entity.getGratisChapter());
        stmt.bindLong(18, entity.getSynckey());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, InnerBook entity) {
        // Binds exactly as the DatabaseStatement overload does, but for Android's SQLiteStatement;
        // keep both bodies identical when columns change.
        stmt.clearBindings();
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getArchiveId());
        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(4, categoryId);
        }
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(5, filePath);
        }
        String bookType = entity.getBookType();
        if (bookType != null) {
            stmt.bindString(6, bookType);
        }
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(7, bookId);
        }
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(8, bookName);
        }
        String bookVersion = entity.getBookVersion();
        if (bookVersion != null) {
            stmt.bindString(9, bookVersion);
        }
        String bookCoverUrl = entity.getBookCoverUrl();
        if (bookCoverUrl != null) {
            stmt.bindString(10, bookCoverUrl);
        }
        String bookClassify = entity.getBookClassify();
        if (bookClassify != null) {
            stmt.bindString(11, bookClassify);
        }
        String bookAuthors = entity.getBookAuthors();
        if (bookAuthors != null) {
            stmt.bindString(12, bookAuthors);
        }
        String translator = entity.getTranslator();
        if (translator != null) {
            stmt.bindString(13, translator);
        }
        stmt.bindLong(14, entity.getUpdatedTime());
        stmt.bindLong(15, entity.getWordCount());
        // Stores the same 1 or 0 encoding as the other overload.
        stmt.bindLong(16, entity.getIsGratis() ? 1L : 0L);
        stmt.bindLong(17, entity.getGratisChapter());
        stmt.bindLong(18, entity.getSynckey());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor; a NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public InnerBook readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the 18-argument constructor in column order. NULL TEXT
        // columns become null, and isGratis is read with getShort and compared with 0, so a stored
        // 1 reads as true and 0 as false.
        return new InnerBook( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // id
            cursor.getLong(offset + 2), // archiveId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // categoryId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // filePath
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // bookType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // bookId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // bookName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // bookVersion
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // bookCoverUrl
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // bookClassify
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // bookAuthors
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // translator
            cursor.getLong(offset + 13), // updatedTime
            cursor.getInt(offset + 14), // wordCount
            cursor.getShort(offset + 15) != 0, // isGratis
            cursor.getInt(offset + 16), // gratisChapter
            cursor.getLong(offset + 17) // synckey
        );
    }

    @Override
    public void readEntity(Cursor cursor, InnerBook entity, int offset) {
        // Refills an existing entity in place, using the same column mapping as the
        // constructor-based readEntity; keep the two in step.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setArchiveId(cursor.getLong(offset + 2));
        entity.setCategoryId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFilePath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBookType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBookId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBookName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBookVersion(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBookCoverUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setBookClassify(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setBookAuthors(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTranslator(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUpdatedTime(cursor.getLong(offset + 13));
        entity.setWordCount(cursor.getInt(offset + 14));
        // Any nonzero stored value reads as true, not only 1.
        entity.setIsGratis(cursor.getShort(offset + 15) != 0);
        entity.setGratisChapter(cursor.getInt(offset + 16));
        entity.setSynckey(cursor.getLong(offset + 17));
    }

    @Override
    protected final Long updateKeyAfterInsert(InnerBook entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity; an insert that returns row 12
        // sets _id to 12.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(InnerBook entity) {
        // A null entity gives a null key instead of an exception.
        return entity != null ? entity.get_id() : null;
    }

    @Override
    public boolean hasKey(InnerBook entity) {
        // Reports whether _id is set, so an entity that was never inserted and still has a null
        // _id gives false.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
