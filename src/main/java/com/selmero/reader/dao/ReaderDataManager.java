/*
 * Gives the reader one shared entry point to its local greenDAO tables: grouped reading settings,
 * per-user reading-position records, chapter notes (Chapter_Sign), comments on those notes, and
 * comment users. Every method builds a query or write on one of five DAOs that the constructor
 * fetches from DaoManager. Writes to a reading position can also forward the new position to
 * ShelfDataManager. The pruning queries ask InnerDataManager, DownloadBookManager and
 * ShelfDataManager which books to keep. Reading records are scoped by the user id from
 * UserDataManager, and syncOtherUserToCurrentUser copies one user's rows to the current user.
 */
package com.selmero.reader.dao;

import android.text.TextUtils;

import com.selmero.reader.dao.bean.Chapter_Sign;
import com.selmero.reader.dao.bean.Chapter_Sign_Comment;
import com.selmero.reader.dao.bean.CommentUser;
import com.selmero.reader.dao.bean.ReadConfig;
import com.selmero.reader.dao.bean.ReadRecord_Book;
import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.dao.config.Chapter_SignDao;
import com.selmero.reader.dao.config.Chapter_Sign_CommentDao;
import com.selmero.reader.dao.config.CommentUserDao;
import com.selmero.reader.dao.config.ReadConfigDao;
import com.selmero.reader.dao.config.ReadRecord_BookDao;
import com.selmero.reader.global.rely.PluginRely;

import java.util.ArrayList;
import java.util.List;

public class ReaderDataManager {
    /**
     * Declared volatile so that the double-checked locking in getInstance cannot publish a partly
     * built object to another thread.
     */
    public static volatile ReaderDataManager instance;

    /**
     * The DAOs are fetched once and shared by all methods; they are final and never replaced for
     * the life of the singleton.
     */
    public final ReadConfigDao readConfigDao;
    public final ReadRecord_BookDao readRecordBookDao;
    public final Chapter_Sign_CommentDao chapterSignCommentDao;
    public final Chapter_SignDao chapterSignDao;
    public final CommentUserDao commentUserDao;


    /**
     * DaoManager must already be able to supply its DAOs when getInstance is first called, because
     * they are read only here.
     */
    private ReaderDataManager(){
        readConfigDao =  DaoManager.getInstance().getReadConfigDao();
        readRecordBookDao =  DaoManager.getInstance().getReadRecord_BookDao();
        chapterSignCommentDao = DaoManager.getInstance().getChapter_Sign_CommentDao();
        chapterSignDao = DaoManager.getInstance().getChapter_SignDao();
        commentUserDao = DaoManager.getInstance().getCommentUserDao();
    }


    /**
     * The first null check avoids taking the lock once the instance exists. The second check,
     * inside the lock, stops two threads that both saw null from each creating an instance.
     */
    public static ReaderDataManager getInstance() {
        if (instance == null){
            synchronized (ReaderDataManager.class) {
                if (instance == null){
                    instance = new ReaderDataManager();
                }
            }
        }
        return instance;
    }

    /** 更新阅读设置*/
    public void updateReadConfig(boolean presence,String groupName,String name,String value){
        // A setting is identified by its (groupName, name) pair. unique() gives null when no row
        // matches, and that null selects the insert branch below.
        ReadConfig readConfig = readConfigDao.queryBuilder().where(ReadConfigDao.Properties.GroupName.eq(groupName), ReadConfigDao.Properties.Name.eq(name)).build().unique();
        if(readConfig != null){
            // The loaded row keeps its key, so update rewrites only the value of that same row.
            readConfig.setValue(value);
            readConfigDao.update(readConfig);
        }else{
            // No row exists for the pair yet, so a new one is built from the three strings and
            // written.
            readConfig = new ReadConfig();
            readConfig.setGroupName(groupName);
            readConfig.setName(name);
            readConfig.setValue(value);
            readConfigDao.insertOrReplace(readConfig);
        }
    }

