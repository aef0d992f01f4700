/*
 * Holds one user's privacy and notification settings as four booleans and seven ints, named after
 * the keys in the sample comment below. Each value is exposed through a plain getter and setter,
 * with no validation or cross-field rules.
 */
package com.selmero.reader.model.bean;

public class PrivacySetting {

    /**
     * bookListVisible : 0
     * commentVisible : 0
     * discoverVisible : 0
     * noteVisible : 0
     * operateActivityNotice : true
     * rankSecret : true
     * readActivityNotice : true
     * readVisible : 0
     * recommend : true
     * shareVisible : 0
     * thresholdVisible : 0
     */

    private boolean operateActivityNotice;
    /**
     * The boolean flags default to false when no value is ever set.
     */
    private boolean rankSecret;
    private boolean readActivityNotice;
    private boolean recommend;
    /**
     * The seven visibility fields are plain ints. Nothing here gives meaning to their values or
     * restricts them, and an unset field stays 0.
     */
    private int bookListVisible;
    private int commentVisible;
    private int discoverVisible;
    private int noteVisible;
    private int readVisible;
    private int shareVisible;
    private int thresholdVisible;

    public int getBookListVisible() {
        return bookListVisible;
    }

    public void setBookListVisible(int bookListVisible) {
        this.bookListVisible = bookListVisible;
    }

    public int getCommentVisible() {
        return commentVisible;
    }

    public void setCommentVisible(int commentVisible) {
        this.commentVisible = commentVisible;
    }

    public int getDiscoverVisible() {
        return discoverVisible;
    }

    public void setDiscoverVisible(int discoverVisible) {
        this.discoverVisible = discoverVisible;
    }

    public int getNoteVisible() {
        return noteVisible;
    }

    public void setNoteVisible(int noteVisible) {
        this.noteVisible = noteVisible;
    }

    /**
     * The boolean getters use the is prefix, while the int getters use get.
     */
    public boolean isOperateActivityNotice() {
        return operateActivityNotice;
    }

    public void setOperateActivityNotice(boolean operateActivityNotice) {
        this.operateActivityNotice = operateActivityNotice;
    }

    public boolean isRankSecret() {
        return rankSecret;
    }

    public void setRankSecret(boolean rankSecret) {
        this.rankSecret = rankSecret;
    }

    public boolean isReadActivityNotice() {
        return readActivityNotice;
    }

    public void setReadActivityNotice(boolean readActivityNotice) {
        this.readActivityNotice = readActivityNotice;
    }

    public int getReadVisible() {
        return readVisible;
    }

    public void setReadVisible(int readVisible) {
        this.readVisible = readVisible;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public int getShareVisible() {
        return shareVisible;
    }

    public void setShareVisible(int shareVisible) {
        this.shareVisible = shareVisible;
    }

    public int getThresholdVisible() {
        return thresholdVisible;
    }

    /**
     * Stores any int as given; no range check is made here.
     */
    public void setThresholdVisible(int thresholdVisible) {
        this.thresholdVisible = thresholdVisible;
    }
}
