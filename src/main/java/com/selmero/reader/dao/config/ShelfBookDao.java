/*
 * Maps ShelfBook objects to rows of SHELF_BOOK and back through greenDAO's AbstractDao. The table
 * has 30 columns whose positions are shared by the Properties ordinals, the CREATE TABLE column
 * list, the 1-based bind indexes and the 0-based cursor offsets, so a column added or moved must
 * change in all four places. createTable builds the table plus a unique index over user, book and
 * version. bindValues writes each field into a statement, readEntity and readKey decode a cursor
 * row starting at a given offset, and updateKeyAfterInsert copies the SQLite row id into the _id
 * field. Booleans and the byte field are stored as SQLite integers and converted back on read.
 */
package com.selmero.reader.dao.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selmero.reader.dao.bean.ShelfBook;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import dao.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "SHELF_BOOK".
 */
public class ShelfBookDao extends AbstractDao<ShelfBook, Long> {

    public static final String TABLENAME = "SHELF_BOOK";

    /**
     * Properties of entity ShelfBook.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the SQLite row key (_id, a nullable Long). Ordinal 1, id, is a separate
         * ordinary NOT NULL column, so the two must not be confused when querying.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property ArchiveId = new Property(2, long.class, "archiveId", false, "ARCHIVE_ID");
        /**
         * isArchive, like the other boolean properties, becomes an INTEGER column holding 1 or 0.
         */
        public final static Property IsArchive = new Property(3, boolean.class, "isArchive", false, "IS_ARCHIVE");
        public final static Property UserId = new Property(4, String.class, "userId", false, "USER_ID");
        public final static Property FilePath = new Property(5, String.class, "filePath", false, "FILE_PATH");
        public final static Property BookType = new Property(6, String.class, "bookType", false, "BOOK_TYPE");
        public final static Property BookId = new Property(7, String.class, "bookId", false, "BOOK_ID");
        public final static Property BookName = new Property(8, String.class, "bookName", false, "BOOK_NAME");
        public final static Property BookVersion = new Property(9, String.class, "bookVersion", false, "BOOK_VERSION");
        public final static Property BookCoverUrl = new Property(10, String.class, "bookCoverUrl", false, "BOOK_COVER_URL");
        public final static Property BookClassify = new Property(11, String.class, "bookClassify", false, "BOOK_CLASSIFY");
        public final static Property BookAuthors = new Property(12, String.class, "bookAuthors", false, "BOOK_AUTHORS");
        public final static Property Translator = new Property(13, String.class, "translator", false, "TRANSLATOR");
        public final static Property FinishReading = new Property(14, boolean.class, "finishReading", false, "FINISH_READING");
        public final static Property ReadVisible = new Property(15, int.class, "readVisible", false, "READ_VISIBLE");
        public final static Property Progress = new Property(16, String.class, "progress", false, "PROGRESS");
        public final static Property ChapterId = new Property(17, String.class, "chapterId", false, "CHAPTER_ID");
        public final static Property ParagraphIndex = new Property(18, int.class, "paragraphIndex", false, "PARAGRAPH_INDEX");
        public final static Property ElementIndex = new Property(19, int.class, "elementIndex", false, "ELEMENT_INDEX");
        public final static Property ReadTotalDuration = new Property(20, long.class, "readTotalDuration", false, "READ_TOTAL_DURATION");
        public final static Property NetState = new Property(21, int.class, "netState", false, "NET_STATE");
        /**
         * A byte field with no SQLite byte type: it is bound as a long and read back through
         * getShort narrowed to byte.
         */
        public final static Property OperateState = new Property(22, byte.class, "operateState", false, "OPERATE_STATE");
        public final static Property IsTop = new Property(23, boolean.class, "isTop", false, "IS_TOP");
        public final static Property UpdateTime = new Property(24, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property WordCount = new Property(25, int.class, "wordCount", false, "WORD_COUNT");
        public final static Property IsGratis = new Property(26, boolean.class, "isGratis", false, "IS_GRATIS");
        public final static Property GratisChapter = new Property(27, int.class, "gratisChapter", false, "GRATIS_CHAPTER");
        public final static Property BookSource = new Property(28, int.class, "bookSource", false, "BOOK_SOURCE");
        /**
         * isTogether is the last ordinal, 29; a new property would take ordinal 30, bind parameter
         * 31 and cursor offset offset + 30.
         */
        public final static Property IsTogether = new Property(29, boolean.class, "isTogether", false, "IS_TOGETHER");
    }


