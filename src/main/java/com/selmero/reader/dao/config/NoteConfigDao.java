/*
 * Maps NoteConfig objects to a ten-column SQLite table for greenDAO, which calls bindValues to
 * write a row and readKey or readEntity to build or refill an object from a cursor. Every column
 * except the _id key is NOT NULL and held in a primitive field, so _id is the only value checked
 * for null. A unique index on NOTE_ID allows at most one row per note id. As in the other DAOs,
 * Properties ordinals, column order, bind indexes and cursor offsets must stay aligned.
 */
package com.selmero.reader.dao.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selmero.reader.dao.bean.NoteConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import dao.DaoSession;

/**
 * DAO for the pen and eraser settings of a note (table NOTE_CONFIG), one row per note id.
 */
public class NoteConfigDao extends AbstractDao<NoteConfig, Long> {

    public static final String TABLENAME = "NOTE_CONFIG";

    /**
     * Properties of entity NoteConfig.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * Not the key; finding the row of a note means querying on this property rather than
         * calling load.
         */
        public final static Property NoteId = new Property(1, long.class, "noteId", false, "NOTE_ID");
        public final static Property PenType = new Property(2, int.class, "penType", false, "PEN_TYPE");
        public final static Property PenColor = new Property(3, int.class, "penColor", false, "PEN_COLOR");
        public final static Property PenWidth = new Property(4, int.class, "penWidth", false, "PEN_WIDTH");
        public final static Property PenWidthType = new Property(5, int.class, "penWidthType", false, "PEN_WIDTH_TYPE");
        public final static Property DeleteType = new Property(6, int.class, "deleteType", false, "DELETE_TYPE");
        public final static Property DeleteSize = new Property(7, int.class, "deleteSize", false, "DELETE_SIZE");
        public final static Property SelectType = new Property(8, int.class, "selectType", false, "SELECT_TYPE");
        public final static Property ClientTime = new Property(9, long.class, "clientTime", false, "CLIENT_TIME");
    }

    public NoteConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The int settings are stored as INTEGER and read back with getInt; CLIENT_TIME is a long
        // and needs getLong to keep its upper bits.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTE_CONFIG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"NOTE_ID\" INTEGER NOT NULL ," + // 1: noteId
                "\"PEN_TYPE\" INTEGER NOT NULL ," + // 2: penType
                "\"PEN_COLOR\" INTEGER NOT NULL ," + // 3: penColor
                "\"PEN_WIDTH\" INTEGER NOT NULL ," + // 4: penWidth
                "\"PEN_WIDTH_TYPE\" INTEGER NOT NULL ," + // 5: penWidthType
                "\"DELETE_TYPE\" INTEGER NOT NULL ," + // 6: deleteType
                "\"DELETE_SIZE\" INTEGER NOT NULL ," + // 7: deleteSize
                "\"SELECT_TYPE\" INTEGER NOT NULL ," + // 8: selectType
                "\"CLIENT_TIME\" INTEGER NOT NULL );"); // 9: clientTime
        // Because NOTE_ID is unique, a second insert for the same note id fails with a constraint
        // error, while INSERT OR REPLACE deletes the existing row and stores the new one under a
        // fresh _id.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_NOTE_CONFIG_NOTE_ID ON \"NOTE_CONFIG\"" +
                " (\"NOTE_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // The index is dropped together with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTE_CONFIG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NoteConfig entity) {
        // Only _id can be left unbound, which binds it as NULL so SQLite assigns the next
        // autoincrement value; clearing first stops a reused statement from keeping an earlier
        // entity's _id.
        stmt.clearBindings();
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getNoteId());
        // The int getters widen to long for bindLong; readEntity narrows them back with getInt.
        stmt.bindLong(3, entity.getPenType());
        stmt.bindLong(4, entity.getPenColor());
        stmt.bindLong(5, entity.getPenWidth());
        stmt.bindLong(6, entity.getPenWidthType());
        stmt.bindLong(7, entity.getDeleteType());
        stmt.bindLong(8, entity.getDeleteSize());
        stmt.bindLong(9, entity.getSelectType());
        stmt.bindLong(10, entity.getClientTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NoteConfig entity) {
        // Mirror of the DatabaseStatement overload for plain Android statements; keep both in
        // step.
        stmt.clearBindings();
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getNoteId());
        stmt.bindLong(3, entity.getPenType());
        stmt.bindLong(4, entity.getPenColor());
        stmt.bindLong(5, entity.getPenWidth());
        stmt.bindLong(6, entity.getPenWidthType());
        stmt.bindLong(7, entity.getDeleteType());
        stmt.bindLong(8, entity.getDeleteSize());
        stmt.bindLong(9, entity.getSelectType());
        stmt.bindLong(10, entity.getClientTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, which is 0 for a plain
        // query on this table.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public NoteConfig readEntity(Cursor cursor, int offset) {
        // Arguments are in column order, and each getInt or getLong matches the Java type of its
        // field.
        return new NoteConfig( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // noteId
            cursor.getInt(offset + 2), // penType
            cursor.getInt(offset + 3), // penColor
            cursor.getInt(offset + 4), // penWidth
            cursor.getInt(offset + 5), // penWidthType
            cursor.getInt(offset + 6), // deleteType
            cursor.getInt(offset + 7), // deleteSize
            cursor.getInt(offset + 8), // selectType
            cursor.getLong(offset + 9) // clientTime
        );
    }

    @Override
    public void readEntity(Cursor cursor, NoteConfig entity, int offset) {
        // Overwrites every field, so nothing from the object's earlier state survives.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNoteId(cursor.getLong(offset + 1));
        entity.setPenType(cursor.getInt(offset + 2));
        entity.setPenColor(cursor.getInt(offset + 3));
        entity.setPenWidth(cursor.getInt(offset + 4));
        entity.setPenWidthType(cursor.getInt(offset + 5));
        entity.setDeleteType(cursor.getInt(offset + 6));
        entity.setDeleteSize(cursor.getInt(offset + 7));
        entity.setSelectType(cursor.getInt(offset + 8));
        entity.setClientTime(cursor.getLong(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(NoteConfig entity, long rowId) {
        // For example, an entity inserted with a null _id into a table whose autoincrement counter
        // stands at 9 gets rowId 10 as its _id.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NoteConfig entity) {
        return entity != null ? entity.get_id() : null;
    }

    @Override
    public boolean hasKey(NoteConfig entity) {
        // Throws on a null entity, unlike getKey, which returns null for it.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True marks NoteConfig as mutable, as updateKeyAfterInsert and the three-argument
        // readEntity need, since both set fields on an existing object.
        return true;
    }
}
