/*
 * Builds one working set of DAOs over a shared database for the twenty tables registered by
 * DaoMaster. The constructor takes the master's config map, clones each entry and prepares the
 * clone's identity scope with the requested type. It then builds the matching DAO on that clone
 * and registers each DAO under its entity class so the session's generic entity methods can find
 * it. The configs and DAOs are exposed both as public final fields and through getters, and
 * clearAll empties the per-session caches held in the copies. Because every session works on its
 * own clones, two sessions over the same master keep separate caches.
 */
package dao;

import com.selmero.reader.dao.bean.BookRes;
import com.selmero.reader.dao.bean.Chapter_Sign;
import com.selmero.reader.dao.bean.Chapter_Sign_Comment;
import com.selmero.reader.dao.bean.CommentUser;
import com.selmero.reader.dao.bean.DownloadBook;
import com.selmero.reader.dao.bean.InnerBook;
import com.selmero.reader.dao.bean.InnerCategory;
import com.selmero.reader.dao.bean.InnerGroup;
import com.selmero.reader.dao.bean.Note;
import com.selmero.reader.dao.bean.NoteConfig;
import com.selmero.reader.dao.bean.NotePageConfig;
import com.selmero.reader.dao.bean.ReadConfig;
import com.selmero.reader.dao.bean.ReadRecord_Book;
import com.selmero.reader.dao.bean.ReaderTimeOrProgress;
import com.selmero.reader.dao.bean.SendNetInfo;
import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.dao.bean.ShelfGroup;
import com.selmero.reader.dao.bean.Tenant;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.dao.bean.UserPermission;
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

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
* Holds one DAO per entity, each built on its own copy of the DAO config.
*/
public class DaoSession extends AbstractDaoSession {

    /**
     * One config clone per table, owned by this session. clearAll works on these fields, and each
     * DAO below is built on the clone of the same name.
     */
    public final DaoConfig bookResDaoCopy;
    public final DaoConfig chapterSignDaoCopy;
    public final DaoConfig chapterSignCommentDaoCopy;
    public final DaoConfig commentUserDaoCopy;
    public final DaoConfig downloadBookDaoCopy;
    public final DaoConfig innerBookDaoCopy;
    public final DaoConfig innerCategoryDaoCopy;
    public final DaoConfig innerGroupDaoCopy;
    public final DaoConfig noteDaoCopy;
    public final DaoConfig noteConfigDaoCopy;
    public final DaoConfig notePageConfigDaoCopy;
    public final DaoConfig readConfigDaoCopy;
    public final DaoConfig readRecordBookDaoCopy;
    public final DaoConfig readerTimeOrProgressDaoCopy;
    public final DaoConfig sendNetInfoDaoCopy;
    public final DaoConfig shelfBookDaoCopy;
    public final DaoConfig shelfGroupDaoCopy;
    public final DaoConfig tenantDaoCopy;
    public final DaoConfig userDaoCopy;
    public final DaoConfig userPermissionDaoCopy;

    /**
     * Public final and set once in the constructor, so they can be read directly as well as
     * through the getters. Each DAO is tied to this session's clone, not to the master's config.
     */
    public final BookResDao bookResDao;
    public final Chapter_SignDao chapterSignDao;
    public final Chapter_Sign_CommentDao chapterSignCommentDao;
    public final CommentUserDao commentUserDao;
    public final DownloadBookDao downloadBookDao;
    public final InnerBookDao innerBookDao;
    public final InnerCategoryDao innerCategoryDao;
    public final InnerGroupDao innerGroupDao;
    public final NoteDao noteDao;
    public final NoteConfigDao noteConfigDao;
    public final NotePageConfigDao notePageConfigDao;
    public final ReadConfigDao readConfigDao;
    public final ReadRecord_BookDao readRecordBookDao;
    public final ReaderTimeOrProgressDao readerTimeOrProgressDao;
    public final SendNetInfoDao sendNetInfoDao;
    public final ShelfBookDao shelfBookDao;
    public final ShelfGroupDao shelfGroupDao;
    public final TenantDao tenantDao;
    public final UserDao userDao;
    public final UserPermissionDao userPermissionDao;

