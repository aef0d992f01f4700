/*
 * Maps ReaderTimeOrProgress entities to the READER_TIME_OR_PROGRESS table. Each row has reading
 * minutes, a reader time string, a progress string, two long times and a state int, keyed by user,
 * book, version, reader date and chain id. The column order is the same in Properties,
 * createTable, both bindValues overloads and both readEntity methods. A column's bind index is its
 * ordinal + 1 and its read position is offset + ordinal. Nullable strings are bound only when
 * non-null, while the int and long columns are NOT NULL and always bound.
 */
package com.selmero.reader.dao.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selmero.reader.dao.bean.ReaderTimeOrProgress;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import dao.DaoSession;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.AbstractDao;

import org.greenrobot.greendao.internal.DaoConfig;

public class ReaderTimeOrProgressDao extends AbstractDao<ReaderTimeOrProgress, Long> {

    /**
     * Must match the quoted table name in createTable, dropTable and the index statement.
     */
    public static final String TABLENAME = "READER_TIME_OR_PROGRESS";

    public static class Properties {

        /**
         * Ordinal 0 is "_id". For example, ChainId has ordinal 12, so it binds at index 13 and
         * reads at offset + 12.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");

        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");

        public final static Property BookId = new Property(2, String.class, "bookId", false, "BOOK_ID");

        /**
         * BOOK_TYPE is stored but is not part of the unique index built in createTable.
         */
        public final static Property BookType = new Property(3, String.class, "bookType", false, "BOOK_TYPE");

        /**
         *  书籍版本
         */
        public final static Property BookVersion = new Property(4, String.class, "bookVersion", false, "BOOK_VERSION");

        public final static Property ReaderDate = new Property(5, String.class, "readerDate", false, "READER_DATE");

        /**
         * The first primitive column, an INTEGER NOT NULL read with getInt without an isNull
         * check.
         */
        public final static Property ReaderMinute = new Property(6, int.class, "readerMinute", false, "READER_MINUTE");

        public final static Property ReaderTime = new Property(7, String.class, "readerTime", false, "READER_TIME");
        /**
         * 存放的是阅读进度
         */
        public final static Property Progress = new Property(8, String.class, "progress", false, "PROGRESS");

        /**
         * Time and UpdateTime are longs, bound with bindLong and read with getLong, while
         * ReaderMinute and ReaderState are ints.
         */
        public final static Property Time = new Property(9, long.class, "time", false, "TIME");

        public final static Property ReaderState = new Property(10, int.class, "readerState", false, "READER_STATE");

        public final static Property UpdateTime = new Property(11, long.class, "updateTime", false, "UPDATE_TIME");

        public final static Property ChainId = new Property(12, String.class, "chainId", false, "CHAIN_ID");
    }


    public ReaderTimeOrProgressDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // Reused for the index statement, so with ifNotExists a repeated call skips both the table
        // and the index.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The unique index that follows covers USER_ID, BOOK_ID, BOOK_VERSION, READER_DATE and
        // CHAIN_ID. Two rows that differ only in BOOK_TYPE or in the non-key columns therefore
        // conflict. Because SQLite treats NULLs as distinct, a row whose chain id or date is null
        // never conflicts.
        db.execSQL("CREATE TABLE " + constraint + "\"READER_TIME_OR_PROGRESS\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"BOOK_ID\" TEXT," + // 2: bookId
                "\"BOOK_TYPE\" TEXT," + // 3: bookType
                "\"BOOK_VERSION\" TEXT," + // 4: bookVersion
                "\"READER_DATE\" TEXT," + // 5: readerDate
                "\"READER_MINUTE\" INTEGER NOT NULL ," + // 6: readerMinute
                "\"READER_TIME\" TEXT," + // 7: readerTime
                "\"PROGRESS\" TEXT," + // 8: progress
                "\"TIME\" INTEGER NOT NULL ," + // 9: time
                "\"READER_STATE\" INTEGER NOT NULL ," + // 10: readerState
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 11: updateTime
                "\"CHAIN_ID\" TEXT);"); // 12: chainId

