/*
 * Keeps one reading-time row per current user, book (id, type, version), reader date and chain id
 * in a single greenDAO table, holding minutes, a time string, a state and a timestamp. The insert
 * overloads fill defaults in turn (readerStyle 0, time 0, chainId "0") and all end in one upsert.
 * That upsert looks the row up first, then either updates it in place or inserts a new one. The
 * query overloads read the current user's rows, narrowed by different key combinations, and
 * syncOtherUserToCurrentUser reassigns another user's rows to the current user.
 */
package com.selmero.reader.dao;

import android.text.TextUtils;

import com.selmero.reader.dao.bean.ReaderTimeOrProgress;
import com.selmero.reader.dao.config.ReaderTimeOrProgressDao;

import java.util.List;

public class ReaderTimeOrProgressManager {
    /**
     * volatile lets getInstance's double-checked locking publish a fully built instance.
     */
    public static volatile ReaderTimeOrProgressManager instance;

    public ReaderTimeOrProgressDao readerTimeOrProgressDao;


    private ReaderTimeOrProgressManager(){
        // Fetched once from DaoManager, which must be ready by the first getInstance call.
        readerTimeOrProgressDao =  DaoManager.getInstance().getReaderTimeOrProgressDao();
    }


    /**
     * The first check skips the lock after creation; the second, inside the lock, keeps two racing
     * threads from each creating an instance.
     */
    public static ReaderTimeOrProgressManager getInstance() {
        if (instance == null){
            synchronized (ReaderTimeOrProgressManager.class) {
                if (instance == null){
                    instance = new ReaderTimeOrProgressManager();
                }
            }
        }
        return instance;
    }

    /** 插入或者更新阅读记录*/
    public long insertReaderTimeOrProgress(ReaderTimeOrProgress readerTimeOrProgress){
        // Returns the row id greenDAO reports for the written row.
        return readerTimeOrProgressDao.insertOrReplace(readerTimeOrProgress);
    }

    public ReaderTimeOrProgress insertReaderTimeOrProgress(String bookId, String bookType, String bookVersion, String readerDate, int readerMinute, String readerTime){
        // Defaults readerStyle to 0.
        return insertReaderTimeOrProgress(bookId,bookType,bookVersion,readerDate,readerMinute,readerTime,0);
    }

    public ReaderTimeOrProgress insertReaderTimeOrProgress(String bookId, String bookType, String bookVersion, String readerDate, int readerMinute, String readerTime, int readerStyle){
        // Passes time 0, which the upsert turns into the current time.
        return insertReaderTimeOrProgress(bookId,bookType,bookVersion,readerDate,readerMinute,readerTime,readerStyle,0L);
    }


    public ReaderTimeOrProgress insertReaderTimeOrProgress(String bookId, String bookType, String bookVersion, String readerDate, int readerMinute, String readerTime, int readerStyle,long time){
        // Uses chain "0", the same default the chain-aware queries apply.
        return insertReaderTimeOrProgress(bookId,bookType,bookVersion,"0",readerDate,readerMinute,readerTime,readerStyle,time);
    }