    /**
     * daoConfigMap must hold an entry for every one of the twenty DAO classes. A missing key makes
     * get return null and the clone call throw a NullPointerException, so no session is created.
     * DaoMaster.newSession passes the map its constructor filled, which has all twenty.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Keeps the database in the base session, which uses it for session-level work such as
        // running transactions.
        super(db);

        // Clone before calling initIdentityScope(type), so the session type is applied to this session's copy only
        // and not to the config held in daoConfigMap.
        bookResDaoCopy = daoConfigMap.get(BookResDao.class).clone();
        // With IdentityScopeType.Session the copy gets a cache that maps keys to loaded objects,
        // so repeated loads in this session return the same instance. With None no cache is kept.
        bookResDaoCopy.initIdentityScope(type);

        chapterSignDaoCopy = daoConfigMap.get(Chapter_SignDao.class).clone();
        // The same clone-then-init step repeats for each remaining table. The order of the tables
        // here has no effect, since every copy is independent of the others.
        chapterSignDaoCopy.initIdentityScope(type);

        chapterSignCommentDaoCopy = daoConfigMap.get(Chapter_Sign_CommentDao.class).clone();
        chapterSignCommentDaoCopy.initIdentityScope(type);

        commentUserDaoCopy = daoConfigMap.get(CommentUserDao.class).clone();
        commentUserDaoCopy.initIdentityScope(type);

        downloadBookDaoCopy = daoConfigMap.get(DownloadBookDao.class).clone();
        downloadBookDaoCopy.initIdentityScope(type);

        innerBookDaoCopy = daoConfigMap.get(InnerBookDao.class).clone();
        innerBookDaoCopy.initIdentityScope(type);

        innerCategoryDaoCopy = daoConfigMap.get(InnerCategoryDao.class).clone();
        innerCategoryDaoCopy.initIdentityScope(type);

        innerGroupDaoCopy = daoConfigMap.get(InnerGroupDao.class).clone();
        innerGroupDaoCopy.initIdentityScope(type);

        noteDaoCopy = daoConfigMap.get(NoteDao.class).clone();
        noteDaoCopy.initIdentityScope(type);

        noteConfigDaoCopy = daoConfigMap.get(NoteConfigDao.class).clone();
        noteConfigDaoCopy.initIdentityScope(type);

        notePageConfigDaoCopy = daoConfigMap.get(NotePageConfigDao.class).clone();
        notePageConfigDaoCopy.initIdentityScope(type);

        readConfigDaoCopy = daoConfigMap.get(ReadConfigDao.class).clone();
        readConfigDaoCopy.initIdentityScope(type);

        readRecordBookDaoCopy = daoConfigMap.get(ReadRecord_BookDao.class).clone();
        readRecordBookDaoCopy.initIdentityScope(type);

        readerTimeOrProgressDaoCopy = daoConfigMap.get(ReaderTimeOrProgressDao.class).clone();
        readerTimeOrProgressDaoCopy.initIdentityScope(type);

        sendNetInfoDaoCopy = daoConfigMap.get(SendNetInfoDao.class).clone();
        sendNetInfoDaoCopy.initIdentityScope(type);

        shelfBookDaoCopy = daoConfigMap.get(ShelfBookDao.class).clone();
        shelfBookDaoCopy.initIdentityScope(type);

        shelfGroupDaoCopy = daoConfigMap.get(ShelfGroupDao.class).clone();
        shelfGroupDaoCopy.initIdentityScope(type);

        tenantDaoCopy = daoConfigMap.get(TenantDao.class).clone();
        tenantDaoCopy.initIdentityScope(type);

        userDaoCopy = daoConfigMap.get(UserDao.class).clone();
        userDaoCopy.initIdentityScope(type);

        userPermissionDaoCopy = daoConfigMap.get(UserPermissionDao.class).clone();
        userPermissionDaoCopy.initIdentityScope(type);

        // The DAOs are created only after every config copy has been prepared with initIdentityScope(type), so
        // each one starts on a fully set up copy. Passing this gives each DAO a reference to its
        // owning session.
        bookResDao = new BookResDao(bookResDaoCopy, this);
        chapterSignDao = new Chapter_SignDao(chapterSignDaoCopy, this);
        chapterSignCommentDao = new Chapter_Sign_CommentDao(chapterSignCommentDaoCopy, this);
        commentUserDao = new CommentUserDao(commentUserDaoCopy, this);
        downloadBookDao = new DownloadBookDao(downloadBookDaoCopy, this);
        innerBookDao = new InnerBookDao(innerBookDaoCopy, this);
        innerCategoryDao = new InnerCategoryDao(innerCategoryDaoCopy, this);
        innerGroupDao = new InnerGroupDao(innerGroupDaoCopy, this);
        noteDao = new NoteDao(noteDaoCopy, this);
        noteConfigDao = new NoteConfigDao(noteConfigDaoCopy, this);
        notePageConfigDao = new NotePageConfigDao(notePageConfigDaoCopy, this);
        readConfigDao = new ReadConfigDao(readConfigDaoCopy, this);
        readRecordBookDao = new ReadRecord_BookDao(readRecordBookDaoCopy, this);
        readerTimeOrProgressDao = new ReaderTimeOrProgressDao(readerTimeOrProgressDaoCopy, this);
        sendNetInfoDao = new SendNetInfoDao(sendNetInfoDaoCopy, this);
        shelfBookDao = new ShelfBookDao(shelfBookDaoCopy, this);
        shelfGroupDao = new ShelfGroupDao(shelfGroupDaoCopy, this);
        tenantDao = new TenantDao(tenantDaoCopy, this);
        userDao = new UserDao(userDaoCopy, this);
        userPermissionDao = new UserPermissionDao(userPermissionDaoCopy, this);

        // Maps each entity class to its DAO so session-wide calls such as insert(entity) or
        // load(class, key) can pick the DAO from the object's class. An entity class without an
        // entry here cannot be used through those calls.
        registerDao(BookRes.class, bookResDao);
        registerDao(Chapter_Sign.class, chapterSignDao);
        registerDao(Chapter_Sign_Comment.class, chapterSignCommentDao);
        registerDao(CommentUser.class, commentUserDao);
        registerDao(DownloadBook.class, downloadBookDao);
        registerDao(InnerBook.class, innerBookDao);
        registerDao(InnerCategory.class, innerCategoryDao);
        registerDao(InnerGroup.class, innerGroupDao);
        registerDao(Note.class, noteDao);
        registerDao(NoteConfig.class, noteConfigDao);
        registerDao(NotePageConfig.class, notePageConfigDao);
        registerDao(ReadConfig.class, readConfigDao);
        registerDao(ReadRecord_Book.class, readRecordBookDao);
        registerDao(ReaderTimeOrProgress.class, readerTimeOrProgressDao);
        registerDao(SendNetInfo.class, sendNetInfoDao);
        registerDao(ShelfBook.class, shelfBookDao);
        registerDao(ShelfGroup.class, shelfGroupDao);
        registerDao(Tenant.class, tenantDao);
        registerDao(User.class, userDao);
        registerDao(UserPermission.class, userPermissionDao);
    }

    /**
     * Returns the same DAO instance for the whole life of the session, sharing the session's cache
     * for this table.
     */
    public Chapter_SignDao getChapterSignDao() {
        return chapterSignDao;
    }