        // 创建索引
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_READER_TIME_OR_PROGRESS_USER_ID_DESC_BOOK_ID_DESC_BOOK_VERSION_DESC_READER_DATE_DESC_CHAIN_ID_DESC" +
                " ON \"READER_TIME_OR_PROGRESS\"" +
                " (\"USER_ID\" DESC,\"BOOK_ID\" DESC,\"BOOK_VERSION\" DESC,\"READER_DATE\" DESC,\"CHAIN_ID\" DESC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"READER_TIME_OR_PROGRESS\"";
        db.execSQL(sql);
    }

    /**
     * clearBindings resets every slot, because statements are reused; a null string field then
     * binds as NULL rather than as the previous entity's value.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, ReaderTimeOrProgress entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound so that AUTOINCREMENT assigns the key.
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

        String bookType = entity.getBookType();
        if (bookType != null) {
            stmt.bindString(4, bookType);
        }

        String bookVersion = entity.getBookVersion();
        if (bookVersion != null) {
            stmt.bindString(5, bookVersion);
        }

        String readerDate = entity.getReaderDate();
        if (readerDate != null) {
            stmt.bindString(6, readerDate);
        }
        // readerMinute has ordinal 6 and binds at 7 on every call, even when it is 0, to fill its
        // NOT NULL column.
        stmt.bindLong(7, entity.getReaderMinute());

        String readerTime = entity.getReaderTime();
        if (readerTime != null) {
            stmt.bindString(8, readerTime);
        }

        String progress = entity.getProgress();
        if (progress != null) {
            stmt.bindString(9, progress);
        }
        // Ordinals 9, 10 and 11 bind at 10, 11 and 12; these primitives need no null check.
        stmt.bindLong(10, entity.getTime());
        stmt.bindLong(11, entity.getReaderState());
        stmt.bindLong(12, entity.getUpdateTime());

        // chainId is the last column, ordinal 12 at bind index 13, and a new column would follow
        // it.
        String chainId = entity.getChainId();
        if (chainId != null) {
            stmt.bindString(13, chainId);
        }
    }

    /**
     * Same binding as the SQLiteStatement overload, for greenDAO's DatabaseStatement wrapper; keep
     * the two in step.
     */
    @Override
    public final void bindValues(DatabaseStatement statement, ReaderTimeOrProgress entity) {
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

        String bookType = entity.getBookType();
        if (bookType != null) {
            statement.bindString(4, bookType);
        }

        String bookVersion = entity.getBookVersion();
        if (bookVersion != null) {
            statement.bindString(5, bookVersion);
        }

        String readerDate = entity.getReaderDate();
        if (readerDate != null) {
            statement.bindString(6, readerDate);
        }
        statement.bindLong(7, entity.getReaderMinute());

        String readerTime = entity.getReaderTime();
        if (readerTime != null) {
            statement.bindString(8, readerTime);
        }

        String progress = entity.getProgress();
        if (progress != null) {
            statement.bindString(9, progress);
        }
        statement.bindLong(10, entity.getTime());
        statement.bindLong(11, entity.getReaderState());
        statement.bindLong(12, entity.getUpdateTime());

        String chainId = entity.getChainId();
        if (chainId != null) {
            statement.bindString(13, chainId);
        }
    }

    @Override
    public Long getKey(ReaderTimeOrProgress entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * The arguments are passed in column order, so they must match the ReaderTimeOrProgress
     * constructor's parameters. The NOT NULL columns at offset + 6, 9, 10 and 11 are read without
     * isNull.
     */
    @Override
    public ReaderTimeOrProgress readEntity(Cursor cursor, int offset) {
        ReaderTimeOrProgress entity = new ReaderTimeOrProgress(
                cursor.isNull(offset) ? null : cursor.getLong(offset), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bookId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bookType
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // bookVersion
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // readerDate
                cursor.getInt(offset + 6), // readerMinute
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // readerTime
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // progress
                cursor.getLong(offset + 9), //  time
                cursor.getInt(offset + 10), // readerState
                cursor.getLong(offset + 11), // updateTime
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // chainId
        );
        return entity;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    /**
     * The row id SQLite returns equals _id here, so the entity takes its generated key.
     */
    @Override
    public final Long updateKeyAfterInsert(ReaderTimeOrProgress entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Decides whether the entity already has a key; a null id means it has none.
     */
    @Override
    public boolean hasKey(ReaderTimeOrProgress entity) {
        return entity.getId() != null;
    }

    /**
     * Overwrites all thirteen fields of an existing entity, using the same offsets as the
     * constructing readEntity.
     */
    @Override
    public void readEntity(Cursor cursor, ReaderTimeOrProgress entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBookId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBookType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBookVersion(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setReaderDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReaderMinute(cursor.getInt(offset + 6));
        entity.setReaderTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setProgress(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTime(cursor.getLong(offset + 9));
        entity.setReaderState(cursor.getInt(offset + 10));
        entity.setUpdateTime(cursor.getLong(offset + 11));
        entity.setChainId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }
}
