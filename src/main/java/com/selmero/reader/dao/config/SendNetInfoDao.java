/*
 * Maps SendNetInfo objects to rows of the SEND_NET_INFO table and back through greenDAO's
 * AbstractDao. createTable and dropTable manage the schema. bindValues copies an entity's four
 * fields into statement parameters, readEntity and readKey decode a cursor row, and
 * updateKeyAfterInsert writes the new SQLite row id back into the entity. Column position is the
 * shared contract: Properties ordinal n is cursor offset n and bind parameter n + 1, so all of
 * these must change together.
 */
package com.selmero.reader.dao.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selmero.reader.dao.bean.SendNetInfo;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import dao.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "SEND_NET_INFO".
 */
public class SendNetInfoDao extends AbstractDao<SendNetInfo, Long> {

    public static final String TABLENAME = "SEND_NET_INFO";

    /**
     * Properties of entity SendNetInfo.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored in the SQLite column "_id" while the Java field is
         * id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property Json = new Property(2, String.class, "json", false, "JSON");
        public final static Property Time = new Property(3, long.class, "time", false, "TIME");
    }


    public SendNetInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS "SEND_NET_INFO" ..., so a
        // second call leaves an existing table alone instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SEND_NET_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"JSON\" TEXT," + // 2: json
                "\"TIME\" INTEGER NOT NULL );"); // 3: time
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEND_NET_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, SendNetInfo entity) {
        // Clears parameters left over from a previously bound entity, so a null id or json below
        // stays NULL rather than reusing the earlier value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, which lets the AUTOINCREMENT key pick the next row
        // id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
 
        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(3, json);
        }
        stmt.bindLong(4, entity.getTime());
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, SendNetInfo entity) {
        // Same binding as the SQLiteStatement overload, through greenDAO's Database wrapper; both
        // must bind the same indexes in the same way.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
 
        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(3, json);
        }
        stmt.bindLong(4, entity.getTime());
    }

    @Override
    public Long getKey(SendNetInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public SendNetInfo readEntity(Cursor cursor, int offset) {
        // Columns are read at offset + n so the entity can start anywhere in a wider cursor row.
        // Only id and json, the nullable columns, are checked with isNull, so a NULL JSON becomes
        // null, not an empty string.
        SendNetInfo entity = new SendNetInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // json
            cursor.getLong(offset + 3) // time
        );
        return entity;
    }
     
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public final Long updateKeyAfterInsert(SendNetInfo entity, long rowId) {
        // rowId is the id SQLite assigned on insert; storing it makes later updates and deletes of
        // this object address the same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public boolean hasKey(SendNetInfo entity) {
        return entity.getId() != null;
    }

    @Override
    public void readEntity(Cursor cursor, SendNetInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setJson(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.getLong(offset + 3));
    }
}
