/*
 * Holds a user's reading record for one book: the book's descriptive fields, the chapter last
 * read, the position inside it as paragraph and element indexes, progress strings, a sync
 * timestamp and a reading range. Apart from plain getters and setters, its only logic is
 * toShelfBook, which copies the book fields into a new ShelfBook. Progress values are kept as
 * strings, so any parsing or formatting of them happens outside this class.
 */
package com.selmero.reader.dao.bean;

public class ReadRecord_Book {
    /**
     * Boxed so it can be null before a row id exists; the other numeric fields are primitives that
     * read 0 when unset.
     */
    private Long id;

    /**
     * 用户id
     */
    private String userId;

    /**
     * 书籍id
     */
    private String bookId;
    
    /**
     * 书籍名
     */
    private String bookName;
    /**
     * 封面
     */
    private String cove;

    /**
     * 分类
     */
    private String bookType;

    /**
     * 来源
     */
    private int bookSource;

    /**
     * 版本号
     */
    private String bookVersion;

    /**
     * 总字数
     */
    private int wordCount;

    /**
     * 章节id
     */
    private String chapterId;

    /**
     * 章节名称
     */
    private String chapterName;

    /**
     * 章节版本号
     */
    private String chapterVersion;

    /**
     * 阅读位置段索引
     */
    private int paraIndex;

    /**
     * 阅读位置元素索引
     */
    private int elemIndex;

    /**
     * 阅读位置进度
     */
    private String progress;

    /**
     * 实际阅读位置进度
     */
    private String realProgress;

    /**
     * 同步时间时间戳
     */
    private long time;

    /**
     * 书籍阅读范围
     */
    private int readRange;
    

    /**
     * Leaves every field at its default: id and strings null, numbers 0.
     */
    public ReadRecord_Book() {
		super();
	}

	/**
	 * The getters and setters below return and overwrite fields as stored, with no checks or
	 * conversions.
	 */
	public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public int getBookSource() {
        return bookSource;
    }

    public String getBookType() {
        return bookType;
    }

    public String getBookVersion() {
        return bookVersion;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getChapterVersion() {
        return chapterVersion;
    }

    public String getCove() {
        return cove;
    }

    public int getElemIndex() {
        return elemIndex;
    }

    public Long getId() {
        return id;
    }

    public int getParaIndex() {
        return paraIndex;
    }

    public String getProgress() {
        return progress;
    }

    public int getReadRange() {
        return readRange;
    }

    public String getRealProgress() {
        return realProgress;
    }

    public long getTime() {
        return time;
    }

    public String getUserId() {
        return userId;
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setBookSource(int bookSource) {
        this.bookSource = bookSource;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public void setBookVersion(String bookVersion) {
        this.bookVersion = bookVersion;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setChapterVersion(String chapterVersion) {
        this.chapterVersion = chapterVersion;
    }

    public void setCove(String cove) {
        this.cove = cove;
    }

    public void setElemIndex(int elemIndex) {
        this.elemIndex = elemIndex;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setParaIndex(int paraIndex) {
        this.paraIndex = paraIndex;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public void setReadRange(int readRange) {
        this.readRange = readRange;
    }

    public void setRealProgress(String realProgress) {
        this.realProgress = realProgress;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }



    /**
     * Builds a fresh ShelfBook from bookId, bookVersion, bookName, cove, bookType and wordCount
     * only. userId, bookSource, the chapter data, the reading position, progress, time and
     * readRange are not carried over. cove goes into the shelf book's cover-url setter. Each call
     * returns a new object, so setting a field on the result does not change this record.
     */
    public ShelfBook toShelfBook(){
        ShelfBook shelfBook = new ShelfBook();
        shelfBook.setBookId(bookId);
        shelfBook.setBookVersion(bookVersion);
        shelfBook.setBookName(bookName);
        shelfBook.setBookCoverUrl(cove);
        shelfBook.setBookType(bookType);
        shelfBook.setWordCount(wordCount);
        return shelfBook;
    }

    /**
     * Sets all eighteen fields in declaration order.
     */
    public ReadRecord_Book(Long id, String userId, String bookId, String bookName, String cove, String bookType, int bookSource, String bookVersion, int wordCount, String chapterId, String chapterName, String chapterVersion, int paraIndex, int elemIndex, String progress, String realProgress, long time, int readRange) {
        this.id = id;
        this.userId = userId;
        this.bookId = bookId;
        this.bookName = bookName;
        this.cove = cove;
        this.bookType = bookType;
        this.bookSource = bookSource;
        this.bookVersion = bookVersion;
        this.wordCount = wordCount;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.chapterVersion = chapterVersion;
        this.paraIndex = paraIndex;
        this.elemIndex = elemIndex;
        this.progress = progress;
        this.realProgress = realProgress;
        this.time = time;
        this.readRange = readRange;
    }
}
