/*
 * Opens the app's SQLite file "yr.db" through greenDAO once and exposes its DAOs from one shared
 * DaoSession. The first getInstance call builds the helper, opens the database for writing and
 * creates the session, so all later callers share that session. Opening the database runs the
 * overridden onUpgrade when the stored schema version is lower than the code's. That hands off to
 * upgrade, where MigrationHelper migrates the listed entity tables and then one-off SQL runs for
 * specific old versions. The remaining methods are thin accessors over the session.
 */
package com.selmero.reader.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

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
import com.selmero.reader.global.rely.PluginRely;

import org.greenrobot.greendao.database.Database;

import dao.DaoMaster;
import dao.DaoSession;

public class DaoManager {
    /**
     * Volatile so the double-checked lock in getInstance never hands out a partly built manager.
     */
    public static volatile DaoManager instance;
    public final DaoSession daoSession;
    /**
     * Field initializers run before the constructor body, so the helper below already receives
     * this context.
     */
    public final Context context = PluginRely.getAppContext();

    /**
     * Private, so getInstance is the only way to build one; the constructor opens or creates the
     * database file synchronously on the calling thread.
     */
    private DaoManager() {
        //1、SQLiteOpenHelper:
        SQLiteOpenHelper helper = new DaoMaster.BaseOpenHelper(context, "yr.db", null) {
            @Override
            public void onUpgrade(Database db, int oldVersion, int newVersion) {
                upgrade(db, oldVersion, newVersion);
            }
        };
        //2、GreenDao 操作的是数据库的SQLiteDatabase而不是SQLiteOpenHelper，因此我们还需要先将其转化为SQLiteDatabase
        SQLiteDatabase db = helper.getWritableDatabase();

        //3、用相关的类创建DaoMaster对象--获取到的这个Session会话就可以开始进行增删查改
        DaoMaster daoMaster = new DaoMaster(db);
        // The session is created once here and every getter reads from it, so all DAOs share this
        // one session.
        daoSession = daoMaster.newSession();
    }

    public static DaoManager getInstance() {
        if (instance == null) {
            synchronized (DaoManager.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each building a manager and opening the database twice.
                if (instance == null) {
                    instance = new DaoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on database open when the stored version is lower; table migration comes first, so the
     * version-specific SQL below runs against the migrated schema.
     */
    private void upgrade(Database db, int oldVersion, int newVersion) {
        // The listener routes the helper's create and drop requests to the generated DaoMaster;
        // the DAO classes after it name the tables to migrate.
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, BookResDao.class, Chapter_SignDao.class, Chapter_Sign_CommentDao.class, CommentUserDao.class
                , ReadConfigDao.class, ReaderTimeOrProgressDao.class, ReadRecord_BookDao.class, SendNetInfoDao.class
                , ShelfBookDao.class, ShelfGroupDao.class, TenantDao.class, UserDao.class
                , InnerBookDao.class, InnerGroupDao.class, InnerCategoryDao.class);
        //手动添加一些需要提前修改config的操作
        if (oldVersion == 2) {
            // Matches only an exact old version: an upgrade from 2 resets every TENANT row's
            // MENU_VERSION and CHANNEL_VERSION to 0, while an upgrade from 1 or 3 skips this step.
            db.execSQL("update TENANT set MENU_VERSION=0, CHANNEL_VERSION=0");
        }
        if(oldVersion ==4){
            // Only for an upgrade from exactly 4, this removes the BOOK_RES rows of the two listed
            // book ids; an upgrade from 2 runs the TENANT reset but not this.
            db.execSQL("delete from BOOK_RES where BOOK_ID in(33933437094068926,109025064749367631)");
        }
    }

    private void sdkUpgrade(Database db, int oldVersion, int newVersion) {
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, BookResDao.class, Chapter_SignDao.class, Chapter_Sign_CommentDao.class, CommentUserDao.class
                , ReadConfigDao.class, ReaderTimeOrProgressDao.class, ReadRecord_BookDao.class, SendNetInfoDao.class, TenantDao.class, UserDao.class);
    }

    public void clear() {
        daoSession.clearAll();
    }

    /**
     * Each getter returns the DAO held by the shared session rather than building a new one.
     */
    public BookResDao getBookResDao() {
        return daoSession.getBookResDao();
    }

    public Chapter_SignDao getChapter_SignDao() {
        return daoSession.getChapterSignDao();
    }

    public Chapter_Sign_CommentDao getChapter_Sign_CommentDao() {
        return daoSession.getChapterSignCommentDao();
    }

    public CommentUserDao getCommentUserDao() {
        return daoSession.getCommentUserDao();
    }

    public DownloadBookDao getDownloadBookDao() {
        return daoSession.getDownloadBookDao();
    }

    public InnerBookDao getInnerBookDao() {
        return daoSession.getInnerBookDao();
    }

    public InnerCategoryDao getInnerCategoryDao() {
        return daoSession.getInnerCategoryDao();
    }

    public InnerGroupDao getInnerGroupDao() {
        return daoSession.getInnerGroupDao();
    }

    public NoteConfigDao getNoteConfigDao() {
        return daoSession.getNoteConfigDao();
    }

    public NoteDao getNoteDao() {
        return daoSession.getNoteDao();
    }

    public NotePageConfigDao getNotePageConfigDao() {
        return daoSession.getNotePageConfigDao();
    }

    public ReadConfigDao getReadConfigDao() {
        return daoSession.getReadConfigDao();
    }

    public ReadRecord_BookDao getReadRecord_BookDao() {
        return daoSession.getReadRecordBookDao();
    }

    public ReaderTimeOrProgressDao getReaderTimeOrProgressDao() {
        return daoSession.getReaderTimeOrProgressDao();
    }

    public SendNetInfoDao getSendNetInfoDao() {
        return daoSession.getSendNetInfoDao();
    }

    public ShelfBookDao getShelfBookDao() {
        return daoSession.getShelfBookDao();
    }

    public ShelfGroupDao getShelfGroupDao() {
        return daoSession.getShelfGroupDao();
    }

    public TenantDao getTenantDao() {
        return daoSession.getTenantDao();
    }

    public UserDao getUserDao() {
        return daoSession.getUserDao();
    }

    public UserPermissionDao getUserPermissionDao() {
        return daoSession.getUserPermissionDao();
    }
}