    /** 查询阅读设置*/
    public ReadConfig queryReadConfig(String groupName, String name){
        return readConfigDao.queryBuilder().where(ReadConfigDao.Properties.GroupName.eq(groupName),ReadConfigDao.Properties.Name.eq(name)).build().unique();
    }




    /**
     * Convenience overload that passes presence = true, so every call through it also forwards the
     * position to the shelf.
     */
    public ReadRecord_Book insertReadRecord_book(String bookId, String bookName, String bookType, String bookVersion, int bookSource, int wordCount,
                                                 String cove, String chapterId, String chapterVersion, String chapterName, int paraIndex, int elemIndex, String progress,String realProgress){
        return insertReadRecord_book(true,bookId,bookName,bookType,bookVersion,bookSource,wordCount,cove,chapterId,chapterVersion,chapterName,paraIndex,elemIndex,progress,realProgress);
    }

    /**
     * Builds a fresh record from the arguments, stamps it with the current user and the current
     * time, writes it, and returns it with the row id the DAO reported. The presence flag decides
     * whether ShelfDataManager hears about the new position.
     */
    public ReadRecord_Book insertReadRecord_book(boolean presence, String bookId, String bookName, String bookType, String bookVersion, int bookSource, int wordCount,
                                    String cove, String chapterId, String chapterVersion, String chapterName, int paraIndex, int elemIndex, String progress,String realProgress){
        ReadRecord_Book readRecord_book = new ReadRecord_Book();

        // Appending "" turns the numeric user id into text for the string UserId column; for
        // example, 42 becomes "42".
        readRecord_book.setUserId(UserDataManager.getInstance().getUserId()+"");
        readRecord_book.setBookId(bookId);
        readRecord_book.setBookName(bookName);
        readRecord_book.setBookType(bookType);
        readRecord_book.setBookVersion(bookVersion);
        readRecord_book.setBookSource(bookSource);
        readRecord_book.setWordCount(wordCount);
        readRecord_book.setCove(cove);
        readRecord_book.setChapterId(chapterId);
        readRecord_book.setChapterVersion(chapterVersion);
        readRecord_book.setChapterName(chapterName);
        readRecord_book.setParaIndex(paraIndex);
        readRecord_book.setElemIndex(elemIndex);
        // A null or empty progress is stored as "0". The same normalised value is later sent to
        // the shelf, so the record and the shelf agree.
        String progressValue = TextUtils.isEmpty(progress) ? "0" : progress;
        readRecord_book.setProgress(progressValue);
        // An empty realProgress is not written, so the field keeps whatever default the new object
        // has.
        if(!TextUtils.isEmpty(realProgress)){
            readRecord_book.setRealProgress(realProgress);
        }
        // This timestamp is what syncBookProgress compares with a shelf book's update time to
        // decide which side is newer.
        readRecord_book.setTime(System.currentTimeMillis());

        // The row id returned by insertOrReplace is stored back on the object, so later update
        // calls on it hit the same row.
        Long result = insertReadRecord_book(readRecord_book);
        readRecord_book.setId(result);
        if(presence){
            ShelfDataManager.getInstance().updateShelf_progress_send(bookId,bookVersion,chapterId,paraIndex,elemIndex,progressValue);
        }
        return readRecord_book;
    }

    /** 插入或者更新阅读记录*/
    public Long insertReadRecord_book(ReadRecord_Book readRecord_book){
        // Returns the row id that greenDAO reports for the inserted or replaced row.
        return readRecordBookDao.insertOrReplace(readRecord_book);
    }

    /** 更新阅读记录*/
    public void updateReadRecord_book(ReadRecord_Book readRecord_book){
        // Rewrites the row by its key and then always pushes the record's position to the shelf;
        // unlike the insert path, there is no flag to skip that.
        readRecordBookDao.update(readRecord_book);
        ShelfDataManager.getInstance().updateShelf_progress_send(readRecord_book.getBookId(),readRecord_book.getBookVersion(),readRecord_book.getChapterId(),readRecord_book.getParaIndex(),readRecord_book.getElemIndex(),readRecord_book.getProgress());
    }

