/*
 * Maps ShelfGroup objects to rows of the SHELF_GROUP table and back, by way of greenDAO's
 * AbstractDao. The twelve columns appear in the same order in several places: the Properties
 * ordinals, the column list in createTable, the 1-based bind indexes in both bindValues overloads,
 * and the cursor offsets in both readEntity methods. Any column change must therefore be made in
 * all of them. On insert, AbstractDao binds the fields through bindValues and then calls
 * updateKeyAfterInsert to copy the SQLite row id back into the object. Loads rebuild objects
 * through readEntity.
 */
package com.selmero.reader.dao.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selmero.reader.dao.bean.ShelfGroup;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import dao.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The key type is Long, so an unsaved group can carry a null id; hasKey and getKey rely on that
 * null.
 */
public class ShelfGroupDao extends AbstractDao<ShelfGroup, Long> {

    /**
     * createTable and dropTable, and the index name, spell this table name out as literals rather
     * than using the constant, so a rename has to change each string.
     */
    public static final String TABLENAME = "SHELF_GROUP";

    /**
     * Properties of entity ShelfGroup.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal: readEntity reads a property at offset +
         * ordinal and bindValues binds it at ordinal + 1. For example, NetState (5) is read at
         * offset+5 and bound at index 6. Only Id is flagged as the primary key, and it maps to
         * "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property ArchiveId = new Property(2, Long.TYPE, "archiveId", false, "ARCHIVE_ID");
        public final static Property ParentId = new Property(3, Long.TYPE, "parentId", false, "PARENT_ID");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property NetState = new Property(5, Integer.TYPE, "netState", false, "NET_STATE");
        /**
         * A Java byte stored in an INTEGER column; reading casts the short back to byte, so a
         * stored 200 would come back as -56.
         */
        public final static Property OperateState = new Property(6, Byte.TYPE, "operateState", false, "OPERATE_STATE");
        /**
         * Stored as 0 or 1; on reading, any nonzero value becomes true.
         */
        public final static Property IsTop = new Property(7, Boolean.TYPE, "isTop", false, "IS_TOP");
        public final static Property UpdateTime = new Property(8, Long.TYPE, "updateTime", false, "UPDATE_TIME");
        public final static Property ReadVisible = new Property(9, Integer.TYPE, "readVisible", false, "READ_VISIBLE");
        public final static Property IsEdit = new Property(10, Integer.TYPE, "isEdit", false, "IS_EDIT");
        public final static Property Type = new Property(11, Integer.TYPE, "type", false, "TYPE");
    }


    public ShelfGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same guard is applied to both the table and the index statement, so calling with
        // true on an existing schema leaves it untouched, while false makes a second call fail on
        // CREATE TABLE.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT stops SQLite from reusing ids, even after the highest row is deleted. Only
        // USER_ID and NAME are nullable, matching the null checks in bindValues. The unique index
        // rejects a second row with the same USER_ID, NAME and ARCHIVE_ID, but SQLite treats NULLs
        // as distinct there, so rows with a null USER_ID or NAME never collide.
        db.execSQL("CREATE TABLE " + constraint + "\"SHELF_GROUP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"ARCHIVE_ID\" INTEGER NOT NULL ," + // 2: archiveId
                "\"PARENT_ID\" INTEGER NOT NULL ," + // 3: parentId
                "\"NAME\" TEXT," + // 4: name
                "\"NET_STATE\" INTEGER NOT NULL ," + // 5: netState
                "\"OPERATE_STATE\" INTEGER NOT NULL ," + // 6: operateState
                "\"IS_TOP\" INTEGER NOT NULL ," + // 7: isTop
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 8: updateTime
                "\"READ_VISIBLE\" INTEGER NOT NULL ," + // 9: readVisible
                "\"IS_EDIT\" INTEGER NOT NULL ," + // 10: isEdit
                "\"TYPE\" INTEGER NOT NULL );"); // 11: type
        // 创建 联合唯一索引
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SHELF_GROUP_USER_ID_DESC_NAME_DESC_ARCHIVE_ID_DESC " +
                "ON \"SHELF_GROUP\" (\"USER_ID\" DESC,\"NAME\" DESC,\"ARCHIVE_ID\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, a missing table makes execSQL throw; dropping the table also
        // removes its unique index.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHELF_GROUP\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, ShelfGroup entity) {
        // The compiled statement is reused across rows, so clearing is needed: a null userId or
        // name is left unbound and is written as NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, so SQLite assigns the next row id to the INTEGER PRIMARY KEY,
        // and updateKeyAfterInsert then stores it on the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getArchiveId());
        stmt.bindLong(4, entity.getParentId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        stmt.bindLong(6, entity.getNetState());
        stmt.bindLong(7, entity.getOperateState());
        // true is written as 1 and false as 0.
        stmt.bindLong(8, entity.getIsTop() ? 1L: 0L);
        stmt.bindLong(9, entity.getUpdateTime());
        stmt.bindLong(10, entity.getReadVisible());
        stmt.bindLong(11, entity.getIsEdit());
        stmt.bindLong(12, entity.getType());
    }

    /**
     * Binds the same way as the DatabaseStatement overload, but against Android's SQLiteStatement;
     * both must keep the same index order and null handling.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, ShelfGroup entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getArchiveId());
        stmt.bindLong(4, entity.getParentId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        stmt.bindLong(6, entity.getNetState());
        stmt.bindLong(7, entity.getOperateState());
        stmt.bindLong(8, entity.getIsTop() ? 1L: 0L);
        stmt.bindLong(9, entity.getUpdateTime());
        stmt.bindLong(10, entity.getReadVisible());
        stmt.bindLong(11, entity.getIsEdit());
        stmt.bindLong(12, entity.getType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column; a NULL yields null, whereas getLong alone would return 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ShelfGroup readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the twelve columns starting at offset, which lets this table's
        // columns begin partway through a wider row. Only id, userId and name are null-checked,
        // because the other columns are NOT NULL.
        ShelfGroup entity = new ShelfGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getLong(offset + 2), // archiveId
            cursor.getLong(offset + 3), // parentId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.getInt(offset + 5), // netState
            (byte) cursor.getShort(offset + 6), // operateState
            cursor.getShort(offset + 7) != 0, // isTop
            cursor.getLong(offset + 8), // updateTime
            cursor.getInt(offset + 9), // readVisible
            cursor.getInt(offset + 10), // isEdit
            cursor.getInt(offset + 11) // type
        );
        return entity;
    }
    
    @Override
    public final Long updateKeyAfterInsert(ShelfGroup entity, long rowId) {
        // Gives the caller's object the key it was stored under; for example, a null id becomes 42
        // when SQLite assigns row 42.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ShelfGroup entity) {
        // Tolerates a null entity, whereas hasKey calls entity.getId() without a check.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao issue UPDATE statements for ShelfGroup rows.
        return true;
    }

    @Override
    public boolean hasKey(ShelfGroup entity) {
        // True once an id is present, whether the caller set it or updateKeyAfterInsert copied it
        // in.
        return entity.getId() != null;
    }

    @Override
    public void readEntity(Cursor cursor, ShelfGroup entity, int offset) {
        // Refills an existing entity in place, using the same offset mapping as the
        // constructor-based readEntity, so the two must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setArchiveId(cursor.getLong(offset + 2));
        entity.setParentId(cursor.getLong(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNetState(cursor.getInt(offset + 5));
        entity.setOperateState((byte) cursor.getShort(offset + 6));
        entity.setIsTop(cursor.getShort(offset + 7) != 0);
        entity.setUpdateTime(cursor.getLong(offset + 8));
        entity.setReadVisible(cursor.getInt(offset + 9));
        entity.setIsEdit(cursor.getInt(offset + 10));
        entity.setType(cursor.getInt(offset + 11));
    }
}