    public Chapter_Sign_CommentDao getChapterSignCommentDao() {
        return chapterSignCommentDao;
    }

    public CommentUserDao getCommentUserDao() {
        return commentUserDao;
    }

    public BookResDao getBookResDao() {
        return bookResDao;
    }

    public DownloadBookDao getDownloadBookDao() {
        return downloadBookDao;
    }

    public InnerBookDao getInnerBookDao() {
        return innerBookDao;
    }

    public InnerCategoryDao getInnerCategoryDao() {
        return innerCategoryDao;
    }

    public InnerGroupDao getInnerGroupDao() {
        return innerGroupDao;
    }

    public NoteConfigDao getNoteConfigDao() {
        return noteConfigDao;
    }

    public NoteDao getNoteDao() {
        return noteDao;
    }

    public NotePageConfigDao getNotePageConfigDao() {
        return notePageConfigDao;
    }

    /**
     * Calls clearIdentityScope() on all twenty config copies in this session. It works only on the copies, so
     * the configs in the master map and other sessions are not affected. A table added to the
     * session must also be added to this list.
     */
    public void clearAll() {
        // Clearing drops cached objects only; rows in the database are untouched. Entities still
        // held by callers keep their state, but a later load builds a new object from the row
        // instead of returning the old one.
        bookResDaoCopy.clearIdentityScope();
        chapterSignDaoCopy.clearIdentityScope();
        chapterSignCommentDaoCopy.clearIdentityScope();
        commentUserDaoCopy.clearIdentityScope();
        downloadBookDaoCopy.clearIdentityScope();
        innerBookDaoCopy.clearIdentityScope();
        innerCategoryDaoCopy.clearIdentityScope();
        innerGroupDaoCopy.clearIdentityScope();
        noteDaoCopy.clearIdentityScope();
        noteConfigDaoCopy.clearIdentityScope();
        notePageConfigDaoCopy.clearIdentityScope();
        readConfigDaoCopy.clearIdentityScope();
        readRecordBookDaoCopy.clearIdentityScope();
        readerTimeOrProgressDaoCopy.clearIdentityScope();
        sendNetInfoDaoCopy.clearIdentityScope();
        shelfBookDaoCopy.clearIdentityScope();
        shelfGroupDaoCopy.clearIdentityScope();
        tenantDaoCopy.clearIdentityScope();
        userDaoCopy.clearIdentityScope();
        userPermissionDaoCopy.clearIdentityScope();
    }

    /**
     * Returns the DAO built on readConfigDaoCopy, so anything it has cached is emptied by
     * clearAll.
     */
    public ReadConfigDao getReadConfigDao() {
        return readConfigDao;
    }

    public ReadRecord_BookDao getReadRecordBookDao() {
        return readRecordBookDao;
    }

    public ReaderTimeOrProgressDao getReaderTimeOrProgressDao() {
        return readerTimeOrProgressDao;
    }

    public SendNetInfoDao getSendNetInfoDao() {
        return sendNetInfoDao;
    }

    public ShelfBookDao getShelfBookDao() {
        return shelfBookDao;
    }

    public ShelfGroupDao getShelfGroupDao() {
        return shelfGroupDao;
    }

    public TenantDao getTenantDao() {
        return tenantDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    /**
     * Returns the DAO whose cache lives in userPermissionDaoCopy, so clearAll also empties what
     * this DAO has loaded.
     */
    public UserPermissionDao getUserPermissionDao() {
        return userPermissionDao;
    }
}