    /** 查询阅读记录*/
    public ReadRecord_Book queryReaderRecord(String bookId, String bookType, String bookVersion){
        // Empty type and version fall back to "epub" and "1.0". For example,
        // queryReaderRecord("b1", null, "") searches for type "epub" and version "1.0" for the
        // current user, and returns null when no row matches.
        if(TextUtils.isEmpty(bookVersion)){
            bookVersion = "1.0";
        }
        if(TextUtils.isEmpty(bookType)){
            bookType = "epub";
        }
        return readRecordBookDao.queryBuilder().where(
                ReadRecord_BookDao.Properties.UserId.eq(UserDataManager.getInstance().getUserId()),
                ReadRecord_BookDao.Properties.BookId.eq(bookId),
                ReadRecord_BookDao.Properties.BookType.eq(bookType),
                ReadRecord_BookDao.Properties.BookVersion.eq(bookVersion)).build().unique();
    }

    /** 查询阅读记录*/
    public ReadRecord_Book queryReaderRecord(String userId, String bookId, String bookType, String bookVersion){
        // Same lookup and defaults as the overload above, but for an explicit user id instead of
        // the logged-in user.
        if(TextUtils.isEmpty(bookVersion)){
            bookVersion = "1.0";
        }
        if(TextUtils.isEmpty(bookType)){
            bookType = "epub";
        }
        return readRecordBookDao.queryBuilder().where(
                ReadRecord_BookDao.Properties.UserId.eq(userId),
                ReadRecord_BookDao.Properties.BookId.eq(bookId),
                ReadRecord_BookDao.Properties.BookType.eq(bookType),
                ReadRecord_BookDao.Properties.BookVersion.eq(bookVersion)).build().unique();
    }

    /** 删除阅读记录*/
    public void deleteReaderRecord(List<ReadRecord_Book> list){
        // Deletes every given record inside a single transaction.
        readRecordBookDao.deleteInTx(list);
    }

    /** 查询阅读记录*/
    public List<ReadRecord_Book> queryReaderRecord_noInner(){
        // A null or empty result is returned as it is. Otherwise the result is a new list of the
        // current user's records whose book is neither built in (InnerDataManager) nor downloaded
        // (DownloadBookManager).
        List<ReadRecord_Book> list = readRecordBookDao.queryBuilder().where(ReadRecord_BookDao.Properties.UserId.eq(UserDataManager.getInstance().getUserId())).build().list();
        if(list == null || list.isEmpty()){
            return list;
        }
        // Holds the records that survive both checks; removeALLRes uses this list to choose which
        // book resources to delete.
        List<ReadRecord_Book> deleteList = new ArrayList<>();
        for(ReadRecord_Book readRecord_book : list){
            if(InnerDataManager.getInstance().queryBook_bookId(readRecord_book.getBookId()) != null){
                continue;
            }
            if(DownloadBookManager.getInstance().query_book(readRecord_book.getBookId()) != null){
                continue;
            }
            deleteList.add(readRecord_book);
        }
        return deleteList;
    }

    /** 查询阅读记录*/
    public List<ReadRecord_Book> queryReaderRecord_noShelfOrInner(){
        // Applies the same filtering as queryReaderRecord_noInner, plus a first check that also
        // keeps out any book whose id and version are on the shelf.
        List<ReadRecord_Book> list = readRecordBookDao.queryBuilder().where(ReadRecord_BookDao.Properties.UserId.eq(UserDataManager.getInstance().getUserId())).build().list();
        if(list == null || list.isEmpty()){
            return list;
        }
        List<ReadRecord_Book> deleteList = new ArrayList<>();
        for(ReadRecord_Book readRecord_book : list){
            if(ShelfDataManager.getInstance().isShelf(readRecord_book.getBookId(),readRecord_book.getBookVersion())){
                continue;
            }
            if(InnerDataManager.getInstance().queryBook_bookId(readRecord_book.getBookId()) != null){
                continue;
            }
            if(DownloadBookManager.getInstance().query_book(readRecord_book.getBookId()) != null){
                continue;
            }
            deleteList.add(readRecord_book);
        }
        return deleteList;
    }

