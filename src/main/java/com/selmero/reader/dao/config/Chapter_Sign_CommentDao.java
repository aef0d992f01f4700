/*
 * Maps Chapter_Sign_Comment objects to rows of the CHAPTER__SIGN__COMMENT table through greenDAO's
 * AbstractDao, keyed by a Long row id. The Properties ordinals, the column order in createTable,
 * the bind slots in bindValues and the cursor offsets in readEntity all follow one fixed order of
 * 28 columns. Property ordinal n is written to bind slot n+1 and read from cursor column offset+n.
 * AbstractDao calls bindValues to write a row, readEntity or readKey to load one, and
 * updateKeyAfterInsert to hand the new row id back to the object.
 */
package com.selmero.reader.dao.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selmero.reader.dao.bean.Chapter_Sign_Comment;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.Database;

import dao.DaoSession;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.AbstractDao;

import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Entity type Chapter_Sign_Comment with a Long key, which lives in the _id column at ordinal 0.
 */
public class Chapter_Sign_CommentDao extends AbstractDao<Chapter_Sign_Comment, Long> {

    /**
     * Must match the quoted table name used literally in createTable and dropTable.
     */
    public static final String TABLENAME = "CHAPTER__SIGN__COMMENT";

    /**
     * Properties of entity Chapter_Sign_Comment.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name. Id
         * is the only one flagged as primary key and maps to "_id", and every ordinal here must
         * stay in step with the column order in createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CommentUserId = new Property(1, Long.class, "commentUserId", false, "COMMENT_USER_ID");
        public final static Property BookId = new Property(2, String.class, "bookId", false, "BOOK_ID");
        public final static Property BookVersion = new Property(3, String.class, "bookVersion", false, "BOOK_VERSION");
        public final static Property BookType = new Property(4, String.class, "bookType", false, "BOOK_TYPE");
        /**
         * A primitive int, so its column is NOT NULL and bindValues always binds it, unlike the
         * boxed or String fields that may be left unbound.
         */
        public final static Property BookSource = new Property(5, int.class, "bookSource", false, "BOOK_SOURCE");
        public final static Property ChapterId = new Property(6, String.class, "chapterId", false, "CHAPTER_ID");
        public final static Property ChapterName = new Property(7, String.class, "chapterName", false, "CHAPTER_NAME");
        public final static Property ChapterVersion = new Property(8, String.class, "chapterVersion", false, "CHAPTER_VERSION");
        public final static Property CommentsCount = new Property(9, int.class, "commentsCount", false, "COMMENTS_COUNT");
        /**
         * Stored as INTEGER 1 or 0, and readEntity turns any nonzero value back into true.
         */
        public final static Property Like = new Property(10, boolean.class, "like", false, "LIKE");
        public final static Property LikesCount = new Property(11, int.class, "likesCount", false, "LIKES_COUNT");
        public final static Property NoteId = new Property(12, long.class, "noteId", false, "NOTE_ID");
        public final static Property Type = new Property(13, int.class, "type", false, "TYPE");
        public final static Property Style = new Property(14, int.class, "style", false, "STYLE");
        public final static Property StartParagraph = new Property(15, int.class, "startParagraph", false, "START_PARAGRAPH");
        public final static Property EndParagraph = new Property(16, int.class, "endParagraph", false, "END_PARAGRAPH");
        public final static Property StartIndex = new Property(17, int.class, "startIndex", false, "START_INDEX");
        public final static Property EndIndex = new Property(18, int.class, "endIndex", false, "END_INDEX");
        public final static Property ClientTime = new Property(19, long.class, "clientTime", false, "CLIENT_TIME");
        public final static Property Content = new Property(20, String.class, "content", false, "CONTENT");
        public final static Property ChapterContent = new Property(21, String.class, "chapterContent", false, "CHAPTER_CONTENT");
        public final static Property Recommend = new Property(22, String.class, "recommend", false, "RECOMMEND");
        public final static Property Star = new Property(23, long.class, "star", false, "STAR");
        public final static Property Visible = new Property(24, int.class, "visible", false, "VISIBLE");
        public final static Property RelationNoteId = new Property(25, long.class, "relationNoteId", false, "RELATION_NOTE_ID");
        /**
         * A byte kept in an INTEGER column: it is written by widening to long and read back with
         * getShort cast to byte, so a stored -5 comes back as -5.
         */
        public final static Property State = new Property(26, byte.class, "state", false, "STATE");
        /**
         * A boxed Long, so unlike the other numeric fields after ordinal 1 it may be null, and its
         * column has no NOT NULL.
         */
        public final static Property SignTag = new Property(27, Long.class, "signTag", false, "SIGN_TAG");
    }


    /**
     * Hands the table metadata and the owning session to AbstractDao; this class keeps no state of
     * its own.
     */
    public Chapter_Sign_CommentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, both the table and the index statement get "IF NOT EXISTS ",
        // so running this against an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields get NOT NULL columns, while boxed and String fields get nullable ones.
        // Inserting NULL into the AUTOINCREMENT _id makes SQLite assign a new id that is never
        // reused after a delete. The unique index created next rejects a second row with the same
        // commentUserId, bookId, bookVersion, chapterId, chapterVersion and noteId. SQLite treats
        // NULLs as distinct in a unique index, so rows with a null commentUserId or a null text
        // key never collide.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAPTER__SIGN__COMMENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"COMMENT_USER_ID\" INTEGER," + // 1: commentUserId
                "\"BOOK_ID\" TEXT," + // 2: bookId
                "\"BOOK_VERSION\" TEXT," + // 3: bookVersion
                "\"BOOK_TYPE\" TEXT," + // 4: bookType
                "\"BOOK_SOURCE\" INTEGER NOT NULL ," + // 5: bookSource
                "\"CHAPTER_ID\" TEXT," + // 6: chapterId
                "\"CHAPTER_NAME\" TEXT," + // 7: chapterName
                "\"CHAPTER_VERSION\" TEXT," + // 8: chapterVersion
                "\"COMMENTS_COUNT\" INTEGER NOT NULL ," + // 9: commentsCount
                "\"LIKE\" INTEGER NOT NULL ," + // 10: like
                "\"LIKES_COUNT\" INTEGER NOT NULL ," + // 11: likesCount
                "\"NOTE_ID\" INTEGER NOT NULL ," + // 12: noteId
                "\"TYPE\" INTEGER NOT NULL ," + // 13: type
                "\"STYLE\" INTEGER NOT NULL ," + // 14: style
                "\"START_PARAGRAPH\" INTEGER NOT NULL ," + // 15: startParagraph
                "\"END_PARAGRAPH\" INTEGER NOT NULL ," + // 16: endParagraph
                "\"START_INDEX\" INTEGER NOT NULL ," + // 17: startIndex
                "\"END_INDEX\" INTEGER NOT NULL ," + // 18: endIndex
                "\"CLIENT_TIME\" INTEGER NOT NULL ," + // 19: clientTime
                "\"CONTENT\" TEXT," + // 20: content
                "\"CHAPTER_CONTENT\" TEXT," + // 21: chapterContent
                "\"RECOMMEND\" TEXT," + // 22: recommend
                "\"STAR\" INTEGER NOT NULL ," + // 23: star
                "\"VISIBLE\" INTEGER NOT NULL ," + // 24: visible
                "\"RELATION_NOTE_ID\" INTEGER NOT NULL ," + // 25: relationNoteId
                "\"STATE\" INTEGER NOT NULL ," + // 26: state
                "\"SIGN_TAG\" INTEGER);"); // 27: signTag
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_CHAPTER__SIGN__COMMENT_COMMENT_USER_ID_DESC_BOOK_ID_DESC_BOOK_VERSION_DESC_CHAPTER_ID_DESC_CHAPTER_VERSION_DESC_NOTE_ID_DESC ON \"CHAPTER__SIGN__COMMENT\"" +
                " (\"COMMENT_USER_ID\" DESC,\"BOOK_ID\" DESC,\"BOOK_VERSION\" DESC,\"CHAPTER_ID\" DESC,\"CHAPTER_VERSION\" DESC,\"NOTE_ID\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw; SQLite removes the
        // unique index together with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAPTER__SIGN__COMMENT\"";
        db.execSQL(sql);
    }

    /**
     * Fills a reused insert or update statement for one entity. The bind slot is the property
     * ordinal plus 1, so bookSource (ordinal 5) goes to slot 6.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, Chapter_Sign_Comment entity) {
        // Clearing first is what makes a skipped nullable field go in as NULL. Without it, a
        // statement reused across entities would keep the previous entity's value in any slot
        // whose field is now null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 NULL, so SQLite assigns the id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long commentUserId = entity.getCommentUserId();
        if (commentUserId != null) {
            stmt.bindLong(2, commentUserId);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(3, bookId);
        }
 
        String bookVersion = entity.getBookVersion();
        if (bookVersion != null) {
            stmt.bindString(4, bookVersion);
        }
 
        String bookType = entity.getBookType();
        if (bookType != null) {
            stmt.bindString(5, bookType);
        }
        // Primitive values are bound unconditionally, which matches their NOT NULL columns.
        stmt.bindLong(6, entity.getBookSource());
 
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(7, chapterId);
        }
 
        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(8, chapterName);
        }
 
        String chapterVersion = entity.getChapterVersion();
        if (chapterVersion != null) {
            stmt.bindString(9, chapterVersion);
        }
        stmt.bindLong(10, entity.getCommentsCount());
        // The boolean has no direct binder, so it is stored as 1 or 0.
        stmt.bindLong(11, entity.getLike() ? 1L: 0L);
        stmt.bindLong(12, entity.getLikesCount());
        stmt.bindLong(13, entity.getNoteId());
        stmt.bindLong(14, entity.getType());
        stmt.bindLong(15, entity.getStyle());
        stmt.bindLong(16, entity.getStartParagraph());
        stmt.bindLong(17, entity.getEndParagraph());
        stmt.bindLong(18, entity.getStartIndex());
        stmt.bindLong(19, entity.getEndIndex());
        stmt.bindLong(20, entity.getClientTime());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(21, content);
        }
 
        String chapterContent = entity.getChapterContent();
        if (chapterContent != null) {
            stmt.bindString(22, chapterContent);
        }
 
        String recommend = entity.getRecommend();
        if (recommend != null) {
            stmt.bindString(23, recommend);
        }
        stmt.bindLong(24, entity.getStar());
        stmt.bindLong(25, entity.getVisible());
        stmt.bindLong(26, entity.getRelationNoteId());
        // The byte state widens to long, so -1 is stored as -1.
        stmt.bindLong(27, entity.getState());
 
        Long signTag = entity.getSignTag();
        if (signTag != null) {
            stmt.bindLong(28, signTag);
        }
    }

    /**
     * Does the same mapping as the SQLiteStatement overload, but through greenDAO's
     * DatabaseStatement wrapper. Both overloads must keep an identical slot order, or rows written
     * by one path would be read back into the wrong fields.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, Chapter_Sign_Comment entity) {
        // As in the other overload, this makes unbound nullable slots read as NULL rather than the
        // last entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long commentUserId = entity.getCommentUserId();
        if (commentUserId != null) {
            stmt.bindLong(2, commentUserId);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(3, bookId);
        }
 
        String bookVersion = entity.getBookVersion();
        if (bookVersion != null) {
            stmt.bindString(4, bookVersion);
        }
 
        String bookType = entity.getBookType();
        if (bookType != null) {
            stmt.bindString(5, bookType);
        }
        stmt.bindLong(6, entity.getBookSource());
 
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(7, chapterId);
        }
 
        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(8, chapterName);
        }
 
        String chapterVersion = entity.getChapterVersion();
        if (chapterVersion != null) {
            stmt.bindString(9, chapterVersion);
        }
        stmt.bindLong(10, entity.getCommentsCount());
        stmt.bindLong(11, entity.getLike() ? 1L: 0L);
        stmt.bindLong(12, entity.getLikesCount());
        stmt.bindLong(13, entity.getNoteId());
        stmt.bindLong(14, entity.getType());
        stmt.bindLong(15, entity.getStyle());
        stmt.bindLong(16, entity.getStartParagraph());
        stmt.bindLong(17, entity.getEndParagraph());
        stmt.bindLong(18, entity.getStartIndex());
        stmt.bindLong(19, entity.getEndIndex());
        stmt.bindLong(20, entity.getClientTime());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(21, content);
        }
 
        String chapterContent = entity.getChapterContent();
        if (chapterContent != null) {
            stmt.bindString(22, chapterContent);
        }
 
        String recommend = entity.getRecommend();
        if (recommend != null) {
            stmt.bindString(23, recommend);
        }
        stmt.bindLong(24, entity.getStar());
        stmt.bindLong(25, entity.getVisible());
        stmt.bindLong(26, entity.getRelationNoteId());
        stmt.bindLong(27, entity.getState());
 
        Long signTag = entity.getSignTag();
        if (signTag != null) {
            stmt.bindLong(28, signTag);
        }
    }

    /**
     * Reads only the primary key from the first column of this entity's block in the cursor,
     * without building the entity, and returns null when that column is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from the 28 columns starting at offset, in Properties ordinal order. The
     * offset lets the same mapping read a block that does not start at column 0, for example
     * columns 3 to 30 when offset is 3.
     */
    @Override
    public Chapter_Sign_Comment readEntity(Cursor cursor, int offset) {
        // Argument order must match the Chapter_Sign_Comment constructor's parameter order.
        // Nullable columns pass through isNull, and primitive ones are read directly. State
        // narrows getShort to byte, which leaves any value in -128..127 unchanged.
        Chapter_Sign_Comment entity = new Chapter_Sign_Comment( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // commentUserId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bookId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bookVersion
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // bookType
            cursor.getInt(offset + 5), // bookSource
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // chapterId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // chapterName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // chapterVersion
            cursor.getInt(offset + 9), // commentsCount
            cursor.getShort(offset + 10) != 0, // like
            cursor.getInt(offset + 11), // likesCount
            cursor.getLong(offset + 12), // noteId
            cursor.getInt(offset + 13), // type
            cursor.getInt(offset + 14), // style
            cursor.getInt(offset + 15), // startParagraph
            cursor.getInt(offset + 16), // endParagraph
            cursor.getInt(offset + 17), // startIndex
            cursor.getInt(offset + 18), // endIndex
            cursor.getLong(offset + 19), // clientTime
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // content
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // chapterContent
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // recommend
            cursor.getLong(offset + 23), // star
            cursor.getInt(offset + 24), // visible
            cursor.getLong(offset + 25), // relationNoteId
            (byte) cursor.getShort(offset + 26), // state
            cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27) // signTag
        );
        return entity;
    }
    
    /**
     * Receives SQLite's new row id after an insert, say 42, and writes it into the entity so later
     * updates and deletes by key find the row. It returns the same value as the key.
     */
    @Override
    public final Long updateKeyAfterInsert(Chapter_Sign_Comment entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * A null entity yields a null key here rather than an exception.
     */
    @Override
    public Long getKey(Chapter_Sign_Comment entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Tells AbstractDao that entity objects of this type are mutable, which the setter-based
     * updateKeyAfterInsert and the in-place readEntity rely on.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Unlike getKey, this dereferences the entity, so callers must pass a non-null one. It returns
     * false while the id has not been set or assigned.
     */
    @Override
    public boolean hasKey(Chapter_Sign_Comment entity) {
        return entity.getId() != null;
    }

    /**
     * Refreshes an existing object from the cursor, overwriting every field including id. It uses
     * the same offsets and conversions as the constructor-based readEntity.
     */
    @Override
    public void readEntity(Cursor cursor, Chapter_Sign_Comment entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCommentUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setBookId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBookVersion(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBookType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBookSource(cursor.getInt(offset + 5));
        entity.setChapterId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setChapterName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setChapterVersion(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCommentsCount(cursor.getInt(offset + 9));
        entity.setLike(cursor.getShort(offset + 10) != 0);
        entity.setLikesCount(cursor.getInt(offset + 11));
        entity.setNoteId(cursor.getLong(offset + 12));
        entity.setType(cursor.getInt(offset + 13));
        entity.setStyle(cursor.getInt(offset + 14));
        entity.setStartParagraph(cursor.getInt(offset + 15));
        entity.setEndParagraph(cursor.getInt(offset + 16));
        entity.setStartIndex(cursor.getInt(offset + 17));
        entity.setEndIndex(cursor.getInt(offset + 18));
        entity.setClientTime(cursor.getLong(offset + 19));
        entity.setContent(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setChapterContent(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setRecommend(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setStar(cursor.getLong(offset + 23));
        entity.setVisible(cursor.getInt(offset + 24));
        entity.setRelationNoteId(cursor.getLong(offset + 25));
        entity.setState((byte) cursor.getShort(offset + 26));
        entity.setSignTag(cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27));
    }
}
