/*
 * Holds one book entry on the bookshelf. It carries identity fields (the boxed _id, id, userId,
 * bookId, bookVersion, filePath and the archive link), display data, reading position and sync
 * state, plus list-only state such as selection, sort index and tag. Equality and hashing use only
 * the identity fields, so entries that differ only in progress or display state compare equal. The
 * object moves between Android components through Parcelable, and the parcel write and read steps
 * must keep the same field order. clone builds a copy through the full constructor with _id and id
 * cleared, while toOpenReaderInfo and toBookDetailsTwo copy subsets of the fields into other model
 * types.
 */
package com.selmero.reader.dao.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.model.bean.IShelItem;
import com.selmero.reader.model.bean.OpenReadInfo;
import com.selmero.reader.util.Util;

/**
 * Implements IShelItem so books can sit in the same shelf lists as ShelfGroup entries; the
 * IShelItem overrides below carry the selection flag, sort index, visible count, top flag and
 * update time that such lists read.
 */
public class ShelfBook implements Parcelable, IShelItem, Cloneable {
    /// 是否选中了
    private boolean isSelected;
    /// 排序 下标
    private int index;
    /// 展示扉页数量
    private int readVisible;
    /// 是否置顶
    private boolean isTop;
    /// 更新时间
    @JSONField(name = "updatedTime")
    private long updateTime;
    /**
     * Free slot for any object the caller attaches; it is not copied by clone, not written to the
     * parcel and not part of equals.
     */
    private Object tag;

    /**
     * Boxed so it can be null, and the parcel encodes that null with a flag byte; the full
     * constructor fills it from its first argument, and clone always leaves it null.
     */
    private Long _id;
    /**
     * Filled from the constructor argument named bookIndex and passed on as the user book id by
     * toOpenReaderInfo; clone resets it to 0.
     */
    private long id;
    /**
     * archiveId and isArchive are both part of the identity that equals and hashCode compare.
     */
    private long archiveId;
    private boolean isArchive;
    private String userId;
    private String filePath;
    private String bookType;
    private String bookId;
    private String bookName;
    private String bookVersion;
    private String bookCoverUrl;
    private String bookClassify;
    private String bookAuthors;
    private String translator;
    private boolean finishReading;
    private String progress;
    /**
     * chapterId, paragraphIndex and elementIndex hold the reading position; only chapterId is
     * carried into BookDetailsTwo, and none of them into OpenReadInfo.
     */
    private String chapterId;
    private int paragraphIndex;
    private int elementIndex;
    private long readTotalDuration;
    private int netState;
    /**
     * Stored and parceled as a single byte, so it only holds values from -128 to 127.
     */
    private byte operateState;
    private int wordCount;
    private boolean isGratis;
    private int gratisChapter;
    private int bookSource;
    private boolean isTogether;