    public ShelfBookDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same constraint string prefixes both the table and the index statement, so with
        // ifNotExists true a repeated call skips both instead of failing on the existing index.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Primitive fields (longs, ints, booleans, the byte) get NOT NULL columns and String
        // fields get nullable TEXT. The unique index created after the table rejects a second row
        // with the same USER_ID, BOOK_ID and BOOK_VERSION; since SQLite treats NULLs as distinct
        // in unique indexes, rows where any of the three is NULL do not collide.
        db.execSQL("CREATE TABLE " + constraint + "\"SHELF_BOOK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"ID\" INTEGER NOT NULL ," + // 1: id
                "\"ARCHIVE_ID\" INTEGER NOT NULL ," + // 2: archiveId
                "\"IS_ARCHIVE\" INTEGER NOT NULL ," + // 3: isArchive
                "\"USER_ID\" TEXT," + // 4: userId
                "\"FILE_PATH\" TEXT," + // 5: filePath
                "\"BOOK_TYPE\" TEXT," + // 6: bookType
                "\"BOOK_ID\" TEXT," + // 7: bookId
                "\"BOOK_NAME\" TEXT," + // 8: bookName
                "\"BOOK_VERSION\" TEXT," + // 9: bookVersion
                "\"BOOK_COVER_URL\" TEXT," + // 10: bookCoverUrl
                "\"BOOK_CLASSIFY\" TEXT," + // 11: bookClassify
                "\"BOOK_AUTHORS\" TEXT," + // 12: bookAuthors
                "\"TRANSLATOR\" TEXT," + // 13: translator
                "\"FINISH_READING\" INTEGER NOT NULL ," + // 14: finishReading
                "\"READ_VISIBLE\" INTEGER NOT NULL ," + // 15: readVisible
                "\"PROGRESS\" TEXT," + // 16: progress
                "\"CHAPTER_ID\" TEXT," + // 17: chapterId
                "\"PARAGRAPH_INDEX\" INTEGER NOT NULL ," + // 18: paragraphIndex
                "\"ELEMENT_INDEX\" INTEGER NOT NULL ," + // 19: elementIndex
                "\"READ_TOTAL_DURATION\" INTEGER NOT NULL ," + // 20: readTotalDuration
                "\"NET_STATE\" INTEGER NOT NULL ," + // 21: netState
                "\"OPERATE_STATE\" INTEGER NOT NULL ," + // 22: operateState
                "\"IS_TOP\" INTEGER NOT NULL ," + // 23: isTop
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 24: updateTime
                "\"WORD_COUNT\" INTEGER NOT NULL ," + // 25: wordCount
                "\"IS_GRATIS\" INTEGER NOT NULL ," + // 26: isGratis
                "\"GRATIS_CHAPTER\" INTEGER NOT NULL ," + // 27: gratisChapter
                "\"BOOK_SOURCE\" INTEGER NOT NULL ," + // 28: bookSource
                "\"IS_TOGETHER\" INTEGER NOT NULL );"); // 29: isTogether
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SHELF_BOOK_USER_ID_DESC_BOOK_ID_DESC_BOOK_VERSION_DESC ON \"SHELF_BOOK\"" +
                " (\"USER_ID\" DESC,\"BOOK_ID\" DESC,\"BOOK_VERSION\" DESC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Drops only the table; SQLite removes the table's unique index along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHELF_BOOK\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, ShelfBook entity) {
        // Statements are reused across entities, so clearing first makes each null String skipped
        // below leave its parameter NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // A null _id leaves parameter 1 NULL so the AUTOINCREMENT column assigns the key; a
        // non-null one writes that exact row id.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // Parameter index is ordinal + 1: id (ordinal 1) goes to parameter 2, archiveId (ordinal
        // 2) to 3.
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getArchiveId());
        // Booleans are stored as 1 or 0, so isArchive true binds 1L; readEntity turns any non-zero
        // value back into true.
        stmt.bindLong(4, entity.getIsArchive() ? 1L: 0L);
 
        // Each String column follows the same pattern: bind when non-null, otherwise leave it NULL
        // from clearBindings, so null survives the round trip as null rather than an empty string.
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(5, userId);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(6, filePath);
        }
 
        String bookType = entity.getBookType();
        if (bookType != null) {
            stmt.bindString(7, bookType);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(8, bookId);
        }
 
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(9, bookName);
        }
 
        // bookVersion, together with userId and bookId, forms the unique index key, so a triple
        // already held by another row triggers the unique constraint.
        String bookVersion = entity.getBookVersion();
        if (bookVersion != null) {
            stmt.bindString(10, bookVersion);
        }
 
        String bookCoverUrl = entity.getBookCoverUrl();
        if (bookCoverUrl != null) {
            stmt.bindString(11, bookCoverUrl);
        }
 
        String bookClassify = entity.getBookClassify();
        if (bookClassify != null) {
            stmt.bindString(12, bookClassify);
        }
 
        String bookAuthors = entity.getBookAuthors();
        if (bookAuthors != null) {
            stmt.bindString(13, bookAuthors);
        }
 
        String translator = entity.getTranslator();
        if (translator != null) {
            stmt.bindString(14, translator);
        }
        // finishReading, isTop, isGratis and isTogether use the same 1L/0L encoding as isArchive.
        stmt.bindLong(15, entity.getFinishReading() ? 1L: 0L);
        stmt.bindLong(16, entity.getReadVisible());
 
        String progress = entity.getProgress();
        if (progress != null) {
            stmt.bindString(17, progress);
        }
 
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(18, chapterId);
        }
        stmt.bindLong(19, entity.getParagraphIndex());
        stmt.bindLong(20, entity.getElementIndex());
        // Durations and times are bound as full longs; ints such as netState and wordCount widen
        // to long without change.
        stmt.bindLong(21, entity.getReadTotalDuration());
        stmt.bindLong(22, entity.getNetState());
        // The byte widens to long with its sign, so an operateState of -1 binds -1L and reads back
        // as (byte) -1.
        stmt.bindLong(23, entity.getOperateState());
        stmt.bindLong(24, entity.getIsTop() ? 1L: 0L);
        stmt.bindLong(25, entity.getUpdateTime());
        stmt.bindLong(26, entity.getWordCount());
        stmt.bindLong(27, entity.getIsGratis() ? 1L: 0L);
        stmt.bindLong(28, entity.getGratisChapter());
        stmt.bindLong(29, entity.getBookSource());
        // The last parameter, 30, matches column 29 of the CREATE TABLE.
        stmt.bindLong(30, entity.getIsTogether() ? 1L: 0L);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, ShelfBook entity) {
        // Mirror of the SQLiteStatement overload for greenDAO's Database wrapper; both must bind
        // the same indexes in the same way.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getArchiveId());
        stmt.bindLong(4, entity.getIsArchive() ? 1L: 0L);
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(5, userId);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(6, filePath);
        }
 
        String bookType = entity.getBookType();
        if (bookType != null) {
            stmt.bindString(7, bookType);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(8, bookId);
        }
 
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(9, bookName);
        }
 
        String bookVersion = entity.getBookVersion();
        if (bookVersion != null) {
            stmt.bindString(10, bookVersion);
        }
 
        String bookCoverUrl = entity.getBookCoverUrl();
        if (bookCoverUrl != null) {
            stmt.bindString(11, bookCoverUrl);
        }
 
        String bookClassify = entity.getBookClassify();
        if (bookClassify != null) {
            stmt.bindString(12, bookClassify);
        }
 
        String bookAuthors = entity.getBookAuthors();
        if (bookAuthors != null) {
            stmt.bindString(13, bookAuthors);
        }
 
        String translator = entity.getTranslator();
        if (translator != null) {
            stmt.bindString(14, translator);
        }
        stmt.bindLong(15, entity.getFinishReading() ? 1L: 0L);
        stmt.bindLong(16, entity.getReadVisible());
 
        String progress = entity.getProgress();
        if (progress != null) {
            stmt.bindString(17, progress);
        }
 
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(18, chapterId);
        }
        stmt.bindLong(19, entity.getParagraphIndex());
        stmt.bindLong(20, entity.getElementIndex());
        stmt.bindLong(21, entity.getReadTotalDuration());
        stmt.bindLong(22, entity.getNetState());
        stmt.bindLong(23, entity.getOperateState());
        stmt.bindLong(24, entity.getIsTop() ? 1L: 0L);
        stmt.bindLong(25, entity.getUpdateTime());
        stmt.bindLong(26, entity.getWordCount());
        stmt.bindLong(27, entity.getIsGratis() ? 1L: 0L);
        stmt.bindLong(28, entity.getGratisChapter());
        stmt.bindLong(29, entity.getBookSource());
        stmt.bindLong(30, entity.getIsTogether() ? 1L: 0L);
    }

    @Override
    public Long getKey(ShelfBook entity) {
        // Returns null both for a null entity, instead of throwing, and for an entity whose _id
        // has not been set yet.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public ShelfBook readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset + 29 in Properties order, so the entity can sit
        // after other columns in a wider cursor row. Nullable columns go through isNull; NOT NULL
        // columns are read directly.
        ShelfBook entity = new ShelfBook( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // id
            cursor.getLong(offset + 2), // archiveId
            cursor.getShort(offset + 3) != 0, // isArchive
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // filePath
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // bookType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // bookId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // bookName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // bookVersion
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // bookCoverUrl
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // bookClassify
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // bookAuthors
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // translator
            cursor.getShort(offset + 14) != 0, // finishReading
            cursor.getInt(offset + 15), // readVisible
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // progress
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // chapterId
            cursor.getInt(offset + 18), // paragraphIndex
            cursor.getInt(offset + 19), // elementIndex
            cursor.getLong(offset + 20), // readTotalDuration
            cursor.getInt(offset + 21), // netState
            (byte) cursor.getShort(offset + 22), // operateState
            cursor.getShort(offset + 23) != 0, // isTop
            cursor.getLong(offset + 24), // updateTime
            cursor.getInt(offset + 25), // wordCount
            cursor.getShort(offset + 26) != 0, // isGratis
            cursor.getInt(offset + 27), // gratisChapter
            cursor.getInt(offset + 28), // bookSource
            cursor.getShort(offset + 29) != 0 // isTogether
        );
        return entity;
    }
     
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the row key at offset + 0 is read, not the id column at offset + 1.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public final Long updateKeyAfterInsert(ShelfBook entity, long rowId) {
        // Stores the SQLite-assigned row id in _id, not in id, so later updates and deletes target
        // this row while the id column keeps its own value.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public boolean hasKey(ShelfBook entity) {
        // False until _id is set, for example on a new object before its insert; the id column
        // plays no part.
        return entity.get_id() != null;
    }

    @Override
    public void readEntity(Cursor cursor, ShelfBook entity, int offset) {
        // Refills an existing instance with the same offsets and conversions as the constructing
        // readEntity, so the two must change together.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setArchiveId(cursor.getLong(offset + 2));
        // Any non-zero stored value reads as true, so a 2 written by other SQL still yields true.
        entity.setIsArchive(cursor.getShort(offset + 3) != 0);
        entity.setUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFilePath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBookType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBookId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBookName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBookVersion(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setBookCoverUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setBookClassify(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setBookAuthors(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTranslator(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setFinishReading(cursor.getShort(offset + 14) != 0);
        entity.setReadVisible(cursor.getInt(offset + 15));
        entity.setProgress(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setChapterId(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setParagraphIndex(cursor.getInt(offset + 18));
        entity.setElementIndex(cursor.getInt(offset + 19));
        entity.setReadTotalDuration(cursor.getLong(offset + 20));
        entity.setNetState(cursor.getInt(offset + 21));
        // Narrowing keeps the low 8 bits: values in -128..127 come back unchanged, while an
        // out-of-range 300 written by other SQL would read as 44.
        entity.setOperateState((byte) cursor.getShort(offset + 22));
        entity.setIsTop(cursor.getShort(offset + 23) != 0);
        entity.setUpdateTime(cursor.getLong(offset + 24));
        entity.setWordCount(cursor.getInt(offset + 25));
        entity.setIsGratis(cursor.getShort(offset + 26) != 0);
        entity.setGratisChapter(cursor.getInt(offset + 27));
        entity.setBookSource(cursor.getInt(offset + 28));
        // offset + 29 is the last column read, so a cursor row must carry at least offset + 30
        // columns for this mapping.
        entity.setIsTogether(cursor.getShort(offset + 29) != 0);
    }
}
