/*
 * Holds one reading-time or progress entry for a user and book: the date read, the duration both
 * as minutes and as a string, a progress string, a record timestamp, a state value, the time the
 * entry was uploaded and a chain id. It can be passed between Android components as a Parcelable.
 * The Parcel constructor and writeToParcel must read and write the same fields in the same order.
 * No method changes readerState or updateTime by itself, so callers set both.
 */
package com.selmero.reader.dao.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ReaderTimeOrProgress implements Parcelable {

    //唯一标志（id）
    private Long id;

    //用户ID
    private String userId;

    //书籍id
    private String bookId;

    //书籍分类
    private String bookType;

    //书籍版本
    private String bookVersion;

    //阅读日期
    private String readerDate;

    //阅读时长(分钟)
    private int readerMinute;

    //阅读时长
    private String readerTime;

    //阅读进度
    private String progress;

    //记录时间(时间戳)
    private long time;

    //数据状态
    private int readerState;

    //数据的上传成功时间(时间戳)
    private long updateTime;

    //链式执行标识
    private String chainId;

    /**
     * Leaves id and every string null and every number 0.
     */
    public ReaderTimeOrProgress() {
    }

    /**
     * Sets all thirteen fields in declaration order.
     */
    public ReaderTimeOrProgress(Long id, String userId, String bookId, String bookType, String bookVersion, String readerDate, int readerMinute, String readerTime, String progress, long time, int readerState, long updateTime, String chainId) {
        this.id = id;
        this.userId = userId;
        this.bookId = bookId;
        this.bookType = bookType;
        this.bookVersion = bookVersion;
        this.readerDate = readerDate;
        this.readerMinute = readerMinute;
        this.readerTime = readerTime;
        this.progress = progress;
        this.time = time;
        this.readerState = readerState;
        this.updateTime = updateTime;
        this.chainId = chainId;
    }

    /**
     * A leading byte of 0 means id was null, and any other value means a long id follows. The
     * remaining reads must mirror writeToParcel exactly, or each later field takes the wrong
     * value.
     */
    public ReaderTimeOrProgress(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        userId = in.readString();
        bookId = in.readString();
        bookType = in.readString();
        bookVersion = in.readString();
        readerDate = in.readString();
        readerMinute = in.readInt();
        readerTime = in.readString();
        progress = in.readString();
        time = in.readLong();
        readerState = in.readInt();
        updateTime = in.readLong();
        chainId = in.readString();
    }

    /**
     * Factory Android uses to recreate entries from a Parcel and to allocate typed arrays of them.
     */
    public static final Creator<ReaderTimeOrProgress> CREATOR = new Creator<ReaderTimeOrProgress>() {
        @Override
        public ReaderTimeOrProgress createFromParcel(Parcel in) {
            return new ReaderTimeOrProgress(in);
        }

        @Override
        public ReaderTimeOrProgress[] newArray(int size) {
            return new ReaderTimeOrProgress[size];
        }
    };

    public Long getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookType() {
        return bookType;
    }

    public String getBookVersion() {
        return bookVersion;
    }

    public String getReaderDate() {
        return readerDate;
    }

    public int getReaderMinute() {
        return readerMinute;
    }

    public String getReaderTime() {
        return readerTime;
    }

    public String getProgress() {
        return progress;
    }

    public long getTime() {
        return time;
    }

    public int getReaderState() {
        return readerState;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getChainId() {
        return chainId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public void setBookVersion(String bookVersion) {
        this.bookVersion = bookVersion;
    }

    public void setReaderDate(String readerDate) {
        this.readerDate = readerDate;
    }

    /**
     * readerMinute and readerTime are set separately; nothing here keeps the minute count and the
     * string in step.
     */
    public void setReaderMinute(int readerMinute) {
        this.readerMinute = readerMinute;
    }

    public void setReaderTime(String readerTime) {
        this.readerTime = readerTime;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setReaderState(int readerState) {
        this.readerState = readerState;
    }

    public void setChainId(String chainId) {
        this.chainId = chainId;
    }

    /**
     * An int argument picks this overload and is widened into the long field, so it stores the
     * same value setUpdateTime(long) would.
     */
    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes a presence byte, then id only when it is non-null, followed by the other fields in
     * the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(userId);
        dest.writeString(bookId);
        dest.writeString(bookType);
        dest.writeString(bookVersion);
        dest.writeString(readerDate);
        dest.writeInt(readerMinute);
        dest.writeString(readerTime);
        dest.writeString(progress);
        dest.writeLong(time);
        dest.writeInt(readerState);
        dest.writeLong(updateTime);
        dest.writeString(chainId);
    }
}
