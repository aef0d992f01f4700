/*
 * Sets up the SQLite schema for twenty entity tables and hands out sessions to work on it. The
 * constructor registers one DAO class per table with the greenDAO master, which builds a config
 * for each and keeps it in daoConfigMap. newSession then passes the database and that map to a
 * DaoSession. The static helpers create or drop every table on a given database, and
 * BaseOpenHelper calls the create helper when Android opens a database file that has no tables
 * yet. The same twenty DAO classes appear in createAllTables, dropAllTables and the constructor,
 * so a new entity must be added to all three lists.
 */
package dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selmero.reader.dao.config.BookResDao;
import com.selmero.reader.dao.config.Chapter_SignDao;
import com.selmero.reader.dao.config.Chapter_Sign_CommentDao;
import com.selmero.reader.dao.config.CommentUserDao;
import com.selmero.reader.dao.config.DownloadBookDao;
import com.selmero.reader.dao.config.InnerBookDao;
import com.selmero.reader.dao.config.InnerCategoryDao;
import com.selmero.reader.dao.config.InnerGroupDao;
import com.selmero.reader.dao.config.NoteConfigDao;
import com.selmero.reader.dao.config.NoteDao;
import com.selmero.reader.dao.config.NotePageConfigDao;
import com.selmero.reader.dao.config.ReadConfigDao;
import com.selmero.reader.dao.config.ReadRecord_BookDao;
import com.selmero.reader.dao.config.ReaderTimeOrProgressDao;
import com.selmero.reader.dao.config.SendNetInfoDao;
import com.selmero.reader.dao.config.ShelfBookDao;
import com.selmero.reader.dao.config.ShelfGroupDao;
import com.selmero.reader.dao.config.TenantDao;
import com.selmero.reader.dao.config.UserDao;
import com.selmero.reader.dao.config.UserPermissionDao;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 37): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the master and to the open helper. Android's open helper compares it with the
     * version stored in the database file: it calls onCreate for a new file and takes the upgrade
     * path when the stored number is lower, so raising it is what sends existing databases through
     * an upgrade.
     */
    public static final int SCHEMA_VERSION = 37;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each DAO runs its own CREATE TABLE. With ifNotExists false the statement has no IF NOT
        // EXISTS guard, so a table that already exists makes the call throw and the tables after
        // it in this list are not created.
        BookResDao.createTable(db, ifNotExists);
        Chapter_SignDao.createTable(db, ifNotExists);
        Chapter_Sign_CommentDao.createTable(db, ifNotExists);
        CommentUserDao.createTable(db, ifNotExists);
        DownloadBookDao.createTable(db, ifNotExists);
        InnerBookDao.createTable(db, ifNotExists);
        InnerCategoryDao.createTable(db, ifNotExists);
        InnerGroupDao.createTable(db, ifNotExists);
        NoteDao.createTable(db, ifNotExists);
        NoteConfigDao.createTable(db, ifNotExists);
        NotePageConfigDao.createTable(db, ifNotExists);
        ReadConfigDao.createTable(db, ifNotExists);
        ReadRecord_BookDao.createTable(db, ifNotExists);
        ReaderTimeOrProgressDao.createTable(db, ifNotExists);
        SendNetInfoDao.createTable(db, ifNotExists);
        ShelfBookDao.createTable(db, ifNotExists);
        ShelfGroupDao.createTable(db, ifNotExists);
        TenantDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        UserPermissionDao.createTable(db, ifNotExists);
    }
    
    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        // Removes every table together with its rows. With ifExists false a missing table raises
        // an error and the drops after it in this list do not run.
        BookResDao.dropTable(db, ifExists);
        Chapter_SignDao.dropTable(db, ifExists);
        Chapter_Sign_CommentDao.dropTable(db, ifExists);
        CommentUserDao.dropTable(db, ifExists);
        DownloadBookDao.dropTable(db, ifExists);
        InnerBookDao.dropTable(db, ifExists);
        InnerCategoryDao.dropTable(db, ifExists);
        InnerGroupDao.dropTable(db, ifExists);
        NoteDao.dropTable(db, ifExists);
        NoteConfigDao.dropTable(db, ifExists);
        NotePageConfigDao.dropTable(db, ifExists);
        ReadConfigDao.dropTable(db, ifExists);
        ReadRecord_BookDao.dropTable(db, ifExists);
        ReaderTimeOrProgressDao.dropTable(db, ifExists);
        SendNetInfoDao.dropTable(db, ifExists);
        ShelfBookDao.dropTable(db, ifExists);
        ShelfGroupDao.dropTable(db, ifExists);
        TenantDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        UserPermissionDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android database in greenDAO's StandardDatabase adapter so both constructors
        // end in the same registration path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration builds a DaoConfig for the class and stores it in daoConfigMap under
        // that class. DaoSession looks configs up by these keys, so a class not registered here
        // makes its lookup return null and the session constructor throw.
        registerDaoClass(BookResDao.class);
        registerDaoClass(Chapter_SignDao.class);
        registerDaoClass(Chapter_Sign_CommentDao.class);
        registerDaoClass(CommentUserDao.class);
        registerDaoClass(DownloadBookDao.class);
        registerDaoClass(InnerBookDao.class);
        registerDaoClass(InnerCategoryDao.class);
        registerDaoClass(InnerGroupDao.class);
        registerDaoClass(NoteDao.class);
        registerDaoClass(NoteConfigDao.class);
        registerDaoClass(NotePageConfigDao.class);
        registerDaoClass(ReadConfigDao.class);
        registerDaoClass(ReadRecord_BookDao.class);
        registerDaoClass(ReaderTimeOrProgressDao.class);
        registerDaoClass(SendNetInfoDao.class);
        registerDaoClass(ShelfBookDao.class);
        registerDaoClass(ShelfGroupDao.class);
        registerDaoClass(TenantDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(UserPermissionDao.class);
    }
    
    public DaoSession newSession() {
        // Uses the Session identity scope, so within one session loading the same key returns the
        // same cached object. Each call builds a new session with its own config copies.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class BaseOpenHelper extends DatabaseOpenHelper {
        public BaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Runs only for a database file that has no schema yet, so no table can already exist
            // and false is used for the IF NOT EXISTS guard.
            createAllTables(db, false);
        }
    }

    public static class DevOpenHelper extends BaseOpenHelper {
        /**
         * Only forwards its arguments; table creation comes from BaseOpenHelper.onCreate.
         */
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }
    }

}
