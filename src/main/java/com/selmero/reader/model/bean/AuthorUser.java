/*
 * Profile and reading statistics for one user, mapped by fastjson, with a helper that turns total
 * reading minutes into a Chinese hours-and-minutes label.
 */
package com.selmero.reader.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class AuthorUser {

    /**
     * The JSONField names bind these three fields to the keys userId, nickName and avatar.
     */
    @JSONField(name = "userId")
    private long userId;
    @JSONField(name = "nickName")
    private String nickName;
    @JSONField(name = "avatar")
    private String avatar;
    /**
     * The accessors isMaster() and setMaster() drop the "is" prefix from the field name, following
     * the bean convention for boolean properties.
     */
    private boolean isMaster;
    private int bookNumber;
    private int notesNumber;
    private int commentsNumber;
    /**
     * Stored as a whole number of minutes; getReaderMinStr formats it for display, while
     * getReaderMinute returns the raw count.
     */
    private int readerMinute;
    private String userCareer;
    private String readerAccount;
    private String createdTime;
    private int lineNumber;

    public String getAvatar() {
        return avatar;
    }

    public int getBookNumber() {
        return bookNumber;
    }

    public int getCommentsNumber() {
        return commentsNumber;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public String getNickName() {
        return nickName;
    }

    public int getNotesNumber() {
        return notesNumber;
    }

    public String getReaderAccount() {
        return readerAccount;
    }

    /**
     * Below 60, only minutes are shown, so 45 becomes "45分钟". Otherwise integer division splits
     * hours from the remainder: 135 gives "2小时15分钟", and 60 gives "1小时0分钟" with a zero minute
     * part. Negative values fall in the first branch and are shown unchanged.
     */
    public String getReaderMinStr() {
        return readerMinute < 60 ? readerMinute + "分钟" : readerMinute / 60 + "小时" + readerMinute % 60 + "分钟";
    }

    public int getReaderMinute() {
        return readerMinute;
    }

    public String getUserCareer() {
        return userCareer;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isMaster() {
        return isMaster;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBookNumber(int bookNumber) {
        this.bookNumber = bookNumber;
    }

    public void setCommentsNumber(int commentsNumber) {
        this.commentsNumber = commentsNumber;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public void setMaster(boolean master) {
        isMaster = master;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNotesNumber(int notesNumber) {
        this.notesNumber = notesNumber;
    }

    public void setReaderAccount(String readerAccount) {
        this.readerAccount = readerAccount;
    }

    public void setReaderMinute(int readerMinute) {
        this.readerMinute = readerMinute;
    }

    public void setUserCareer(String userCareer) {
        this.userCareer = userCareer;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

}
