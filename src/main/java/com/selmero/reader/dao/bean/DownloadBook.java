/*
 * Tracks one book in the download queue: identity and display fields, total bytes received,
 * chapter totals, two lists of chapter ids, and a numeric state. isRealDownloadEnd combines state
 * with the chapter counts to decide whether a download is finished. The curr and max fields sit
 * outside the full constructor and change only through their setters.
 */
package com.selmero.reader.dao.bean;

import java.util.List;

/**
 * @Description: 下载队列表
 */
public class DownloadBook {
    /**
     * Boxed local key, so it may be null, for example before the record has been stored.
     */
    private Long _id;
    String bookId;    //书籍ID
    String bookName;
    String bookCover;
    String bookType;
    String bookVersion;
    String bookSize;
    /**
     * These initial zeros apply only through the no-arg constructor; the full constructor
     * overwrites them.
     */
    int wordCount = 0;  //书籍字数
    long downSize = 0L;
    int chapterCount = 0;       //书籍章节总数
    int downloadCount = 0;      //章节下载成功的数量
    /**
     * Both lists are stored by reference in the constructor and returned by reference from the
     * getters, so changes made by a caller show up here.
     */
    List<String> downloadChapterIds;
    List<String> endDownloadChapterIds;
    int state;    //状态, 4-下载完成

    public DownloadBook(Long _id, String bookId, String bookName, String bookCover, String bookType, String bookVersion, String bookSize, int wordCount, long downSize, int chapterCount, int downloadCount, List<String> downloadChapterIds, List<String> endDownloadChapterIds, int state) {
        this._id = _id;
        this.bookId = bookId;
        this.bookName = bookName;
        this.bookCover = bookCover;
        this.bookType = bookType;
        this.bookVersion = bookVersion;
        this.bookSize = bookSize;
        this.wordCount = wordCount;
        this.downSize = downSize;
        this.chapterCount = chapterCount;
        this.downloadCount = downloadCount;
        this.downloadChapterIds = downloadChapterIds;
        this.endDownloadChapterIds = endDownloadChapterIds;
        this.state = state;
    }

    /**
     * Accumulates rather than replaces: a downSize of 1000 followed by addDownSize(500) gives
     * 1500. A negative argument lowers the total.
     */
    public void addDownSize(long downSize) {
        this.downSize += downSize;
    }

    public String getBookCover() {
        return bookCover;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookSize() {
        return bookSize;
    }

    public String getBookType() {
        return bookType;
    }

    public String getBookVersion() {
        return bookVersion;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    /**
     * Not set by the full constructor; it stays 0 unless setCurr is called. The same holds for
     * max.
     */
    int curr;

    public int getCurr()
    {
        return curr;
    }

    public long getDownSize() {
        return downSize;
    }

    public List<String> getDownloadChapterIds() {
        return downloadChapterIds;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public List<String> getEndDownloadChapterIds() {
        return endDownloadChapterIds;
    }
    int max;
    public int getMax(){
        return max;
    }
    public int getState() {
        return state;
    }

    public int getWordCount() {
        return wordCount;
    }

    public Long get_id() {
        return _id;
    }

    /**
     * An "epub" book counts as finished on state 4 alone. Any other type also needs every chapter
     * counted. For example, with state 4, chapterCount 30 and downloadCount 28, this returns true
     * for epub and false otherwise. A null bookType takes the second branch.
     */
    public boolean isRealDownloadEnd() {
        if("epub".equals(bookType)){
            return state == 4;
        }else{
            return state == 4 && chapterCount ==  downloadCount;
        }
    }

    public void setBookCover(String bookCover) {
        this.bookCover = bookCover;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setBookSize(String bookSize) {
        this.bookSize = bookSize;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public void setBookVersion(String bookVersion) {
        this.bookVersion = bookVersion;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public void setCurr(int curr) {
        this.curr = curr;
    }

    public void setDownSize(long downSize) {
        this.downSize = downSize;
    }

    public void setDownloadChapterIds(List<String> downloadChapterIds) {
        this.downloadChapterIds = downloadChapterIds;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void setEndDownloadChapterIds(List<String> endDownloadChapterIds) {
        this.endDownloadChapterIds = endDownloadChapterIds;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public DownloadBook() {
    }
}
