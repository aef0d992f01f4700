/*
 * Holds one chapter annotation as a mutable bean whose getters and setters store and return values
 * unchanged, with no checks or derived values. An instance is built either empty and then filled
 * through setters, or through the 27-argument constructor, which sets every field except user and
 * relationNoteId. id and commentUserId are boxed Longs that may be null, String fields start as
 * null, and every primitive field starts at 0 or false until set.
 */
package com.selmero.reader.dao.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A mark, note or comment on a chapter (table CHAPTER__SIGN). user (JSON key "author") and
 * relationNoteId are not stored.
 */
public class Chapter_Sign {
    /**
     * Boxed, so null is a valid value here, unlike the primitive fields below, which can only
     * default to 0 or false.
     */
    private Long id;
    /**
     * Also a boxed Long, so a missing commenter id can be null rather than 0.
     */
    private Long commentUserId;
    private String bookId;
    private String bookVersion;
    private String bookType;
    private int bookSource;
    private String chapterId;
    private String chapterName;
    private String chapterVersion;
    private int commentsCount;
    /**
     * Read through getLike, not isLike; both forms name a boolean property like under bean naming
     * rules.
     */
    private boolean like;
    private int likesCount;
    /**
     * A primitive long, so an unset note id reads as 0, not null.
     */
    private long noteId;
    private int type;
    private int style;
    /**
     * These four int positions are stored exactly as given; nothing in this class relates start
     * values to end values, so callers decide their order.
     */
    private int startParagraph;
    private int endParagraph;
    private int startIndex;
    private int endIndex;
    private long clientTime;
    private String content;
    private String chapterContent;
    private String recommend;
    /**
     * A long, unlike the other counters, which are ints.
     */
    private long star;
    private int visible;
    /**
     * A byte, so only values from -128 to 127 fit; the constructor and setter take a byte, so int
     * constants must be cast by the caller.
     */
    private byte state;
    private int version;
    @JSONField(name = "author")
    private CommentUser user;
    /**
     * Left at 0 by both constructors; only setRelationNoteId changes it.
     */
    private long relationNoteId;

    public Chapter_Sign() {
    }

    /**
     * Parameters follow the field declaration order from id through version. Many neighbouring
     * parameters share a type (int or String), so swapping two of them still compiles but stores
     * values in the wrong fields. user stays null and relationNoteId stays 0 after this
     * constructor.
     */
    public Chapter_Sign(Long id, Long commentUserId, String bookId, String bookVersion, String bookType, int bookSource, String chapterId, String chapterName, String chapterVersion, int commentsCount, boolean like, int likesCount, long noteId, int type, int style, int startParagraph, int endParagraph, int startIndex, int endIndex, long clientTime, String content, String chapterContent, String recommend, long star, int visible, byte state, int version) {
        this.id = id;
        this.commentUserId = commentUserId;
        this.bookId = bookId;
        this.bookVersion = bookVersion;
        this.bookType = bookType;
        this.bookSource = bookSource;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.chapterVersion = chapterVersion;
        this.commentsCount = commentsCount;
        this.like = like;
        this.likesCount = likesCount;
        this.noteId = noteId;
        this.type = type;
        this.style = style;
        this.startParagraph = startParagraph;
        this.endParagraph = endParagraph;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.clientTime = clientTime;
        this.content = content;
        this.chapterContent = chapterContent;
        this.recommend = recommend;
        this.star = star;
        this.visible = visible;
        this.state = state;
        this.version = version;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCommentUserId() {
        return commentUserId;
    }

    public void setCommentUserId(Long commentUserId) {
        this.commentUserId = commentUserId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookVersion() {
        return bookVersion;
    }

    public void setBookVersion(String bookVersion) {
        this.bookVersion = bookVersion;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public int getBookSource() {
        return bookSource;
    }

    public void setBookSource(int bookSource) {
        this.bookSource = bookSource;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getChapterVersion() {
        return chapterVersion;
    }

    public void setChapterVersion(String chapterVersion) {
        this.chapterVersion = chapterVersion;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    /**
     * Returns the stored flag as is; false if the flag was never set.
     */
    public boolean getLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public long getNoteId() {
        return noteId;
    }

    public void setNoteId(long noteId) {
        this.noteId = noteId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getStartParagraph() {
        return startParagraph;
    }

    public void setStartParagraph(int startParagraph) {
        this.startParagraph = startParagraph;
    }

    public int getEndParagraph() {
        return endParagraph;
    }

    public void setEndParagraph(int endParagraph) {
        this.endParagraph = endParagraph;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public long getClientTime() {
        return clientTime;
    }

    public void setClientTime(long clientTime) {
        this.clientTime = clientTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getChapterContent() {
        return chapterContent;
    }

    public void setChapterContent(String chapterContent) {
        this.chapterContent = chapterContent;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public long getStar() {
        return star;
    }

    public void setStar(long star) {
        this.star = star;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    /**
     * Returns the signed byte as stored; a value set as (byte) 200 reads back as -56.
     */
    public byte getState() {
        return state;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Returns null unless setUser was called, since neither constructor sets this field.
     */
    public CommentUser getUser() {
        return user;
    }

    public void setUser(CommentUser user) {
        this.user = user;
    }

    /**
     * Returns 0 unless setRelationNoteId was called.
     */
    public long getRelationNoteId() {
        return relationNoteId;
    }

    public void setRelationNoteId(long relationNoteId) {
        this.relationNoteId = relationNoteId;
    }
}
