/*
 * Carries the data a comment or note header exposes through IHeaderInfo: book identity, chapter
 * text and position, the author, like and comment counters, and attached images or video. Values
 * arrive through setters and are read back through getters, three of which implement IHeaderInfo.
 * Two conversions turn this flat data into other beans: toDetail builds a BookDetail, and
 * toShareChapterSign builds a Chapter_Sign. Both conversions use the nested book object whenever
 * it is set and use the flat book fields only when it is null. The comment count is stored in two
 * fields, commentsCount and commentCount, and getCommentsCount merges them.
 */
package com.selmero.reader.model.bean;

import com.selmero.reader.dao.bean.Chapter_Sign;
import com.selmero.reader.dao.bean.CommentUser;
import com.selmero.reader.interfaces.IHeaderInfo;

public class CommentHeadDetailInfo implements IHeaderInfo {

    // 图书id
    private long bookId;
    // 图书详情
    private BookDetailsTwo book;
    // 图书名称
    private String bookName;
    // 图书封面
    private String bookCoverUrl;
    // 图书作者
    private String bookAuthors;
    // 图书资源版本号
    private String bookVersion;
    // 图书类型
    private String bookType;
    // 章节id
    private long chapterId;
    // 章节内容
    private String chapterContent;
    // 章节版本号
    private String chapterVersion;
    // 章节名称
    private String chapterName;
    // 点赞数
    private int likesCount;
    // 评论数
    private int commentsCount;
    // 评论
    private int commentCount;
    // 内容类型
    private int type;
    // 点赞状态
    private boolean like;
    private String time;
    // 笔记id
    private long id;
    /**
     * noteId becomes both the id and the relationNoteId of the Chapter_Sign built by
     * toShareChapterSign; the separate id field plays no part there.
     */
    private long noteId;
    // 用户
    private CommentUser author;
    /**
     * Exposed as the boolean property "master" through isMaster and setMaster, since the setter
     * drops the "is" prefix of the field name.
     */
    private boolean isMaster;
    // 创建时间
    private String createdTime;
    // 内容
    private String content;
    // 样式
    private int style;
    // 评论的类型
    private int extType;
    private String images;
    private VideoInfo video;

    /** 笔记的开始段落 */
    private int startParagraph;
    /** 笔记的结束段落 */
    private int endParagraph;
    /** 开始索引 */
    private int startIndex;
    /** 结束索引 */
    private int endIndex;

    public CommentUser getAuthor() {
        return author;
    }

    /**
     * When this is non-null, it overrides bookId, bookName, bookCoverUrl, bookAuthors, bookVersion
     * and bookType in both toDetail and toShareChapterSign.
     */
    public BookDetailsTwo getBook() {
        return book;
    }

    public String getBookAuthors() {
        return bookAuthors;
    }

    public String getBookCoverUrl() {
        return bookCoverUrl;
    }

    public long getBookId() {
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

    public String getChapterContent() {
        return chapterContent;
    }

    public long getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getChapterVersion() {
        return chapterVersion;
    }

    /**
     * Returns the raw second counter, without the fallback that getCommentsCount applies.
     */
    public int getCommentCount() {
        return commentCount;
    }

    /**
     * Falls back to commentCount when commentsCount is zero, so either counter can fill the
     * header. For example, commentsCount 0 with commentCount 7 gives 7, while commentsCount 3
     * gives 3 whatever commentCount holds. When both are zero, the result is 0.
     */
    @Override
    public int getCommentsCount() {
        return commentsCount == 0 ? commentCount : commentsCount;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int getEndParagraph() {
        return endParagraph;
    }

    public int getExtType() {
        return extType;
    }

    public long getId() {
        return id;
    }

    public String getImages() {
        return images;
    }

    @Override
    public int getLikesCount() {
        return likesCount;
    }

    public long getNoteId() {
        return noteId;
    }

    /**
     * Together with startParagraph, endParagraph and endIndex, this locates a note's range in the
     * chapter. The values are stored as given, with no check that start comes before end.
     */
    public int getStartIndex() {
        return startIndex;
    }

    public int getStartParagraph() {
        return startParagraph;
    }

    public int getStyle() {
        return style;
    }

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public VideoInfo getVideo() {
        return video;
    }

    @Override
    public boolean isLike() {
        return like;
    }

    public boolean isMaster() {
        return isMaster;
    }

    public void setAuthor(CommentUser author) {
        this.author = author;
    }

    public void setBook(BookDetailsTwo book) {
        this.book = book;
    }

    public void setBookAuthors(String bookAuthors) {
        this.bookAuthors = bookAuthors;
    }

    public void setBookCoverUrl(String bookCoverUrl) {
        this.bookCoverUrl = bookCoverUrl;
    }

    public void setBookId(long bookId) {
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

    public void setChapterContent(String chapterContent) {
        this.chapterContent = chapterContent;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setChapterVersion(String chapterVersion) {
        this.chapterVersion = chapterVersion;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setEndParagraph(int endParagraph) {
        this.endParagraph = endParagraph;
    }

    public void setExtType(int extType) {
        this.extType = extType;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public void setMaster(boolean master) {
        isMaster = master;
    }

    public void setNoteId(long noteId) {
        this.noteId = noteId;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setStartParagraph(int startParagraph) {
        this.startParagraph = startParagraph;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideo(VideoInfo video) {
        this.video = video;
    }


    /**
     * Delegates entirely to book.toDetail() when a nested book exists, ignoring the flat fields.
     * Otherwise it copies the flat fields into a new BookDetail. The numeric bookId becomes a
     * String, so an unset id yields "0", and bookType is stored as the detail's tags.
     */
    public BookDetail toDetail() {
        if (book != null) {
            return book.toDetail();
        }
        BookDetail detail = new BookDetail();
        detail.setId(String.valueOf(getBookId()));
        detail.setName(getBookName());
        detail.setAuthors(getBookAuthors());
        detail.setBookTags(getBookType());
        detail.setCoverUrl(getBookCoverUrl());
        detail.setVersion(getBookVersion());
        return detail;
    }


    /**
     * Builds a Chapter_Sign from this note. Book id, version and type come from the nested book
     * when present and from the flat fields otherwise, and noteId fills both the sign's id and its
     * relation note id.
     */
    public Chapter_Sign toShareChapterSign() {
        Chapter_Sign bean = new Chapter_Sign();
        bean.setId(getNoteId());

        if (book != null) {
            // The nested book's numeric id is turned into a String here, the same conversion the
            // else branch applies to the flat bookId.
            bean.setBookId(String.valueOf(book.getBookId()));
            bean.setBookVersion(book.getBookVersion());
            bean.setBookType(book.getBookType());
        } else {
            bean.setBookId(String.valueOf(getBookId()));
            bean.setBookVersion(getBookVersion());
            bean.setBookType(getBookType());
        }
        // Only content types 1, 3 and 4 are translated, to 11, 31 and 41. Any other type, such as
        // 2, never calls setType, so the sign keeps whatever type Chapter_Sign starts with.
        if (getType() == 1) {
            bean.setType(11);
        } else if (getType() == 3) {
            bean.setType(31);
        } else if (getType() == 4) {
            bean.setType(41);
        }
        // Style, content, chapter content and author are passed straight through, with no null
        // checks.
        bean.setStyle(getStyle());
        // The book source is set to 0 unconditionally, whichever branch supplied the book fields.
        bean.setBookSource(0);
        bean.setContent(getContent());
        bean.setChapterContent(getChapterContent());
        bean.setUser(getAuthor());
        bean.setRelationNoteId(getNoteId());

        return bean;
    }
}
