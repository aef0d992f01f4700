/*
 * Describes the book handed to a player: identity (id, type and version), display fields, size, a
 * free flag and free-chapter count, word count, progress and an untyped ext. copy duplicates it,
 * toShelfBook turns it into a ShelfBook, and gratis decides free access by asking
 * AccountPermissionManager before falling back to the stored flag. equals compares free, freeNum
 * and the three identity strings, while hashCode hashes only the identity strings.
 */
package com.selmero.reader.model.bean;

import com.selmero.reader.dao.AccountPermissionManager;
import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.util.Util;

public class PlayerInfo {
    //--------------公共字段
    private String bookName;
    private String authors;
    private String cover;
    private String bookId;
    private String bookType;
    private String bookVersion;
    private String chapterId;
    private String chapterName;
    private String bookSize;
    /**
     * Starts true, so a new instance counts as free until setFree(false) is called.
     */
    private boolean free = true;

    private Object ext;
    private int bookSource;
    private int freeNum;
    private int wordCount;
    //进度
    private int progress;

    /**
     * Copies every field except ext, which stays null in the copy. The strings are shared
     * references, not duplicated.
     */
    public PlayerInfo copy() {
        PlayerInfo info = new PlayerInfo();
        info.setBookId(bookId);
        info.setBookName(bookName);
        info.setBookType(bookType);
        info.setBookVersion(bookVersion);
        info.setBookSource(bookSource);
        info.setBookSize(bookSize);
        info.setAuthors(authors);
        info.setChapterId(chapterId);
        info.setChapterName(chapterName);
        info.setCover(cover);
        info.setFree(free);
        info.setFreeNum(freeNum);
        info.setWordCount(wordCount);
        info.setProgress(progress);
        return info;
    }

    public int getWordCount() {
        return wordCount;
    }

    public int getFreeNum() {
        return freeNum;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public void setFreeNum(int freeNum) {
        this.freeNum = freeNum;
    }

    public Object getExt() {
        return ext;
    }

    public void setExt(Object ext) {
        this.ext = ext;
    }

    public String getAuthors() {
        return authors;
    }

    public void setAuthors(String authors) {
        this.authors = authors;
    }

    public String getBookSize() {
        return bookSize;
    }

    public void setBookSize(String bookSize) {
        this.bookSize = bookSize;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getBookSource() {
        return bookSource;
    }

    public void setBookSource(int bookSource) {
        this.bookSource = bookSource;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCover() {
        return cover;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public String getBookVersion() {
        return bookVersion;
    }

    public void setBookVersion(String bookVersion) {
        this.bookVersion = bookVersion;
    }

    /**
     * If runFunctionExt returns true for "meta_home/readerAll" with this bookId, access is granted
     * whatever free says; otherwise the stored flag decides. Example: with free false, a true
     * check gives true and a false check gives false.
     */
    public boolean gratis() {
        if (AccountPermissionManager.getInstance().runFunctionExt("meta_home/readerAll", false,bookId))
            return true;
        return free;
    }

    /**
     * Carries over id, version, name, cover, type, free flag, free count, word count and authors.
     * chapterId, chapterName, bookSize, bookSource, progress and ext are not transferred.
     */
    public ShelfBook toShelfBook() {
        ShelfBook book = new ShelfBook();
        book.setBookId(bookId);
        book.setBookVersion(bookVersion);
        book.setBookName(bookName);
        book.setBookCoverUrl(cover);
        book.setBookType(bookType);
        //限制免费
        book.setIsGratis(free);
        //限制免费数量
        book.setGratisChapter(freeNum);
        book.setWordCount(wordCount);
        book.setBookAuthors(authors);
        return book;
    }

    /**
     * bookId, bookType and bookVersion must be non-null on this object, because each is compared
     * with equals. The other side's values may be null; null simply makes them unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PlayerInfo info = (PlayerInfo) o;
        return free == info.free && freeNum == info.freeNum &&
                bookId.equals(info.bookId) &&
                bookType.equals(info.bookType) &&
                bookVersion.equals(info.bookVersion);
    }

    /**
     * Passes only bookId, bookType and bookVersion to Util.hash. Two objects that differ only in
     * free or freeNum are unequal but get the same hash inputs.
     */
    @Override
    public int hashCode() {
        return Util.hash(bookId, bookType, bookVersion);
    }
}
