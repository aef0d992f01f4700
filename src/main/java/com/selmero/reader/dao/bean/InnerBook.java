/*
 * Describes one book in a personal library, with a local row key, server-side ids, file and
 * category references, metadata, and sync fields. toShelfBook turns it into a ShelfBook, copying
 * the metadata and filling several fields with fixed or freshly computed values instead of this
 * object's own.
 */
package com.selmero.reader.dao.bean;

import com.selmero.reader.dao.UserDataManager;

/**
 * @Description: 个人书库书籍表
 */
public class InnerBook {

    /**
     * The boxed _id may be null and is separate from the primitive id below, which defaults to 0.
     */
    private Long _id;
    private long id;
    private long archiveId;
    private String categoryId;
    private String filePath;
    private String bookType;
    private String bookId;
    private String bookName;
    private String bookVersion;
    private String bookCoverUrl;
    private String bookClassify;
    private String bookAuthors;
    private String translator;
    private long updatedTime;
    private int wordCount;
    /**
     * Two accessor pairs read and write this same field: getIsGratis and isGratis, and setIsGratis
     * and setGratis.
     */
    private boolean isGratis;
    private int gratisChapter;
    private long synckey;
    /**
     * Not a parameter of the full constructor; it keeps 0 until setIndex is called.
     */
    private int index;

    public long getArchiveId() {
        return archiveId;
    }

    public String getBookAuthors() {
        return bookAuthors;
    }

    public String getBookClassify() {
        return bookClassify;
    }

    public String getBookCoverUrl() {
        return bookCoverUrl;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookType() {
        return bookType;
    }

    public String getBookVersion() {
        return bookVersion;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getGratisChapter() {
        return gratisChapter;
    }

    public long getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public boolean getIsGratis() {
        return isGratis;
    }

    public long getSynckey() {
        return synckey;
    }

    public String getTranslator() {
        return translator;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public int getWordCount() {
        return wordCount;
    }

    public Long get_id() {
        return _id;
    }

    public boolean isGratis() {
        return isGratis;
    }

    public void setArchiveId(long archiveId) {
        this.archiveId = archiveId;
    }

    public void setBookAuthors(String bookAuthors) {
        this.bookAuthors = bookAuthors;
    }

    public void setBookClassify(String bookClassify) {
        this.bookClassify = bookClassify;
    }

    public void setBookCoverUrl(String bookCoverUrl) {
        this.bookCoverUrl = bookCoverUrl;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public void setBookVersion(String bookVersion) {
        this.bookVersion = bookVersion;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setGratis(boolean gratis) {
        isGratis = gratis;
    }

    public void setGratisChapter(int gratisChapter) {
        this.gratisChapter = gratisChapter;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIsGratis(boolean isGratis) {
        this.isGratis = isGratis;
    }

    public void setSynckey(long synckey) {
        this.synckey = synckey;
    }

    public void setTranslator(String translator) {
        this.translator = translator;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public InnerBook() {
    }

    /**
     * Takes every field except index.
     */
    public InnerBook(Long _id, long id, long archiveId, String categoryId, String filePath, String bookType, String bookId, String bookName, String bookVersion, String bookCoverUrl, String bookClassify, String bookAuthors, String translator, long updatedTime, int wordCount, boolean isGratis, int gratisChapter, long synckey) {
        this._id = _id;
        this.id = id;
        this.archiveId = archiveId;
        this.categoryId = categoryId;
        this.filePath = filePath;
        this.bookType = bookType;
        this.bookId = bookId;
        this.bookName = bookName;
        this.bookVersion = bookVersion;
        this.bookCoverUrl = bookCoverUrl;
        this.bookClassify = bookClassify;
        this.bookAuthors = bookAuthors;
        this.translator = translator;
        this.updatedTime = updatedTime;
        this.wordCount = wordCount;
        this.isGratis = isGratis;
        this.gratisChapter = gratisChapter;
        this.synckey = synckey;
    }

    /**
     * Several target fields do not come straight from this object. bookSource is always 2 and
     * gratisChapter is always 0, whatever gratisChapter holds here. isArchive is true only when
     * archiveId > 0, so 0 gives false and 17 gives true. userId is read from UserDataManager at
     * the time of the call. updateTime is the current wall-clock time, not updatedTime. filePath,
     * categoryId, id, synckey and index are not copied.
     */
    public ShelfBook toShelfBook() {
        ShelfBook book = new ShelfBook();
        book.setBookId(getBookId());
        book.setBookSource(2);
        book.setBookType(getBookType());
        book.setBookCoverUrl(getBookCoverUrl());
        book.setBookName(getBookName());
        book.setBookVersion(getBookVersion());
        book.setBookAuthors(getBookAuthors());
        book.setBookClassify(getBookClassify());
        book.setGratisChapter(0);
        book.setIsGratis(getIsGratis());
        book.setTranslator(getTranslator());
        book.setWordCount(getWordCount());
        book.setArchiveId(getArchiveId());
        book.setIsArchive(getArchiveId() > 0);
        book.setUserId(String.valueOf(UserDataManager.getInstance().getUserId()));
        book.setUpdateTime(System.currentTimeMillis());
        return book;
    }
}
