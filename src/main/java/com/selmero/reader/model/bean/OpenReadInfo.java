/*
 * Carries what is needed to open a book for reading: identifiers, cover and name, format, pricing,
 * free-chapter limits, and a reading position given as chapter id, paragraph index and element
 * index, plus an optional TextPosition. It is Serializable and so passes as a whole through Java
 * serialization; a non-null showContent must itself be serializable, or writing fails.
 * addPurchasedInfo sets purchased and price together from one BookPurchasedInfo, and the
 * four-argument constructor builds a position-only request.
 */
package com.selmero.reader.model.bean;

import java.io.Serializable;

public class OpenReadInfo implements Serializable {

    private int type;
    private long userBookId;//书籍id

    private String cove;
    /**
     * Starts as the string "0" rather than null, so getBookVersion returns "0" until a version is
     * set.
     */
    private String bookVersion = "0";
    private String bookId;
    private String bookName;
    //默认传epub
    private String bookType = "epub";
    //是否免费
    private boolean isGratis;
    //目前免费的章节
    private int gratisChapter;
    private int wordCount;
    //购买了的书籍
    private boolean purchased;
    //价格
    private String price;
    //章节id
    private String chapterId;
    //屏幕正上方文字的位置
    private TextPosition showContent;
    private String chainId;
    //书源
    private int bookSource = 0;
    //作者
    private String bookAuthors;
    private int paraIndex;
    private int elemIndex;

    /**
     * A null info counts as purchased with price "0"; otherwise both values come from info.
     * Example: null gives purchased true and price "0", while an info whose isPurchased is false
     * and price is "12" gives purchased false and price "12".
     */
    public void addPurchasedInfo(BookPurchasedInfo info) {
        this.purchased = info == null || info.isPurchased();
        this.price = info == null ? "0" : info.getPrice();
    }

    public boolean isPurchased() {
        return purchased;
    }

    public String getBookAuthors() {
        return bookAuthors;
    }

    public void setBookAuthors(String bookAuthors) {
        this.bookAuthors = bookAuthors;
    }

    public int getBookSource() {
        return bookSource;
    }

    public void setBookSource(int bookSource) {
        this.bookSource = bookSource;
    }

    public void setGratis(boolean gratis) {
        isGratis = gratis;
    }

    public int getGratisChapter() {
        return gratisChapter;
    }

    public void setGratisChapter(int gratisChapter) {
        this.gratisChapter = gratisChapter;
    }

    public boolean isGratis() {
        return isGratis;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public long getUserBookId() {
        return userBookId;
    }

    public void setUserBookId(long userBookId) {
        this.userBookId = userBookId;
    }

    public String getChainId() {
        return chainId;
    }

    public void setChainId(String chainId) {
        this.chainId = chainId;
    }

    public int getElemIndex() {
        return elemIndex;
    }

    public void setElemIndex(int elemIndex) {
        this.elemIndex = elemIndex;
    }

    public OpenReadInfo(){}

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    /**
     * Sets only the book id and the position. Every other field keeps its default, such as
     * bookVersion "0", bookType "epub" and bookSource 0.
     */
    public OpenReadInfo(String bookId, String chapterId, int para, int elemIndex){
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.paraIndex = para;
        this.elemIndex = elemIndex;
    }

    /**
     * getPara/setPara and getParaIndex/setParaIndex read and write the same paraIndex field, so
     * either pair sees changes made through the other.
     */
    public int getPara() {
        return paraIndex;
    }

    public void setPara(int para) {
        this.paraIndex = para;
    }

    public int getParaIndex() {
        return paraIndex;
    }

    public void setParaIndex(int paraIndex) {
        this.paraIndex = paraIndex;
    }

    public void setCove(String cove) {
        this.cove = cove;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookName() {
        return bookName;
    }

    public String getCove() {
        return cove;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBookVersion() {
        return bookVersion;
    }

    public void setBookVersion(String bookVersion) {
        this.bookVersion = bookVersion;
    }

    public String getChapterId() {
        return chapterId;
    }

    public TextPosition getShowContent() {
        return showContent;
    }

    public void setShowContent(TextPosition showContent) {
        this.showContent = showContent;
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }


    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Overwrites only purchased. Unlike addPurchasedInfo, it leaves price as it was.
     */
    public void setPurchased(boolean pur) {
        this.purchased = pur;
    }
}
