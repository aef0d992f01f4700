/*
 * Stores and queries download records, one per book id, through the DownloadBookDao taken from
 * DaoManager's shared session. insert either creates the record or appends chapter ids to the
 * existing one. The query methods filter by book id or by state. removeALLRes passes each stored
 * book id to PluginRely.deleteOne and leaves the rows themselves untouched.
 */
package com.selmero.reader.dao;

import com.selmero.reader.dao.bean.DownloadBook;
import com.selmero.reader.dao.config.DownloadBookDao;
import com.selmero.reader.global.rely.PluginRely;

import java.util.List;

public class DownloadBookManager {
    public static volatile DownloadBookManager instance;
    public final DownloadBookDao downloadBookDao;

    private DownloadBookManager() {
        // Built lazily by getInstance, so the DAO, and through DaoManager the database, is opened
        // on first use.
        downloadBookDao = DaoManager.getInstance().getDownloadBookDao();
    }

    public static DownloadBookManager getInstance() {
        if (instance == null) {
            synchronized (DownloadBookManager.class) {
                if (instance == null) {
                    instance = new DownloadBookManager();
                }
            }
        }
        return instance;
    }

    public DownloadBook insert(String bookId, String bookVersion, String bookName, String bookType, String bookCover, String bookSize, int wordCount, List<String> chapterIds) {
        // An existing record keeps its stored name, version, cover, size, type and word count;
        // only its chapter list changes.
        DownloadBook downloadBook = query_book(bookId);
        if (downloadBook == null) {
            downloadBook = new DownloadBook();
            downloadBook.setBookId(bookId);
            downloadBook.setBookVersion(bookVersion);
            downloadBook.setBookName(bookName);
            downloadBook.setBookType(bookType);
            downloadBook.setBookCover(bookCover);
            downloadBook.setBookSize(bookSize);
            downloadBook.setWordCount(wordCount);
            downloadBook.setDownloadChapterIds(chapterIds);
            downloadBookDao.insert(downloadBook);
        } else {
            List<String> result = downloadBook.getDownloadChapterIds();
            // A stored null list is replaced; otherwise the new ids are appended without removing
            // repeats, so stored [a, b] plus [b, c] becomes [a, b, b, c].
            if (result == null) {
                downloadBook.setDownloadChapterIds(chapterIds);
            } else {
                result.addAll(chapterIds);
                downloadBook.setDownloadChapterIds(result);
            }
            downloadBookDao.update(downloadBook);
        }
        return downloadBook;
    }

    public DownloadBook query_book(String bookId) {
        // unique() returns null when no row matches and throws when more than one row does.
        return downloadBookDao.queryBuilder().where(DownloadBookDao.Properties.BookId.eq(bookId)).build().unique();
    }

    public List<DownloadBook> query_books() {
        return downloadBookDao.queryBuilder().build().list();
    }

    public List<DownloadBook> query_state_books(int result) {
        return downloadBookDao.queryBuilder().where(DownloadBookDao.Properties.State.eq(result)).build().list();
    }

    public List<DownloadBook> query_noState_books(int result) {
        // Inverse of query_state_books: returns every record whose state differs from the given
        // value.
        return downloadBookDao.queryBuilder().where(DownloadBookDao.Properties.State.notEq(result)).build().list();
    }


    public void update_book(DownloadBook downloadBook) {
        downloadBookDao.update(downloadBook);
    }

    /**
     * A missing book id gives null, which the overload below ignores.
     */
    public void delete(String bookId) {
        DownloadBook downloadBook = query_book(bookId);
        delete(downloadBook);
    }

    public void delete(DownloadBook downloadBook) {
        if (downloadBook != null) {
            downloadBookDao.delete(downloadBook);
        }
    }

    public void removeALLRes() {
        List<DownloadBook> downloadBooks = query_books();
        for (DownloadBook downloadBook : downloadBooks) {
            PluginRely.deleteOne(downloadBook.getBookId());
        }
    }
}
