/*
 * Maps InnerCategory objects to rows of a four-column SQLite table for greenDAO. The base
 * AbstractDao calls bindValues to fill insert and update statements, and calls readKey or
 * readEntity to turn cursor rows back into objects. Column order is shared by the Properties
 * ordinals, the CREATE TABLE text, the one-based bind indexes and the zero-based cursor offsets,
 * so adding or moving a column means changing all four together. The key is the nullable id,
 * stored in the _id column, and updateKeyAfterInsert writes the row id SQLite assigned back into
 * the entity.
 */
package com.selmero.reader.dao.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selmero.reader.dao.bean.InnerCategory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import dao.DaoSession;

/**
 * DAO for the categories of the built-in books (table INNER_CATEGORY), keyed by the category id.
 */
public class InnerCategoryDao extends AbstractDao<InnerCategory, Long> {

    public static final String TABLENAME = "INNER_CATEGORY";

    /**
     * Properties of entity InnerCategory.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag make id the primary key; each ordinal is its column's cursor
         * offset and one less than its bind index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ParentId = new Property(1, long.class, "parentId", false, "PARENT_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
    }

    public InnerCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so it is the SQLite rowid and a new
        // row may reuse the id of a deleted highest row; with ifNotExists false this throws when
        // the table already exists.
        db.execSQL("CREATE TABLE " + constraint + "\"INNER_CATEGORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PARENT_ID\" INTEGER NOT NULL ," + // 1: parentId
                "\"NAME\" TEXT," + // 2: name
                "\"TYPE\" TEXT);"); // 3: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INNER_CATEGORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, InnerCategory entity) {
        // Clearing first matters because the statement is reused: a null id, name or type is left
        // unbound and so is written as NULL, not as the previous entity's value, and a NULL id
        // lets SQLite choose the rowid.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getParentId());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, InnerCategory entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getParentId());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public InnerCategory readEntity(Cursor cursor, int offset) {
        return new InnerCategory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // parentId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // type
        );
    }

    @Override
    public void readEntity(Cursor cursor, InnerCategory entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setParentId(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(InnerCategory entity, long rowId) {
        // For example, inserting an entity whose id is null into a table whose highest _id is 6
        // gives rowId 7, which becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(InnerCategory entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(InnerCategory entity) {
        // Unlike getKey this dereferences entity, so entity must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