    /** 查询阅读记录*/
    public List<ReadRecord_Book> queryAllReaderRecord(){
        // Returns all of the current user's records with no filtering; greenDAO list() returns an
        // empty list when nothing matches.
        return readRecordBookDao.queryBuilder().where(ReadRecord_BookDao.Properties.UserId.eq(UserDataManager.getInstance().getUserId())).build().list();
    }


    /** 删除非内置、非下载书籍的资源*/
    public void removeALLRes(){
        // Calls PluginRely.deleteOne for each book id that is neither built in nor downloaded.
        // Shelf membership is not checked here, and the reading-record rows themselves stay in the
        // table.
        List<ReadRecord_Book> deleteList = queryReaderRecord_noInner();
        for(ReadRecord_Book readRecord_book : deleteList){
            PluginRely.deleteOne(readRecord_book.getBookId());
        }
    }


    public List<ReadRecord_Book> random(int num){
        // Picks up to num epub records with BookSource 0 in random order using SQLite's RANDOM().
        // There is no user filter, so records of any user can be returned.
        return readRecordBookDao.queryBuilder().where(ReadRecord_BookDao.Properties.BookType.eq("epub"),ReadRecord_BookDao.Properties.BookSource.eq(0)).orderRaw("RANDOM()").limit(num).list();
    }



    /** 获取笔记*/
    public List<Chapter_Sign> queryChapterSigns_type_state(String bookId, String bookVersion, String chapterId, String chapterVersion,int type, byte state){
        // Every one of the six arguments must match exactly, including the state.
        return chapterSignDao.queryBuilder().where(
                Chapter_SignDao.Properties.BookId.eq(bookId),
                Chapter_SignDao.Properties.BookVersion.eq(bookVersion),
                Chapter_SignDao.Properties.ChapterId.eq(chapterId),
                Chapter_SignDao.Properties.ChapterVersion.eq(chapterVersion),
                Chapter_SignDao.Properties.Type.eq(type),
                Chapter_SignDao.Properties.State.eq(state)).build().list();
    }

    /** 获取笔记*/
    public List<Chapter_Sign> queryChapterSigns_type_state(int type, byte state){
        // With no logged-in user this returns a new empty list rather than null. Otherwise it
        // matches only on type and state, across all books.
        if(UserDataManager.getInstance().getCurrentUser() == null){
            return new ArrayList<>();
        }
        return chapterSignDao.queryBuilder().where(Chapter_SignDao.Properties.Type.eq(type),Chapter_SignDao.Properties.State.eq(state)).build().list();
    }

    /** 获取笔记*/
    public List<Chapter_Sign> queryChapterSigns(String bookId, String bookVersion, String chapterId, String chapterVersion,int type){
        // State.ge(0) keeps notes with state zero or above; for example, state -1 is left out
        // while 0 and 1 are returned.
        return chapterSignDao.queryBuilder().where(
                Chapter_SignDao.Properties.BookId.eq(bookId),
                Chapter_SignDao.Properties.BookVersion.eq(bookVersion),
                Chapter_SignDao.Properties.ChapterId.eq(chapterId),
                Chapter_SignDao.Properties.Type.eq(type),
                Chapter_SignDao.Properties.State.ge(0)).build().list();
    }

    /** 获取笔记*/
    public List<Chapter_Sign> queryChapterSigns_type(String bookId, String bookVersion, String chapterId, String chapterVersion,int type){
        // Has no state condition, so notes in every state, negative ones included, are returned.
        return chapterSignDao.queryBuilder().where(
                Chapter_SignDao.Properties.BookId.eq(bookId),
                Chapter_SignDao.Properties.BookVersion.eq(bookVersion),
                Chapter_SignDao.Properties.ChapterId.eq(chapterId),
                Chapter_SignDao.Properties.Type.eq(type)).build().list();
    }