    public ShelfBook() {
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public void setReadVisible(int readVisible) {
        this.readVisible = readVisible;
    }

    @Override
    public void setIsTop(boolean isTop) {
        this.isTop = isTop;
    }

    @Override
    public boolean getIsTop() {
        return isTop;
    }

    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public int getReadVisible() {
        return readVisible;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setBookCoverUrl(String bookCoverUrl) {
        this.bookCoverUrl = bookCoverUrl;
    }

    public void setBookClassify(String bookClassify) {
        this.bookClassify = bookClassify;
    }

    public void setBookAuthors(String bookAuthors) {
        this.bookAuthors = bookAuthors;
    }

    public void setOperateState(byte operateState) {
        this.operateState = operateState;
    }

    public boolean getIsArchive() {
        return isArchive;
    }

    public int getNetState() {
        return netState;
    }

    public void setNetState(int netState) {
        this.netState = netState;
    }

    public byte getOperateState() {
        return operateState;
    }

    public long getArchiveId() {
        return archiveId;
    }

    public void setArchiveId(long archiveId) {
        this.archiveId = archiveId;
    }

    public void setIsArchive(boolean isArchive) {
        this.isArchive = isArchive;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public boolean getFinishReading() {
        return finishReading;
    }

    public void setFinishReading(boolean finishReading) {
        this.finishReading = finishReading;
    }

    public String getBookAuthors() {
        return bookAuthors;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookCoverUrl() {
        return bookCoverUrl;
    }

    public String getTranslator() {
        return translator;
    }

    public String getBookClassify() {
        return bookClassify;
    }

    public String getBookType() {
        return bookType;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getGratisChapter() {
        return gratisChapter;
    }

    public void setGratisChapter(int gratisChapter) {
        this.gratisChapter = gratisChapter;
    }

    public int getBookSource() {
        return bookSource;
    }

    public void setBookSource(int bookSource) {
        this.bookSource = bookSource;
    }

    @Override
    public boolean equals(Object obj) {
        // The same reference short-cuts the field comparison.
        if (this == obj) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // ShelfBook.
        if (obj == null || getClass() != obj.getClass()) return false;
        ShelfBook that = (ShelfBook) obj;
        // Compares only the identity fields, with object fields going through Util.equals.
        // Progress, reading position, cover, flags and list state are ignored, so two snapshots of
        // one book at different pages are equal.
        return id == that.id && archiveId == that.archiveId && isArchive == that.isArchive && Util.equals(_id, that._id) && Util.equals(userId, that.userId) && Util.equals(filePath, that.filePath)
                && Util.equals(bookType, that.bookType) && Util.equals(bookId, that.bookId) && Util.equals(bookName, that.bookName) && Util.equals(bookVersion, that.bookVersion);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal objects get equal hashes. These
        // fields all have setters, so changing one while the object sits in a hash-based
        // collection leaves it stored under its old hash.
        return Util.hash(_id, id, archiveId, isArchive, userId, filePath, bookType, bookId, bookName, bookVersion);
    }

    @NonNull
    @Override
    public Object clone() {
        // Builds the copy through the full constructor instead of super.clone. _id becomes null
        // and id becomes 0, while isSelected, index and tag fall back to their defaults; every
        // other field is copied and strings are shared references. Because _id and id take part in
        // equals, the copy equals the original only when the original has a null _id and an id of
        // 0.
        return new ShelfBook(null, 0, archiveId, isArchive, userId, filePath, bookType, bookId, bookName, bookVersion, bookCoverUrl, bookClassify, bookAuthors, translator, finishReading, readVisible, progress, chapterId, paragraphIndex, elementIndex, readTotalDuration, netState, operateState, isTop, updateTime, wordCount, isGratis, gratisChapter, bookSource, isTogether);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public void setBookVersion(String bookVersion) {
        this.bookVersion = bookVersion;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setTranslator(String translator) {
        this.translator = translator;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean getIsGratis() {
        return isGratis;
    }

    public void setIsGratis(boolean gratis) {
        isGratis = gratis;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public int getParagraphIndex() {
        return paragraphIndex;
    }

    public void setParagraphIndex(int paragraphIndex) {
        this.paragraphIndex = paragraphIndex;
    }

    public int getElementIndex() {
        return elementIndex;
    }

    public void setElementIndex(int elementIndex) {
        this.elementIndex = elementIndex;
    }

    public long getReadTotalDuration() {
        return readTotalDuration;
    }

    public void setReadTotalDuration(long readTotalDuration) {
        this.readTotalDuration = readTotalDuration;
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public boolean getIsTogether() {
        return isTogether;
    }

    /**
     * isTogether and setTogether duplicate getIsTogether and setIsTogether and read or write the
     * same field.
     */
    public boolean isTogether() {
        return isTogether;
    }

    public void setIsTogether(boolean together) {
        isTogether = together;
    }

    public void setTogether(boolean together) {
        isTogether = together;
    }

    /**
     * Copies identity, display and free-chapter fields into a new OpenReadInfo; reading position,
     * progress and sync state are not carried over.
     */
    public OpenReadInfo toOpenReaderInfo() {
        OpenReadInfo info = new OpenReadInfo();
        info.setBookId(this.bookId);
        info.setBookName(this.bookName);
        // Passes id, not _id, as the user book id.
        info.setUserBookId(getId());
        info.setBookAuthors(this.bookAuthors);
        info.setBookType(this.bookType);
        info.setBookVersion(this.bookVersion);
        info.setCove(this.bookCoverUrl);
        info.setWordCount(wordCount);
        info.setGratis(isGratis);
        info.setGratisChapter(gratisChapter);
        info.setBookSource(bookSource);
        return info;
    }

    /**
     * Works like toOpenReaderInfo but also carries chapterId, and leaves out the user book id and
     * the book source.
     */
    public BookDetailsTwo toBookDetailsTwo() {
        BookDetailsTwo detailsTwo = new BookDetailsTwo();
        detailsTwo.setBookId(getBookId());
        detailsTwo.setBookName(getBookName());
        detailsTwo.setBookType(getBookType());
        detailsTwo.setBookAuthors(getBookAuthors());
        detailsTwo.setBookCoverUrl(getBookCoverUrl());
        detailsTwo.setBookVersion(getBookVersion());
        detailsTwo.setChapterId(getChapterId());
        detailsTwo.setGratis(getIsGratis());
        detailsTwo.setGratisChapter(getGratisChapter());
        detailsTwo.setWordCount(getWordCount());
        return detailsTwo;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Any field added or moved must
     * change both methods the same way, or every later read picks up the wrong bytes.
     */
    public ShelfBook(Parcel in) {
        // A flag byte of 0 means the writer had a null _id and no long follows; any other value
        // means a long follows.
        byte tmpGet_id = in.readByte();
        if (tmpGet_id == 0) {
            _id = null;
        } else {
            _id = in.readLong();
        }
        id = in.readLong();
        archiveId = in.readLong();
        // Booleans travel as one byte, 1 or 0, and any nonzero byte reads back as true.
        isArchive = in.readByte() != 0;
        userId = in.readString();
        filePath = in.readString();
        bookType = in.readString();
        bookId = in.readString();
        bookName = in.readString();
        bookVersion = in.readString();
        bookCoverUrl = in.readString();
        bookClassify = in.readString();
        bookAuthors = in.readString();
        translator = in.readString();
        finishReading = in.readByte() != 0;
        readVisible = in.readInt();
        progress = in.readString();
        chapterId = in.readString();
        paragraphIndex = in.readInt();
        elementIndex = in.readInt();
        readTotalDuration = in.readLong();
        netState = in.readInt();
        operateState = in.readByte();
        isTop = in.readByte() != 0;
        updateTime = in.readLong();
        // isSelected and index are carried here even though clone drops them, so a parceled copy
        // keeps its list state.
        isSelected = in.readByte() != 0;
        wordCount = in.readInt();
        isGratis = in.readByte() != 0;
        gratisChapter = in.readInt();
        bookSource = in.readInt();
        index = in.readInt();
        isTogether = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A nullable Long cannot be written directly, so a flag byte precedes it.
        if (_id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(_id);
        }
        dest.writeLong(id);
        dest.writeLong(archiveId);
        dest.writeByte((byte) (isArchive ? 1 : 0));
        dest.writeString(userId);
        dest.writeString(filePath);
        dest.writeString(bookType);
        dest.writeString(bookId);
        dest.writeString(bookName);
        dest.writeString(bookVersion);
        dest.writeString(bookCoverUrl);
        dest.writeString(bookClassify);
        dest.writeString(bookAuthors);
        dest.writeString(translator);
        dest.writeByte((byte) (finishReading ? 1 : 0));
        dest.writeInt(readVisible);
        dest.writeString(progress);
        dest.writeString(chapterId);
        dest.writeInt(paragraphIndex);
        dest.writeInt(elementIndex);
        dest.writeLong(readTotalDuration);
        dest.writeInt(netState);
        dest.writeByte(operateState);
        dest.writeByte((byte) (isTop ? 1 : 0));
        dest.writeLong(updateTime);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeInt(wordCount);
        dest.writeByte((byte) (isGratis ? 1 : 0));
        dest.writeInt(gratisChapter);
        dest.writeInt(bookSource);
        dest.writeInt(index);
        dest.writeByte((byte) (isTogether ? 1 : 0));
    }

    /**
     * Android uses this static field to rebuild instances; createFromParcel hands the parcel to
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<ShelfBook> CREATOR = new Parcelable.Creator<ShelfBook>() {
        @Override
        public ShelfBook createFromParcel(Parcel in) {
            return new ShelfBook(in);
        }

        @Override
        public ShelfBook[] newArray(int size) {
            return new ShelfBook[size];
        }
    };

    /**
     * Full constructor in which the first argument fills _id and bookIndex fills id. isSelected,
     * index and tag are not parameters, so they stay at their defaults.
     */
    public ShelfBook(Long id, long bookIndex, long archiveId, boolean isArchive, String userId, String filePath, String bookType, String bookId,
                     String bookName, String bookVersion, String bookCoverUrl, String bookClassify, String bookAuthors, String translator, boolean finishReading,
                     int readVisible, String progress, String chapterId, int paragraphIndex, int elementIndex, long readTotalDuration, int netState,
                     byte operateState, boolean isTop, long updateTime, int wordCount, boolean isGratis, int gratisChapter, int bookSource, boolean isTogether) {
        this._id = id;
        this.id = bookIndex;
        this.archiveId = archiveId;
        this.isArchive = isArchive;
        this.userId = userId;
        this.filePath = filePath;
        this.bookType = bookType;
        this.bookId = bookId;
        this.bookName = bookName;
        this.bookVersion = bookVersion;
        this.bookCoverUrl = bookCoverUrl;
        this.bookClassify = bookClassify;
        this.bookAuthors = bookAuthors;
        this.translator = translator;
        this.finishReading = finishReading;
        this.readVisible = readVisible;
        this.progress = progress;
        this.chapterId = chapterId;
        this.paragraphIndex = paragraphIndex;
        this.elementIndex = elementIndex;
        this.readTotalDuration = readTotalDuration;
        this.netState = netState;
        this.operateState = operateState;
        this.isTop = isTop;
        this.updateTime = updateTime;
        this.wordCount = wordCount;
        this.isGratis = isGratis;
        this.gratisChapter = gratisChapter;
        this.bookSource = bookSource;
        this.isTogether = isTogether;
    }
}
