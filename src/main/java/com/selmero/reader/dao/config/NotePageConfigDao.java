/*
 * Stores NotePageConfig objects in the SQLite table NOTE_PAGE_CONFIG through greenDAO's
 * AbstractDao: static createTable and dropTable manage the schema, bindValues writes the fourteen
 * fields by 1-based index and readEntity reads them by 0-based offset. All values map directly to
 * columns, with no converter. Besides the auto-increment _id and a UNIQUE NOTE_PAGE_ID,
 * createTable adds a unique index over the chapter id and the four position columns, so a row's
 * chapter and range must differ from every other row's unless its chapter id is NULL.
 */
package com.selmero.reader.dao.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selmero.reader.dao.bean.NotePageConfig;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import dao.DaoSession;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.AbstractDao;

import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "NOTE_PAGE_CONFIG".
*/
public class NotePageConfigDao extends AbstractDao<NotePageConfig, Long> {

    /**
     * Must equal the table name spelled out in createTable and dropTable.
     */
    public static final String TABLENAME = "NOTE_PAGE_CONFIG";

    /**
     * Properties of entity NotePageConfig.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal, matching the cursor offset in readEntity and one less
         * than the bind index in bindValues.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property NotePageId = new Property(1, long.class, "notePageId", false, "NOTE_PAGE_ID");
        /**
         * NoteId has no UNIQUE constraint, so many page configs may carry the same noteId; nothing
         * in this table checks that the value exists in NOTE.
         */
        public final static Property NoteId = new Property(2, long.class, "noteId", false, "NOTE_ID");
        public final static Property Rotation = new Property(3, int.class, "rotation", false, "ROTATION");
        public final static Property Width = new Property(4, int.class, "width", false, "WIDTH");
        public final static Property Height = new Property(5, int.class, "height", false, "HEIGHT");
        public final static Property ModelType = new Property(6, int.class, "modelType", false, "MODEL_TYPE");
        /**
         * ChapterId is the only nullable column in the unique index; SQLite treats NULLs as
         * distinct there, so rows with a null chapterId never clash on that index.
         */
        public final static Property ChapterId = new Property(7, String.class, "chapterId", false, "CHAPTER_ID");
        public final static Property ChapterName = new Property(8, String.class, "chapterName", false, "CHAPTER_NAME");
        public final static Property ChapterVersion = new Property(9, String.class, "chapterVersion", false, "CHAPTER_VERSION");
        public final static Property StartParagraph = new Property(10, int.class, "startParagraph", false, "START_PARAGRAPH");
        public final static Property EndParagraph = new Property(11, int.class, "endParagraph", false, "END_PARAGRAPH");
        public final static Property StartIndex = new Property(12, int.class, "startIndex", false, "START_INDEX");
        public final static Property EndIndex = new Property(13, int.class, "endIndex", false, "END_INDEX");
    }


    /**
     * Hands configuration and session to AbstractDao; this class keeps no state of its own.
     */
    public NotePageConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is reused for the index statement, so with ifNotExists true both
        // statements are skipped when the table and index already exist.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The table must be created before its index. The index then rejects any insert or update
        // that repeats another row's CHAPTER_ID, START_PARAGRAPH, END_PARAGRAPH, START_INDEX and
        // END_INDEX together, e.g. two rows for chapter c1 with paragraphs 2 to 4 and indexes 0 to
        // 10; a row differing in any one of the five is accepted.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTE_PAGE_CONFIG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"NOTE_PAGE_ID\" INTEGER NOT NULL UNIQUE ," + // 1: notePageId
                "\"NOTE_ID\" INTEGER NOT NULL ," + // 2: noteId
                "\"ROTATION\" INTEGER NOT NULL ," + // 3: rotation
                "\"WIDTH\" INTEGER NOT NULL ," + // 4: width
                "\"HEIGHT\" INTEGER NOT NULL ," + // 5: height
                "\"MODEL_TYPE\" INTEGER NOT NULL ," + // 6: modelType
                "\"CHAPTER_ID\" TEXT," + // 7: chapterId
                "\"CHAPTER_NAME\" TEXT," + // 8: chapterName
                "\"CHAPTER_VERSION\" TEXT," + // 9: chapterVersion
                "\"START_PARAGRAPH\" INTEGER NOT NULL ," + // 10: startParagraph
                "\"END_PARAGRAPH\" INTEGER NOT NULL ," + // 11: endParagraph
                "\"START_INDEX\" INTEGER NOT NULL ," + // 12: startIndex
                "\"END_INDEX\" INTEGER NOT NULL );"); // 13: endIndex
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_NOTE_PAGE_CONFIG_CHAPTER_ID_DESC_START_PARAGRAPH_DESC_END_PARAGRAPH_DESC_START_INDEX_DESC_END_INDEX_DESC" +
                " ON \"NOTE_PAGE_CONFIG\"" +
                " (\"CHAPTER_ID\" DESC,\"START_PARAGRAPH\" DESC,\"END_PARAGRAPH\" DESC,\"START_INDEX\" DESC,\"END_INDEX\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also removes its unique index in SQLite, so no separate DROP INDEX is
        // needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTE_PAGE_CONFIG\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, NotePageConfig entity) {
        // Clears values left from the previous entity so that a null chapterId, chapterName or
        // chapterVersion is written as NULL.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // NOTE_PAGE_ID is UNIQUE, so binding a notePageId already stored makes a plain insert
        // fail.
        stmt.bindLong(2, entity.getNotePageId());
        stmt.bindLong(3, entity.getNoteId());
        stmt.bindLong(4, entity.getRotation());
        stmt.bindLong(5, entity.getWidth());
        stmt.bindLong(6, entity.getHeight());
        stmt.bindLong(7, entity.getModelType());
 
        // A null chapterId is written as NULL, which takes the row out of the unique index's
        // duplicate check.
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(8, chapterId);
        }
 
        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(9, chapterName);
        }
 
        String chapterVersion = entity.getChapterVersion();
        if (chapterVersion != null) {
            stmt.bindString(10, chapterVersion);
        }
        // Indexes 11 to 14 are ordinals 10 to 13 plus one; these four with chapterId form the
        // unique index.
        stmt.bindLong(11, entity.getStartParagraph());
        stmt.bindLong(12, entity.getEndParagraph());
        stmt.bindLong(13, entity.getStartIndex());
        stmt.bindLong(14, entity.getEndIndex());
    }

    /**
     * Same indexes and values as the SQLiteStatement overload, through greenDAO's Database
     * abstraction; the two must be changed together.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, NotePageConfig entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getNotePageId());
        stmt.bindLong(3, entity.getNoteId());
        stmt.bindLong(4, entity.getRotation());
        stmt.bindLong(5, entity.getWidth());
        stmt.bindLong(6, entity.getHeight());
        stmt.bindLong(7, entity.getModelType());
 
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(8, chapterId);
        }
 
        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(9, chapterName);
        }
 
        String chapterVersion = entity.getChapterVersion();
        if (chapterVersion != null) {
            stmt.bindString(10, chapterVersion);
        }
        stmt.bindLong(11, entity.getStartParagraph());
        stmt.bindLong(12, entity.getEndParagraph());
        stmt.bindLong(13, entity.getStartIndex());
        stmt.bindLong(14, entity.getEndIndex());
    }

    /**
     * Returns null for a null entity, while hasKey expects a non-null one.
     */
    @Override
    public Long getKey(NotePageConfig entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /**
     * Builds a new entity from the row at offset; e.g. with offset 2, _id comes from column 2 and
     * endIndex from column 15. Only _id and the three chapter text columns are tested for NULL,
     * matching the nullable columns in createTable.
     */
    @Override 
    public NotePageConfig readEntity(Cursor cursor, int offset) {
        NotePageConfig entity = new NotePageConfig( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // notePageId
            cursor.getLong(offset + 2), // noteId
            cursor.getInt(offset + 3), // rotation
            cursor.getInt(offset + 4), // width
            cursor.getInt(offset + 5), // height
            cursor.getInt(offset + 6), // modelType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // chapterId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // chapterName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // chapterVersion
            cursor.getInt(offset + 10), // startParagraph
            cursor.getInt(offset + 11), // endParagraph
            cursor.getInt(offset + 12), // startIndex
            cursor.getInt(offset + 13) // endIndex
        );
       return entity;
    }
    
    /**
     * Copies the rowid chosen by SQLite into the entity so later updates and deletes of that
     * object target its row.
     */
    @Override
    public final Long updateKeyAfterInsert(NotePageConfig entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /**
     * Tells AbstractDao that NotePageConfig objects may be changed in place, as
     * updateKeyAfterInsert and the three-argument readEntity do.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public boolean hasKey(NotePageConfig entity) {
        return entity.get_id() != null;
    }

    /**
     * Refills every field of an existing entity from the row at offset with the same offsets as
     * the constructor form, resetting chapter fields to null when their columns are NULL.
     */
    @Override
    public void readEntity(Cursor cursor, NotePageConfig entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNotePageId(cursor.getLong(offset + 1));
        entity.setNoteId(cursor.getLong(offset + 2));
        entity.setRotation(cursor.getInt(offset + 3));
        entity.setWidth(cursor.getInt(offset + 4));
        entity.setHeight(cursor.getInt(offset + 5));
        entity.setModelType(cursor.getInt(offset + 6));
        entity.setChapterId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setChapterName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setChapterVersion(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStartParagraph(cursor.getInt(offset + 10));
        entity.setEndParagraph(cursor.getInt(offset + 11));
        entity.setStartIndex(cursor.getInt(offset + 12));
        // Offset 13 is the last column; adding one after it needs offset 14 here, bind index 15
        // and a Property with ordinal 14.
        entity.setEndIndex(cursor.getInt(offset + 13));
    }
}
