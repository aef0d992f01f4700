/*
 * Maps InnerGroup objects to a nine-column SQLite table for greenDAO, which calls bindValues when
 * writing and readKey or readEntity when loading. The table carries two ids: the nullable _id,
 * which is the greenDAO key and the autoincremented rowid, and a required id column that an index
 * keeps unique. The bIds list has no SQL type, so the single StringListConverter turns it into a
 * text column on write and back into a list on read. Properties ordinals, column order, bind
 * indexes (ordinal plus one) and cursor offsets must stay in step.
 */
package com.selmero.reader.dao.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selmero.reader.dao.bean.InnerGroup;

import converter.StringListConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.List;

import dao.DaoSession;

/**
 * DAO for the built-in book groups (table INNER_GROUP), one row per group id.
 */
public class InnerGroupDao extends AbstractDao<InnerGroup, Long> {

    public static final String TABLENAME = "INNER_GROUP";

    /**
     * Properties of entity InnerGroup.
     */
    public static class Properties {
        /**
         * _id, not Id, carries the primary-key flag, so load and delete by key work on the row id,
         * while a lookup by group id needs a query on Id.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property ParentId = new Property(2, long.class, "parentId", false, "PARENT_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property IsTop = new Property(4, boolean.class, "isTop", false, "IS_TOP");
        public final static Property Modify = new Property(5, int.class, "modify", false, "MODIFY");
        public final static Property UpdatedTime = new Property(6, long.class, "updatedTime", false, "UPDATED_TIME");
        public final static Property Synckey = new Property(7, long.class, "synckey", false, "SYNCKEY");
        public final static Property BIds = new Property(8, String.class, "bIds", false, "B_IDS");
    }

    /**
     * One converter serves both bindValues methods and both readEntity methods, so the text that
     * is stored and the text that is parsed agree.
     */
    private final StringListConverter bIdsConverter = new StringListConverter();

    public InnerGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps SQLite from ever reusing a deleted _id, unlike the plain rowid key
        // of InnerCategoryDao.
        db.execSQL("CREATE TABLE " + constraint + "\"INNER_GROUP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"ID\" INTEGER NOT NULL ," + // 1: id
                "\"PARENT_ID\" INTEGER NOT NULL ," + // 2: parentId
                "\"NAME\" TEXT," + // 3: name
                "\"IS_TOP\" INTEGER NOT NULL ," + // 4: isTop
                "\"MODIFY\" INTEGER NOT NULL ," + // 5: modify
                "\"UPDATED_TIME\" INTEGER NOT NULL ," + // 6: updatedTime
                "\"SYNCKEY\" INTEGER NOT NULL ," + // 7: synckey
                "\"B_IDS\" TEXT);"); // 8: bIds
        // The same constraint string makes this CREATE UNIQUE INDEX IF NOT EXISTS. The index
        // rejects a second row with the same ID, while an INSERT OR REPLACE deletes the old row
        // instead, so the new row gets a fresh _id (row _id 3 with ID 42 is replaced by, say, _id
        // 4).
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_INNER_GROUP_ID ON \"INNER_GROUP\"" +
                " (\"ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops IDX_INNER_GROUP_ID along with the table, so no separate DROP INDEX is
        // needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INNER_GROUP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, InnerGroup entity) {
        // Without clearing, a null _id, name or bIds would keep the previous entity's binding on
        // this reused statement.
        stmt.clearBindings();
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getParentId());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        // Stored as 1 or 0 because SQLite has no boolean type; readEntity treats any non-zero
        // value as true.
        stmt.bindLong(5, entity.getIsTop() ? 1L : 0L);
        stmt.bindLong(6, entity.getModify());
        stmt.bindLong(7, entity.getUpdatedTime());
        stmt.bindLong(8, entity.getSynckey());
        List<String> bIds = entity.getBIds();
        if (bIds != null) {
            // A null list leaves parameter 9 unbound, so B_IDS is NULL and reads back as a null
            // list, not an empty one.
            stmt.bindString(9, bIdsConverter.convertToDatabaseValue(bIds));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, InnerGroup entity) {
        // Same bindings as the DatabaseStatement version; the two must change together.
        stmt.clearBindings();
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getParentId());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getIsTop() ? 1L : 0L);
        stmt.bindLong(6, entity.getModify());
        stmt.bindLong(7, entity.getUpdatedTime());
        stmt.bindLong(8, entity.getSynckey());
        List<String> bIds = entity.getBIds();
        if (bIds != null) {
            stmt.bindString(9, bIdsConverter.convertToDatabaseValue(bIds));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public InnerGroup readEntity(Cursor cursor, int offset) {
        // Constructor arguments must follow the column order; offset lets the entity be read from
        // a row whose columns start later, such as in a joined query.
        return new InnerGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // id
            cursor.getLong(offset + 2), // parentId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.getShort(offset + 4) != 0, // isTop
            cursor.getInt(offset + 5), // modify
            cursor.getLong(offset + 6), // updatedTime
            cursor.getLong(offset + 7), // synckey
            cursor.isNull(offset + 8) ? null : bIdsConverter.convertToEntityProperty(cursor.getString(offset + 8)) // bIds
        );
    }

    @Override
    public void readEntity(Cursor cursor, InnerGroup entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setParentId(cursor.getLong(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsTop(cursor.getShort(offset + 4) != 0);
        entity.setModify(cursor.getInt(offset + 5));
        entity.setUpdatedTime(cursor.getLong(offset + 6));
        entity.setSynckey(cursor.getLong(offset + 7));
        entity.setBIds(cursor.isNull(offset + 8) ? null : bIdsConverter.convertToEntityProperty(cursor.getString(offset + 8)));
    }

    @Override
    protected final Long updateKeyAfterInsert(InnerGroup entity, long rowId) {
        // The rowId of an insert is the new _id, since _id is the INTEGER PRIMARY KEY alias of the
        // rowid.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(InnerGroup entity) {
        return entity != null ? entity.get_id() : null;
    }

    @Override
    public boolean hasKey(InnerGroup entity) {
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
