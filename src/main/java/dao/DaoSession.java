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

import x7.cihai_2;

import y7.a_2;

/**
* Holds one DAO per entity, each built on its own copy of the DAO config.
*/
public class DaoSession extends cihai_2 {

    /**
     * Each config is a per-session copy obtained by clone(), so per-session changes to it leave
     * the shared master map untouched.
     */
    public final z7.search_2 bookResDaoCopy;
    public final z7.search_2 chapterSignDaoCopy;
    public final z7.search_2 chapterSignCommentDaoCopy;
    public final z7.search_2 commentUserDaoCopy;
    public final z7.search_2 downloadBookDaoCopy;
    public final z7.search_2 innerBookDaoCopy;
    public final z7.search_2 innerCategoryDaoCopy;
    public final z7.search_2 innerGroupDaoCopy;
    public final z7.search_2 noteDaoCopy;
    public final z7.search_2 noteConfigDaoCopy;
    public final z7.search_2 notePageConfigDaoCopy;
    public final z7.search_2 readConfigDaoCopy;
    public final z7.search_2 readRecordBookDaoCopy;
    public final z7.search_2 readerTimeOrProgressDaoCopy;
    public final z7.search_2 sendNetInfoDaoCopy;
    public final z7.search_2 shelfBookDaoCopy;
    public final z7.search_2 shelfGroupDaoCopy;
    public final z7.search_2 tenantDaoCopy;
    public final z7.search_2 userDaoCopy;
    public final z7.search_2 userPermissionDaoCopy;

    /**
     * Each DAO is built on the matching copy above, so a DAO and its field of the same stem share
     * one config.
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
     * Requires daoConfigMap to hold an entry for every one of the twenty DAO classes; a missing
     * key makes get() return null and the clone() call throws NullPointerException, aborting
     * construction.
     */
    public DaoSession(Database db, a_2 type, Map<Class<? extends x7.search_2<?, ?>>, z7.search_2>
            daoConfigMap) {
        super(db);

        // Clone before calling d(type), so the session type is applied to this session's copy only
        // and not to the config held in daoConfigMap.
        bookResDaoCopy = daoConfigMap.get(BookResDao.class).clone();
        bookResDaoCopy.d(type);

        chapterSignDaoCopy = daoConfigMap.get(Chapter_SignDao.class).clone();
        chapterSignDaoCopy.d(type);

        chapterSignCommentDaoCopy = daoConfigMap.get(Chapter_Sign_CommentDao.class).clone();
        chapterSignCommentDaoCopy.d(type);

        commentUserDaoCopy = daoConfigMap.get(CommentUserDao.class).clone();
        commentUserDaoCopy.d(type);

        downloadBookDaoCopy = daoConfigMap.get(DownloadBookDao.class).clone();
        downloadBookDaoCopy.d(type);

        innerBookDaoCopy = daoConfigMap.get(InnerBookDao.class).clone();
        innerBookDaoCopy.d(type);

        innerCategoryDaoCopy = daoConfigMap.get(InnerCategoryDao.class).clone();
        innerCategoryDaoCopy.d(type);

        innerGroupDaoCopy = daoConfigMap.get(InnerGroupDao.class).clone();
        innerGroupDaoCopy.d(type);

        noteDaoCopy = daoConfigMap.get(NoteDao.class).clone();
        noteDaoCopy.d(type);

        noteConfigDaoCopy = daoConfigMap.get(NoteConfigDao.class).clone();
        noteConfigDaoCopy.d(type);

        notePageConfigDaoCopy = daoConfigMap.get(NotePageConfigDao.class).clone();
        notePageConfigDaoCopy.d(type);

        readConfigDaoCopy = daoConfigMap.get(ReadConfigDao.class).clone();
        readConfigDaoCopy.d(type);

        readRecordBookDaoCopy = daoConfigMap.get(ReadRecord_BookDao.class).clone();
        readRecordBookDaoCopy.d(type);

        readerTimeOrProgressDaoCopy = daoConfigMap.get(ReaderTimeOrProgressDao.class).clone();
        readerTimeOrProgressDaoCopy.d(type);

        sendNetInfoDaoCopy = daoConfigMap.get(SendNetInfoDao.class).clone();
        sendNetInfoDaoCopy.d(type);

        shelfBookDaoCopy = daoConfigMap.get(ShelfBookDao.class).clone();
        shelfBookDaoCopy.d(type);

        shelfGroupDaoCopy = daoConfigMap.get(ShelfGroupDao.class).clone();
        shelfGroupDaoCopy.d(type);

        tenantDaoCopy = daoConfigMap.get(TenantDao.class).clone();
        tenantDaoCopy.d(type);

        userDaoCopy = daoConfigMap.get(UserDao.class).clone();
        userDaoCopy.d(type);

        userPermissionDaoCopy = daoConfigMap.get(UserPermissionDao.class).clone();
        userPermissionDaoCopy.d(type);

        // The DAOs are created only after every config copy has been prepared with d(type), so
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

        // Registers each DAO under its entity class. An entity must be registered here for the
        // base class to find its DAO by class, and each class maps to exactly one DAO.
        search(BookRes.class, bookResDao);
        search(Chapter_Sign.class, chapterSignDao);
        search(Chapter_Sign_Comment.class, chapterSignCommentDao);
        search(CommentUser.class, commentUserDao);
        search(DownloadBook.class, downloadBookDao);
        search(InnerBook.class, innerBookDao);
        search(InnerCategory.class, innerCategoryDao);
        search(InnerGroup.class, innerGroupDao);
        search(Note.class, noteDao);
        search(NoteConfig.class, noteConfigDao);
        search(NotePageConfig.class, notePageConfigDao);
        search(ReadConfig.class, readConfigDao);
        search(ReadRecord_Book.class, readRecordBookDao);
        search(ReaderTimeOrProgress.class, readerTimeOrProgressDao);
        search(SendNetInfo.class, sendNetInfoDao);
        search(ShelfBook.class, shelfBookDao);
        search(ShelfGroup.class, shelfGroupDao);
        search(Tenant.class, tenantDao);
        search(User.class, userDao);
        search(UserPermission.class, userPermissionDao);
    }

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
     * Calls judian() on all twenty config copies in this session. It works only on the copies, so
     * the configs in the master map and other sessions are not affected. A table added to the
     * session must also be added to this list.
     */
    public void clearAll() {
        bookResDaoCopy.judian();
        chapterSignDaoCopy.judian();
        chapterSignCommentDaoCopy.judian();
        commentUserDaoCopy.judian();
        downloadBookDaoCopy.judian();
        innerBookDaoCopy.judian();
        innerCategoryDaoCopy.judian();
        innerGroupDaoCopy.judian();
        noteDaoCopy.judian();
        noteConfigDaoCopy.judian();
        notePageConfigDaoCopy.judian();
        readConfigDaoCopy.judian();
        readRecordBookDaoCopy.judian();
        readerTimeOrProgressDaoCopy.judian();
        sendNetInfoDaoCopy.judian();
        shelfBookDaoCopy.judian();
        shelfGroupDaoCopy.judian();
        tenantDaoCopy.judian();
        userDaoCopy.judian();
        userPermissionDaoCopy.judian();
    }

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

    public UserPermissionDao getUserPermissionDao() {
        return userPermissionDao;
    }
}
