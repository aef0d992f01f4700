/*
 * Persists BookRes objects in the SQLite table BOOK_RES through greenDAO's AbstractDao, which
 * calls these overrides. createTable and dropTable manage the table and a unique index on BOOK_ID
 * plus BOOK_VERSION. bindValues copies an entity into statement parameters 1 to 8. The two
 * readEntity methods and readKey copy a cursor row back, starting at a column offset. The
 * Properties ordinals, the column order in CREATE TABLE, the bind indexes (ordinal plus one) and
 * the cursor offsets (offset plus ordinal) must stay in step, so adding or reordering a column
 * means editing all of them together.
 */
package com.selmero.reader.dao.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selmero.reader.dao.bean.BookRes;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import dao.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

public class BookResDao extends AbstractDao<BookRes, Long> {

    /**
     * Must match the quoted table name in the SQL strings below, which spell the name out instead
     * of using this constant.
     */
    public static final String TABLENAME = "BOOK_RES";

    /**
     * Each Property's first argument is its column position: the bind index is that number plus
     * one and the cursor column is offset plus that number, e.g. Token is 6, so it is bound at 7
     * and read at offset + 6.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BookId = new Property(1, String.class, "bookId", false, "BOOK_ID");
        public final static Property BookVersion = new Property(2, String.class, "bookVersion", false, "BOOK_VERSION");
        public final static Property BookType = new Property(3, String.class, "bookType", false, "BOOK_TYPE");
        public final static Property BookSource = new Property(4, int.class, "bookSource", false, "BOOK_SOURCE");
        public final static Property Encrypt = new Property(5, String.class, "encrypt", false, "ENCRYPT");
        public final static Property Token = new Property(6, String.class, "token", false, "TOKEN");
        public final static Property Time = new Property(7, long.class, "time", false, "TIME");
    }


    public BookResDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix guards both the table and the index, so calling with ifNotExists true on
        // an existing database leaves both untouched instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_RES\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOK_ID\" TEXT," + // 1: bookId
                "\"BOOK_VERSION\" TEXT," + // 2: bookVersion
                "\"BOOK_TYPE\" TEXT," + // 3: bookType
                "\"BOOK_SOURCE\" INTEGER NOT NULL ," + // 4: bookSource
                "\"ENCRYPT\" TEXT," + // 5: encrypt
                "\"TOKEN\" TEXT," + // 6: token
                "\"TIME\" INTEGER NOT NULL );"); // 7: time
        // Unique over BOOK_ID and BOOK_VERSION together, so inserting a second row with the same
        // pair fails; SQLite treats NULLs as distinct here, so rows with a null bookId or
        // bookVersion are not deduplicated.
        db.execSQL("CREATE UNIQUE INDEX " + constraint +"IDX_BOOK_RES_BOOK_ID_DESC_BOOK_VERSION_DESC ON \"BOOK_RES\"" +
                " (\"BOOK_ID\" DESC,\"BOOK_VERSION\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_RES\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(SQLiteStatement stmt, BookRes entity) {
        // The statement is reused across entities, so old values must be cleared; any parameter
        // skipped below for a null field then stays NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, which lets the AUTOINCREMENT primary key pick the row
        // id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }
 
        String bookVersion = entity.getBookVersion();
        if (bookVersion != null) {
            stmt.bindString(3, bookVersion);
        }
 
        String bookType = entity.getBookType();
        if (bookType != null) {
            stmt.bindString(4, bookType);
        }
        // bookSource and time are primitives backed by NOT NULL columns, so they are always bound.
        stmt.bindLong(5, entity.getBookSource());
 
        String encrypt = entity.getEncrypt();
        if (encrypt != null) {
            stmt.bindString(6, encrypt);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(7, token);
        }
        stmt.bindLong(8, entity.getTime());
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(DatabaseStatement stmt, BookRes entity) {
        // Same binding as the SQLiteStatement overload, used when greenDAO works through its
        // Database wrapper; keep the two in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }
 
        String bookVersion = entity.getBookVersion();
        if (bookVersion != null) {
            stmt.bindString(3, bookVersion);
        }
 
        String bookType = entity.getBookType();
        if (bookType != null) {
            stmt.bindString(4, bookType);
        }
        stmt.bindLong(5, entity.getBookSource());
 
        String encrypt = entity.getEncrypt();
        if (encrypt != null) {
            stmt.bindString(6, encrypt);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(7, token);
        }
        stmt.bindLong(8, entity.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column and returns null for NULL, so an unsaved key is not reported
        // as 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BookRes readEntity(Cursor cursor, int offset) {
        BookRes entity = new BookRes( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bookVersion
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bookType
            cursor.getInt(offset + 4), // bookSource
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // encrypt
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // token
            cursor.getLong(offset + 7) // time
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(BookRes entity, long rowId) {
        // greenDAO passes the rowid SQLite assigned; writing it back lets later updates and
        // deletes of the same object find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BookRes entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public boolean hasKey(BookRes entity) {
        return entity.getId() != null;
    }

    @Override
    public void readEntity(Cursor cursor, BookRes entity, int offset) {
        // Fills an existing object in place with the same column mapping as the constructor-based
        // readEntity, so changes to one must be copied to the other.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBookVersion(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBookType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBookSource(cursor.getInt(offset + 4));
        entity.setEncrypt(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setToken(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTime(cursor.getLong(offset + 7));
    }
}