    /** 插入或者更新阅读记录*/
    public ReaderTimeOrProgress insertReaderTimeOrProgress(String bookId, String bookType, String bookVersion,String chainId, String readerDate, int readerMinute, String readerTime, int readerStyle,long time){
        // An empty chain id becomes "0", so the row is found by the same key that
        // queryReaderTimeOrProgress(..., chainId) normalises to.
        if(TextUtils.isEmpty(chainId)){
            chainId = "0";
        }
        // String overload: it does not filter on readerState, so a row for the same day and chain
        // is reused whatever its current state.
        ReaderTimeOrProgress readerTimeOrProgress = queryReaderTimeOrProgress(bookId,bookType,bookVersion,readerDate,chainId);
        long userId = UserDataManager.getInstance().getUserId();

        // The new object is built even when a row exists, because its timestamp is also the one
        // copied onto the existing row.
        ReaderTimeOrProgress readerTimeOrProgressInsert = new ReaderTimeOrProgress();
        readerTimeOrProgressInsert.setUserId(String.valueOf(userId));
        readerTimeOrProgressInsert.setBookId(bookId);
        readerTimeOrProgressInsert.setBookType(bookType);
        readerTimeOrProgressInsert.setBookVersion(bookVersion);
        readerTimeOrProgressInsert.setChainId(chainId);
        readerTimeOrProgressInsert.setReaderDate(readerDate);
        readerTimeOrProgressInsert.setReaderMinute(readerMinute);
        readerTimeOrProgressInsert.setReaderTime(readerTime);
        readerTimeOrProgressInsert.setReaderState(readerStyle);
        // New rows always start with progress "0".
        readerTimeOrProgressInsert.setProgress("0");
        // A time of 0 means "now"; any other value, such as 1700000000000, is stored as given.
        readerTimeOrProgressInsert.setTime(time == 0 ? System.currentTimeMillis() : time);
        if(readerTimeOrProgress == null){
            // The returned row id is set on the object so that callers can update or delete it
            // later.
            long result = insertReaderTimeOrProgress(readerTimeOrProgressInsert);
            readerTimeOrProgressInsert.setId(result);
        }else{
            // Only the minutes, time string, state and timestamp change; the stored user, chain id
            // and progress stay as they were. The existing object is returned, not the new one.
            readerTimeOrProgress.setReaderMinute(readerMinute);
            readerTimeOrProgress.setReaderTime(readerTime);
            readerTimeOrProgress.setReaderState(readerStyle);
            readerTimeOrProgress.setTime(readerTimeOrProgressInsert.getTime());
            readerTimeOrProgressDao.update(readerTimeOrProgress);
            return readerTimeOrProgress;
        }
        return readerTimeOrProgressInsert;
    }

    /** 查询阅读记录*/
    public ReaderTimeOrProgress queryReaderTimeOrProgress(String bookId, String bookType, String bookVersion, String readerDate,int readerState){
        long userId = UserDataManager.getInstance().getUserId();
        // Keyed by readerState instead of chain id; unique() gives null when no row matches.
        return readerTimeOrProgressDao.queryBuilder().where(ReaderTimeOrProgressDao.Properties.UserId.eq(userId),
                ReaderTimeOrProgressDao.Properties.BookId.eq(bookId),
                ReaderTimeOrProgressDao.Properties.BookType.eq(bookType),
                ReaderTimeOrProgressDao.Properties.BookVersion.eq(bookVersion),
                ReaderTimeOrProgressDao.Properties.ReaderDate.eq(readerDate),
                ReaderTimeOrProgressDao.Properties.ReaderState.eq(readerState)).build().unique();
    }

    public List<ReaderTimeOrProgress> queryReaderTimeOrProgress(String bookId, String bookType, String bookVersion,int readerState){
        long userId = UserDataManager.getInstance().getUserId();
        // Returns the current user's rows for one book version in the given state, across all
        // dates.
        return readerTimeOrProgressDao.queryBuilder().where(ReaderTimeOrProgressDao.Properties.UserId.eq(userId),
                ReaderTimeOrProgressDao.Properties.BookId.eq(bookId),
                ReaderTimeOrProgressDao.Properties.BookType.eq(bookType),
                ReaderTimeOrProgressDao.Properties.BookVersion.eq(bookVersion),
                ReaderTimeOrProgressDao.Properties.ReaderState.eq(readerState)).build().list();
    }

    public List<ReaderTimeOrProgress> queryReaderTimeOrProgress(int readerState){
        long userId = UserDataManager.getInstance().getUserId();
        // Returns rows of every book in the given state for the current user.
        return readerTimeOrProgressDao.queryBuilder().where(ReaderTimeOrProgressDao.Properties.UserId.eq(userId),
                ReaderTimeOrProgressDao.Properties.ReaderState.eq(readerState)).build().list();
    }