    /** 获取笔记*/
    public List<Chapter_Sign> queryBookSigns_type(String bookId, String bookVersion,int type){
        // Has no chapter condition, so it collects notes of the given type from every chapter of
        // the book version.
        return chapterSignDao.queryBuilder().where(
                Chapter_SignDao.Properties.BookId.eq(bookId),
                Chapter_SignDao.Properties.BookVersion.eq(bookVersion),
                Chapter_SignDao.Properties.Type.eq(type)).build().list();
    }

    /** 插入或者更新笔记*/
    public void insertOrReplace(Chapter_Sign sign){
        // clientTime is refreshed before each write, so the stored value is the moment of the
        // latest save.
        sign.setClientTime(System.currentTimeMillis());
        chapterSignDao.insertOrReplace(sign);
    }

    /** 更新笔记*/
    public void updateSign(Chapter_Sign sign){
        chapterSignDao.update(sign);
    }

    /** 删除笔记*/
    public void deleteChapterSigns(List<Chapter_Sign> list){
        chapterSignDao.deleteInTx(list);
    }

    /** 删除笔记*/
    public void deleteChapterSign(Chapter_Sign sign){
        chapterSignDao.delete(sign);
    }

    /** 删除笔记*/
    public void deleteChapterSign_noteId(long noteId){
        // Deletes every row with this noteId through one SQL delete. Entity objects already loaded
        // into greenDAO's cache stay attached.
        chapterSignDao.queryBuilder().where(Chapter_SignDao.Properties.NoteId.eq(noteId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Issues one delete per id, with no shared transaction; an empty list deletes nothing.
     */
    public void deleteChapterSign_noteIds(List<Long> noteIds){
        for(long noteId : noteIds){
            deleteChapterSign_noteId(noteId);
        }
    }

    /** 获取笔记对应的评论*/
    public List<Chapter_Sign_Comment> queryChapterSignComment(long signTag, byte state){
        // Returns only the comments attached to this signTag that are in exactly the given state.
        return chapterSignCommentDao.queryBuilder().where(
                Chapter_Sign_CommentDao.Properties.SignTag.eq(signTag),
                Chapter_Sign_CommentDao.Properties.State.eq(state)).build().list();
    }

    /** 按状态获取评论*/
    public List<Chapter_Sign_Comment> queryChapterSignComment_state(byte state){
        // With no logged-in user this returns an empty list. Otherwise it returns comments that
        // have a non-zero RelationNoteId and the given state.
        if(UserDataManager.getInstance().getCurrentUser() == null){
            return new ArrayList<>();
        }
        return chapterSignCommentDao.queryBuilder().where(
                Chapter_Sign_CommentDao.Properties.RelationNoteId.notEq(0),
                Chapter_Sign_CommentDao.Properties.State.eq(state)).build().list();
    }

    /** 获取单章节的评论*/
    public List<Chapter_Sign_Comment> queryChapterSignComment_Chapter(String bookId, String bookType, String bookVersion, String chapterId, String chapterVersion){
        // where(...) combines these conditions, like the where(...) chains used elsewhere. For example,
        // a comment matching only bookId is not included.
        return chapterSignCommentDao.queryBuilder().where(
                Chapter_Sign_CommentDao.Properties.BookId.eq(bookId),
                Chapter_Sign_CommentDao.Properties.BookType.eq(bookType),
                Chapter_Sign_CommentDao.Properties.BookVersion.eq(bookVersion),
                Chapter_Sign_CommentDao.Properties.ChapterId.eq(chapterId),
                Chapter_Sign_CommentDao.Properties.ChapterVersion.eq(chapterVersion)
        ).build().list();
    }


    /** 获取单笔记的评论*/
    public List<Chapter_Sign_Comment> queryChapterSignComment_signTag(long signTag){
        // whereOr matches on either column; for example, signTag 7 returns rows whose SignTag is 7
        // as well as rows whose RelationNoteId is 7.
        return chapterSignCommentDao.queryBuilder().whereOr(
                Chapter_Sign_CommentDao.Properties.SignTag.eq(signTag),
                Chapter_Sign_CommentDao.Properties.RelationNoteId.eq(signTag)
        ).build().list();
    }


    /** 插入或者更新评论*/
    public void insertOwnChapterSign_Comment(Chapter_Sign_Comment comment){
        // Stamps the save time first, so both the update branch and the insert branch store it.
        comment.setClientTime(System.currentTimeMillis());
        List<Chapter_Sign_Comment> list = chapterSignCommentDao.queryBuilder().where(
                Chapter_Sign_CommentDao.Properties.NoteId.eq(comment.getNoteId())).build().list();
        // When rows already carry this noteId, the comment takes the first row's key, so update
        // overwrites that row instead of adding another. Any further rows with the same noteId are
        // left as they are.
        if(list != null && !list.isEmpty()){
            comment.setId(list.get(0).getId());
            updateSign_Comment(comment);
        }else{
            chapterSignCommentDao.insertOrReplace(comment);
        }
    }

    /** 更新评论*/
    public void updateSign_Comment(Chapter_Sign_Comment comment){
        chapterSignCommentDao.update(comment);
    }

    /** 更新评论用户*/
    public void updateComment(long userId,String userName,String avatar){
        // The user id is passed as the entity's id (syncOtherUserToCurrentUser queries
        // CommentUserDao's Id with a user id). A second call for the same user therefore replaces
        // that user's name and avatar.
        CommentUser comment = new CommentUser(avatar,userName,userId);
        commentUserDao.insertOrReplace(comment);
    }

    /** 删除评论*/
    public void deleteChapterSignComment(Chapter_Sign_Comment comment){
        // Rows are matched on six fields of the given comment rather than on its key, so every row
        // sharing those values is deleted.
        chapterSignCommentDao.queryBuilder().where(
                Chapter_Sign_CommentDao.Properties.CommentUserId.eq(comment.getCommentUserId()),
                Chapter_Sign_CommentDao.Properties.BookId.eq(comment.getBookId()),
                Chapter_Sign_CommentDao.Properties.BookVersion.eq(comment.getBookVersion()),
                Chapter_Sign_CommentDao.Properties.ChapterId.eq(comment.getChapterId()),
                Chapter_Sign_CommentDao.Properties.ChapterVersion.eq(comment.getChapterVersion()),
                Chapter_Sign_CommentDao.Properties.NoteId.eq(comment.getNoteId())
        ).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void deleteChapterSignComments(long signTag,long noteId){
        // Removes every comment whose SignTag equals signTag.
        chapterSignCommentDao.queryBuilder().where(
                Chapter_Sign_CommentDao.Properties.SignTag.eq(signTag)
        ).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /** 更新评论*/
    public void updateChapterSignComments(long signTag,long noteId){
        // Reuses the SignTag-or-RelationNoteId lookup and updates each row separately. For
        // example, with signTag 7 and noteId 90, every comment tied to 7 either way ends up with
        // RelationNoteId 90.
        List<Chapter_Sign_Comment> list = queryChapterSignComment_signTag(signTag);
        if(list != null && list.size() > 0){
            for(Chapter_Sign_Comment chapter_sign_comment : list){
                chapter_sign_comment.setRelationNoteId(noteId);
                updateSign_Comment(chapter_sign_comment);
            }
        }
    }

    /**
     * Reconciles a shelf book with the stored reading record, where the newer timestamp wins. When
     * no record exists, one is created from the shelf data.
     */
    public void syncBookProgress(ShelfBook readRecordBook){
        ReadRecord_Book readRecord_book = queryReaderRecord(readRecordBook.getBookId(), readRecordBook.getBookType(), readRecordBook.getBookVersion());
        if(readRecord_book != null){
            // If the shelf's updateTime is later than the record's time, the record takes the
            // shelf's chapter, progress and indices. Its time stamp is not changed, and it is
            // saved directly through the DAO, so nothing is sent back to the shelf.
            if(readRecordBook.getUpdateTime() > readRecord_book.getTime()){
                readRecord_book.setChapterId(readRecordBook.getChapterId());
                readRecord_book.setProgress(readRecordBook.getProgress());
                readRecord_book.setParaIndex(readRecordBook.getParagraphIndex());
                readRecord_book.setElemIndex(readRecordBook.getElementIndex());
                readRecordBookDao.update(readRecord_book);
            }else{
                // Otherwise only the in-memory ShelfBook receives the record's position; nothing
                // is saved here.
                readRecordBook.setChapterId(readRecord_book.getChapterId());
                readRecordBook.setProgress(readRecord_book.getProgress());
                readRecordBook.setParagraphIndex(readRecord_book.getParaIndex());
                readRecordBook.setElementIndex(readRecord_book.getElemIndex());
            }
        }else{
            // presence = false keeps the new record from being pushed straight back to the shelf
            // it came from. Chapter version "1.0", an empty chapter name and an empty realProgress
            // are filled in; the empty realProgress leaves that field unset.
            insertReadRecord_book(false,readRecordBook.getBookId(),readRecordBook.getBookName(),readRecordBook.getBookType(),readRecordBook.getBookVersion(),readRecordBook.getBookSource(),readRecordBook.getWordCount(),readRecordBook.getBookCoverUrl(),readRecordBook.getChapterId(),"1.0","",readRecordBook.getParagraphIndex(),readRecordBook.getElementIndex(),readRecordBook.getProgress(),"");
        }
    }

    /**
     * Copies reading records, comment users, notes and comments owned by the given user id over to
     * the current user. Each of the four batches is written in its own transaction.
     */
    public void syncOtherUserToCurrentUser(long otherNotLoginUserId){
        long userId = UserDataManager.getInstance().getUserId();

        List<ReadRecord_Book> readRecord_books = readRecordBookDao.queryBuilder().where(ReadRecord_BookDao.Properties.UserId.eq(otherNotLoginUserId)).build().list();
        if(readRecord_books != null){
            for(ReadRecord_Book readRecord_book : readRecord_books){
                // Clearing the key makes insertOrReplaceInTx add new rows, so the originals stay
                // under the old user id.
                readRecord_book.setId(null);
                readRecord_book.setUserId(String.valueOf(userId));
            }
            readRecordBookDao.insertOrReplaceInTx(readRecord_books);
        }
        List<CommentUser> commentUsers = commentUserDao.queryBuilder().where(CommentUserDao.Properties.Id.eq(otherNotLoginUserId)).build().list();
        if(commentUsers != null){
            for(CommentUser commentUser : commentUsers){
                // A comment user's key is the user id, so setting it to the current id replaces
                // any existing comment user row for that user.
                commentUser.setId(userId);
            }
            commentUserDao.insertOrReplaceInTx(commentUsers);
        }
        List<Chapter_Sign> chapterSigns = chapterSignDao.queryBuilder().where(Chapter_SignDao.Properties.CommentUserId.eq(otherNotLoginUserId)).build().list();
        if(chapterSigns != null){
            for(Chapter_Sign chapterSign : chapterSigns){
                // Cleared for the same reason as the reading records: the notes are copied as new
                // rows, not moved.
                chapterSign.setId(null);
                chapterSign.setCommentUserId(userId);
            }
            chapterSignDao.insertOrReplaceInTx(chapterSigns);
        }
        List<Chapter_Sign_Comment> chapterSignComments = chapterSignCommentDao.queryBuilder().where(Chapter_Sign_CommentDao.Properties.CommentUserId.eq(otherNotLoginUserId)).build().list();
        if(chapterSignComments != null){
            for(Chapter_Sign_Comment chapterSignComment : chapterSignComments){
                // The comments are likewise copied as new rows, and the old user's comments
                // remain.
                chapterSignComment.setId(null);
                chapterSignComment.setCommentUserId(userId);
            }
            chapterSignCommentDao.insertOrReplaceInTx(chapterSignComments);
        }
    }

}
