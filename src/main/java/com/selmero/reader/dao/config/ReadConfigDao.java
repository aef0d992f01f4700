/*
 * Maps ReadConfig entities to the READ_CONFIG SQLite table for greenDAO, storing a string value
 * under a group name and a name. The column order is id, groupName, name, value, and it is the
 * same in Properties, createTable, both bindValues overloads and both readEntity methods, so a
 * column change has to touch all of them. createTable must have run before greenDAO's AbstractDao
 * uses the bind and read methods for inserts, updates and queries.
 */
package com.selmero.reader.dao.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selmero.reader.dao.bean.ReadConfig;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import dao.DaoSession;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.AbstractDao;

import org.greenrobot.greendao.internal.DaoConfig;

public class ReadConfigDao extends AbstractDao<ReadConfig, Long> {

    /**
     * Must match the quoted table name in createTable, dropTable and the index statement.
     */
    public static final String TABLENAME = "READ_CONFIG";

    public static class Properties {

        /**
         * A property's ordinal plus one is its bind index, and the cursor offset plus its ordinal
         * is its read position. For example, Value has ordinal 3, so it binds at index 4 and reads
         * at offset + 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");

        public final static Property GroupName = new Property(1, String.class, "groupName", false, "GROUP_NAME");

        public final static Property Name = new Property(2, String.class, "name", false, "NAME");

        public final static Property Value = new Property(3, String.class, "value", false, "VALUE");
    }


    public ReadConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is reused for the index, so with ifNotExists a repeated call skips both
        // the table and the index instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The unique index that follows covers (GROUP_NAME, NAME), so a second insert with the
        // same non-null group and name fails. SQLite treats NULLs as distinct in a unique index,
        // so rows with a null group or name never conflict.
        db.execSQL("CREATE TABLE " + constraint + "\"READ_CONFIG\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUP_NAME\" TEXT," + // 1: groupName
                "\"NAME\" TEXT," + // 2: name
                "\"VALUE\" TEXT);"); // 3: value
        // 创建索引
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_READ_CONFIG_GROUP_NAME_DESC_NAME_DESC" +
                " ON \"READ_CONFIG\"" +
                " (\"GROUP_NAME\" DESC,\"NAME\" DESC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"READ_CONFIG\"";
        db.execSQL(sql);
    }

    /**
     * clearBindings runs first because statements are reused. Without it, a null field would keep
     * the previous entity's value instead of binding as SQL NULL.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, ReadConfig entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound so that AUTOINCREMENT assigns a new key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(2, groupName);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }
    }

    /**
     * Same binding as the SQLiteStatement overload, but for greenDAO's DatabaseStatement wrapper;
     * the two must change together.
     */
    @Override
    public final void bindValues(DatabaseStatement statement, ReadConfig entity) {
        statement.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            statement.bindLong(1, id);
        }

        String groupName = entity.getGroupName();
        if (groupName != null) {
            statement.bindString(2, groupName);
        }

        String name = entity.getName();
        if (name != null) {
            statement.bindString(3, name);
        }

        String value = entity.getValue();
        if (value != null) {
            statement.bindString(4, value);
        }
    }

    @Override
    public Long getKey(ReadConfig entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * The offset is the position of the id column in the cursor, and it can be non-zero when these
     * columns follow others. Every column here is nullable TEXT or key, so each read checks isNull
     * first.
     */
    @Override
    public ReadConfig readEntity(Cursor cursor, int offset) {
        ReadConfig entity = new ReadConfig(
                cursor.isNull(offset) ? null : cursor.getLong(offset), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // value
        );
        return entity;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    /**
     * Called with SQLite's row id after an insert; for an INTEGER PRIMARY KEY this equals _id, so
     * the entity receives its generated key.
     */
    @Override
    public final Long updateKeyAfterInsert(ReadConfig entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * A null id means the entity has no key yet, as with a new entity before updateKeyAfterInsert
     * sets it.
     */
    @Override
    public boolean hasKey(ReadConfig entity) {
        return entity.getId() != null;
    }

    /**
     * Refills an existing entity in place, using the same offsets as the constructing readEntity.
     */
    @Override
    public void readEntity(Cursor cursor, ReadConfig entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setGroupName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }
}
