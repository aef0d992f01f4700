/*
 * Maps CommentUser objects (an avatar string, a nickname and a Long id) to the COMMENT_USER table
 * through AbstractDao. The id is declared last, so it is ordinal 2, bind slot 3 and cursor column
 * offset+2. readKey, bindValues and both readEntity methods depend on that position, and
 * createTable must keep the same column order.
 */
package com.selmero.reader.dao.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selmero.reader.dao.bean.CommentUser;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.Database;

import dao.DaoSession;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.AbstractDao;

import org.greenrobot.greendao.internal.DaoConfig;

public class CommentUserDao extends AbstractDao<CommentUser, Long> {

    public static final String TABLENAME = "COMMENT_USER";

    /**
     * Properties of entity CommentUser.
     */
    public static class Properties {
        public final static Property Avatar = new Property(0, String.class, "avatar", false, "AVATAR");
        public final static Property NickName = new Property(1, String.class, "nickName", false, "NICK_NAME");
        /**
         * The only primary-key property; its ordinal is 2 rather than 0, which is why readKey
         * looks at offset + 2.
         */
        public final static Property Id = new Property(2, Long.class, "id", true, "_id");
    }


    public CommentUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so a null id makes SQLite pick the row
        // id, and the id of a deleted highest row can be handed out again. Avatar and nickname are
        // nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"COMMENT_USER\" (" + //
                "\"AVATAR\" TEXT," + // 0: avatar
                "\"NICK_NAME\" TEXT," + // 1: nickName
                "\"_id\" INTEGER PRIMARY KEY );"); // 2: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMENT_USER\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, CommentUser entity) {
        // Clearing makes a null avatar, nickname or id go in as NULL rather than the previous
        // entity's value.
        stmt.clearBindings();
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(1, avatar);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(2, nickName);
        }
 
        Long id = entity.getId();
        if (id != null) {
            // The id binds to slot 3 because it is the third column; leaving it unbound on insert
            // lets SQLite assign it.
            stmt.bindLong(3, id);
        }
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, CommentUser entity) {
        // Same mapping as the SQLiteStatement overload via greenDAO's DatabaseStatement, and it
        // must keep the same slot order.
        stmt.clearBindings();
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(1, avatar);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(2, nickName);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(3, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the third column of the entity's block, so it is read at offset + 2,
        // which is column 7 when offset is 5.
        return cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
    }    

    @Override
    public CommentUser readEntity(Cursor cursor, int offset) {
        CommentUser entity = new CommentUser( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // avatar
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nickName
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // id
        );
        return entity;
    }
    
    @Override
    public final Long updateKeyAfterInsert(CommentUser entity, long rowId) {
        // Stores the row id SQLite assigned on insert into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CommentUser entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public boolean hasKey(CommentUser entity) {
        // Requires a non-null entity, and returns false while the id is unset.
        return entity.getId() != null;
    }

    @Override
    public void readEntity(Cursor cursor, CommentUser entity, int offset) {
        // Overwrites all three fields in place, id last, from the same offsets the constructor
        // path uses.
        entity.setAvatar(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setNickName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }
}
