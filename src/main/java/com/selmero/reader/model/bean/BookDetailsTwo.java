/*
 * Serializable record of one book, with identity, cover, publication, position and free-chapter
 * data. Equality and hashing use bookId when it is set and fall back to the Long id otherwise, so
 * sets and maps treat two instances with the same bookId as one entry whatever their other fields
 * hold. toShelfBook and toDetail copy a subset of the fields into the ShelfBook and BookDetail
 * types.
 */
package com.selmero.reader.model.bean;

import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.util.Util;

import java.io.Serializable;

public class BookDetailsTwo implements Serializable {

    /**
     * A boxed Long, so it can be null; equals and hashCode use it only when bookId is null.
     */
    private Long id;

    private String bookAuthors;

    private String bookCoverUrl;
    private String bookId;
    private String bookName;
    private String bookState;
    private String bookType;
    private String bookVersion;

    private String chainId;
    private String chapterId;
    private int elementIndex;
    /**
     * Typed as Object, so Java serialization of this class succeeds only if the value stored here
     * is itself serializable or null.
     */
    private Object extTag;
    private String extra;
    private int gratisChapter;
    private String href;
    private boolean isGratis;
    private boolean isJoinShelf;
    private String jumpType;
    private String notes;
    private int paragraphIndex;
    private String publishDate;
    private String publisher;
    private String recommend;
    private String recommendedWords;
    private boolean samePublisher;
    /**
     * Not part of equality, so toggling select does not change where the instance hashes in a set.
     */
    private boolean select;
    private String shortTitle;
    private String speaker;
    private String summary;
    private int type;
    /**
     * An int that stays 0 if never set; toShelfBook copies it as is.
     */
    private int wordCount;

    public String getBookAuthors() {
        return bookAuthors;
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

    public String getBookState() {
        return bookState;
    }

    public String getBookType() {
        return bookType;
    }

    public String getBookVersion() {
        return bookVersion;
    }

    public String getChainId() {
        return chainId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public int getElementIndex() {
        return elementIndex;
    }

    public Object getExtTag() {
        return extTag;
    }

    public String getExtra() {
        return extra;
    }

    public int getGratisChapter() {
        return gratisChapter;
    }

    public String getHref() {
        return href;
    }

    public Long getId() {
        return id;
    }

    public String getJumpType() {
        return jumpType;
    }

    public String getNotes() {
        return notes;
    }

    public int getParagraphIndex() {
        return paragraphIndex;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getRecommend() {
        return recommend;
    }

    public String getRecommendedWords() {
        return recommendedWords;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public String getSpeaker() {
        return speaker;
    }

    public String getSummary() {
        return summary;
    }

    public int getType() {
        return type;
    }

    public int getWordCount() {
        return wordCount;
    }

    public boolean isGratis() {
        return isGratis;
    }

    public boolean isJoinShelf() {
        return isJoinShelf;
    }

    public boolean isSamePublisher() {
        return samePublisher;
    }

    public boolean isSelect() {
        return select;
    }

    public void setBookAuthors(String bookAuthors) {
        this.bookAuthors = bookAuthors;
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

    public void setBookState(String bookState) {
        this.bookState = bookState;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public void setBookVersion(String bookVersion) {
        this.bookVersion = bookVersion;
    }

    public void setChainId(String chainId) {
        this.chainId = chainId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setElementIndex(int elementIndex) {
        this.elementIndex = elementIndex;
    }

    public void setExtTag(Object extTag) {
        this.extTag = extTag;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setGratis(boolean gratis) {
        isGratis = gratis;
    }

    public void setGratisChapter(int gratisChapter) {
        this.gratisChapter = gratisChapter;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setJoinShelf(boolean joinShelf) {
        isJoinShelf = joinShelf;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setParagraphIndex(int paragraphIndex) {
        this.paragraphIndex = paragraphIndex;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public void setRecommendedWords(String recommendedWords) {
        this.recommendedWords = recommendedWords;
    }

    public void setSamePublisher(boolean samePublisher) {
        this.samePublisher = samePublisher;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }


    /**
     * Compares only the identity keys, ignoring selection, position and text fields. Because it
     * matches on getClass, a subclass instance is never equal to a BookDetailsTwo.
     */
    @Override
    public boolean equals(Object obj) {
        if(this == obj) return true;
        if(null == obj || getClass() != obj.getClass()) return false;
        BookDetailsTwo bookDetailsTwo = (BookDetailsTwo) obj;
        // When this side has a bookId, the other side's bookId alone decides the result, and a
        // null bookId there makes it false.
        if (null != bookId) {
            return bookId.equals(bookDetailsTwo.bookId);
        } else {
            // Reached only when bookId is null; if id is also null the objects are not equal.
            return null != id && id.equals(bookDetailsTwo.id);
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same field that equals checks first: bookId when it is set, otherwise id,
        // which may itself be null.
        if (null != bookId ) {
            return Util.hash(bookId);
        } else {
            return Util.hash(id);
        }
    }

    /**
     * Copies only the eight fields a shelf entry takes; authors, summary, publisher and reading
     * position are not carried over.
     */
    public ShelfBook toShelfBook() {
        ShelfBook shelfBook = new ShelfBook();
        // getBookId already returns a String, and String.valueOf turns a null bookId into the text
        // "null" rather than null.
        shelfBook.setBookId(String.valueOf(getBookId()));
        // A null bookVersion is stored as "1.0", and any non-null value, such as "2.3", passes
        // through unchanged.
        shelfBook.setBookVersion(bookVersion == null ? "1.0" : bookVersion);
        shelfBook.setBookName(bookName);
        shelfBook.setBookCoverUrl(bookCoverUrl);
        shelfBook.setBookType(bookType);
        shelfBook.setWordCount(wordCount);
        shelfBook.setIsGratis(isGratis);
        shelfBook.setGratisChapter(gratisChapter);
        return shelfBook;
    }

    /**
     * Builds a BookDetail from six fields, putting the book type into the tags slot.
     */
    public BookDetail toDetail() {
        BookDetail bookDetail = new BookDetail();
        bookDetail.setId(String.valueOf(getBookId()));
        bookDetail.setName(getBookName());
        bookDetail.setAuthors(getBookAuthors());
        bookDetail.setBookTags(getBookType());
        bookDetail.setCoverUrl(getBookCoverUrl());
        // Unlike toShelfBook, this applies no "1.0" default, so a null bookVersion stays null in
        // the detail.
        bookDetail.setVersion(getBookVersion());
        return bookDetail;
    }
}