    public List<ReaderTimeOrProgress> queryReaderTimeOrProgress(String readerDate){
        long userId = UserDataManager.getInstance().getUserId();
        // Returns the current user's rows for one date across all books.
        return readerTimeOrProgressDao.queryBuilder().where(ReaderTimeOrProgressDao.Properties.UserId.eq(userId),ReaderTimeOrProgressDao.Properties.ReaderDate.eq(readerDate)).build().list();
    }
    public List<ReaderTimeOrProgress> queryReaderTimeOrProgress(String bookId, String bookType, String bookVersion){
        long userId = UserDataManager.getInstance().getUserId();
        // Returns every date and state for one book version.
        return readerTimeOrProgressDao.queryBuilder().where(ReaderTimeOrProgressDao.Properties.UserId.eq(userId),
                ReaderTimeOrProgressDao.Properties.BookId.eq(bookId),
                ReaderTimeOrProgressDao.Properties.BookType.eq(bookType),
                ReaderTimeOrProgressDao.Properties.BookVersion.eq(bookVersion)).build().list();
    }

    /** 查询阅读记录*/
    public ReaderTimeOrProgress queryReaderTimeOrProgress(String bookId, String bookType, String bookVersion, String readerDate){
        // Looks up chain "0", which matches rows written through the insert overloads that have no
        // chain id.
        return queryReaderTimeOrProgress(bookId,bookType,bookVersion,readerDate,"0");
    }

    /** 查询阅读记录*/
    public ReaderTimeOrProgress queryReaderTimeOrProgress(String bookId, String bookType, String bookVersion, String readerDate,String chainId){
        long userId = UserDataManager.getInstance().getUserId();
        if(TextUtils.isEmpty(chainId)){
            chainId = "0";
        }
        // Matches the same six keys that the upsert uses to find an existing row.
        return readerTimeOrProgressDao.queryBuilder().where(ReaderTimeOrProgressDao.Properties.UserId.eq(userId),
                ReaderTimeOrProgressDao.Properties.BookType.eq(bookType),
                ReaderTimeOrProgressDao.Properties.BookId.eq(bookId),
                ReaderTimeOrProgressDao.Properties.BookVersion.eq(bookVersion),
                ReaderTimeOrProgressDao.Properties.ReaderDate.eq(readerDate),
                ReaderTimeOrProgressDao.Properties.ChainId.eq(chainId)).build().unique();
    }

    /** 查询阅读记录*/
    public ReaderTimeOrProgress queryReaderTimeOrProgress(String bookId, String bookType, String bookVersion, String readerDate,String chainId,int readerState){
        long userId = UserDataManager.getInstance().getUserId();
        if(TextUtils.isEmpty(chainId)){
            chainId = "0";
        }
        // Adds readerState to the six upsert keys, so a row in a different state is not returned.
        return readerTimeOrProgressDao.queryBuilder().where(ReaderTimeOrProgressDao.Properties.UserId.eq(userId),
                ReaderTimeOrProgressDao.Properties.BookType.eq(bookType),
                ReaderTimeOrProgressDao.Properties.BookId.eq(bookId),
                ReaderTimeOrProgressDao.Properties.BookVersion.eq(bookVersion),
                ReaderTimeOrProgressDao.Properties.ReaderDate.eq(readerDate),
                ReaderTimeOrProgressDao.Properties.ChainId.eq(chainId),
                ReaderTimeOrProgressDao.Properties.ReaderState.eq(readerState)).build().unique();
    }

    /** 删除阅读记录*/
    public void deleteReaderTimeOrProgress(ReaderTimeOrProgress readerTimeOrProgress){
        // Deletes by the entity's key.
        readerTimeOrProgressDao.delete(readerTimeOrProgress);
    }


    public void syncOtherUserToCurrentUser(long otherNotLoginUserId){
        // Rows keep their keys, so insertOrReplaceInTx rewrites those same rows under the current
        // user in one transaction. The rows are moved, not copied.
        List<ReaderTimeOrProgress> readerTimeOrProgressList = readerTimeOrProgressDao.queryBuilder().where(ReaderTimeOrProgressDao.Properties.UserId.eq(otherNotLoginUserId)).build().list();
        if(readerTimeOrProgressList != null){
            long userId = UserDataManager.getInstance().getUserId();

            for(ReaderTimeOrProgress readerTimeOrProgress : readerTimeOrProgressList){
                readerTimeOrProgress.setUserId(String.valueOf(userId));
            }
            readerTimeOrProgressDao.insertOrReplaceInTx(readerTimeOrProgressList);
        }
    }
}
