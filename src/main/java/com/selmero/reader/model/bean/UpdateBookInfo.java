/*
 * Carries one book's metadata as a mutable bean that can cross Android component boundaries as a
 * Parcelable. The metadata covers ids, authors, sizes, counts, categories, version and the free
 * and encrypted flags. Callers fill it through the no-arg constructor and the setters.
 * writeToParcel flattens the fields into a Parcel in a fixed sequence, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same sequence. The two nullable Boolean fields
 * use a three-state byte so that null survives the round trip.
 */
package com.selmero.reader.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 获取最新一本书的详情信息
 */

public class UpdateBookInfo implements Parcelable {
    public long testTime;

    private String  archiveId;
    private String  authors;
    private String  bookSize;
    private String  bookType;
    private int     chapters;
    private int     commentCount;
    private String  download;
    /**
     * Boxed Boolean, so it can hold null as well as true or false, and writeToParcel and the
     * Parcel constructor keep all three states.
     */
    private Boolean encrypted;
    /**
     * A long rather than an int, so it is written with writeLong and read with readLong; changing
     * the type means changing both calls together.
     */
    private long    fileSize;
    private int     gratisChapter;
    private String  id;
    /**
     * Also a nullable Boolean, reached through getGratis and setGratis rather than an accessor
     * carrying the is prefix.
     */
    private Boolean isGratis;
    private String  isbn;
    private String  level;
    private String  name;
    private String  oneCategory;
    private int     pages;
    private String  publishDate;
    private String  publisher;
    private int     readingCount;
    private String  resourceType;
    private String  speaker;
    private String  timeLong;
    private String  twoCategory;
    private String  version;
    private String  versionNum;
    private int     wordCount;
    private String  wordCountStr;

    public String getArchiveId() {
        return archiveId;
    }

    public String getAuthors() {
        return authors;
    }

    public String getBookSize() {
        return bookSize;
    }

    public String getBookType() {
        return bookType;
    }

    public int getChapters() {
        return chapters;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getDownload() {
        return download;
    }

    public Boolean getEncrypted() {
        return encrypted;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getGratisChapter() {
        return gratisChapter;
    }

    public String getId() {
        return id;
    }

    public Boolean getGratis() {
        return isGratis;
    }

    public String getIsbn() {
        return isbn;
    }

    public String getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getOneCategory() {
        return oneCategory;
    }

    public int getPages() {
        return pages;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getPublisher() {
        return publisher;
    }

    public int getReadingCount() {
        return readingCount;
    }

    public String getResourceType() {
        return resourceType;
    }

    public String getSpeaker() {
        return speaker;
    }

    public String getTimeLong() {
        return timeLong;
    }

    public String getTwoCategory() {
        return twoCategory;
    }

    public String getVersion() {
        return version;
    }

    public String getVersionNum() {
        return versionNum;
    }

    public int getWordCount() {
        return wordCount;
    }

    public String getWordCountStr() {
        return wordCountStr;
    }

    public void setArchiveId(String archiveId) {
        this.archiveId = archiveId;
    }

    public void setAuthors(String authors) {
        this.authors = authors;
    }

    public void setBookSize(String bookSize) {
        this.bookSize = bookSize;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public void setChapters(int chapters) {
        this.chapters = chapters;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public void setEncrypted(Boolean encrypted) {
        this.encrypted = encrypted;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setGratisChapter(int gratisChapter) {
        this.gratisChapter = gratisChapter;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setGratis(Boolean gratis) {
        isGratis = gratis;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOneCategory(String oneCategory) {
        this.oneCategory = oneCategory;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setReadingCount(int readingCount) {
        this.readingCount = readingCount;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public void setTimeLong(String timeLong) {
        this.timeLong = timeLong;
    }

    public void setTwoCategory(String twoCategory) {
        this.twoCategory = twoCategory;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionNum(String versionNum) {
        this.versionNum = versionNum;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public void setWordCountStr(String wordCountStr) {
        this.wordCountStr = wordCountStr;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor that needs special marshalling.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written by position, with no names or tags, so this order must match the
        // reads in UpdateBookInfo(Parcel) exactly. Swapping two writeString calls would silently
        // swap those two values, and moving a string past an int would misread every field after
        // it. writeString accepts null, and readString returns it as null.
        dest.writeString(this.archiveId);
        dest.writeString(this.authors);
        dest.writeString(this.bookSize);
        dest.writeString(this.bookType);
        dest.writeInt(this.chapters);
        dest.writeInt(this.commentCount);
        dest.writeString(this.download);
        // Encodes the nullable Boolean in one byte: null becomes 0, true becomes 1 and false
        // becomes 2. For example, encrypted = false writes 2, and the reader maps that back to
        // false because 2 is neither 0 nor 1.
        dest.writeByte(this.encrypted == null ? 0 : (byte) (this.encrypted ? 1 : 2));
        dest.writeLong(this.fileSize);
        dest.writeInt(this.gratisChapter);
        dest.writeString(this.id);
        // Uses the same three-state byte as encrypted, placed right after id so the reader meets
        // it at the matching point.
        dest.writeByte(this.isGratis == null ? 0 : (byte) (this.isGratis ? 1 : 2));
        dest.writeString(this.isbn);
        dest.writeString(this.level);
        dest.writeString(this.name);
        dest.writeString(this.oneCategory);
        dest.writeInt(this.pages);
        dest.writeString(this.publishDate);
        dest.writeString(this.publisher);
        dest.writeInt(this.readingCount);
        dest.writeString(this.resourceType);
        dest.writeString(this.speaker);
        dest.writeString(this.timeLong);
        dest.writeString(this.twoCategory);
        dest.writeString(this.version);
        dest.writeString(this.versionNum);
        dest.writeInt(this.wordCount);
        dest.writeString(this.wordCountStr);
    }

    /**
     * Leaves every String and Boolean null and every number 0 until the setters fill them.
     */
    public UpdateBookInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A field added to one method
     * must be added at the same position in the other, or every later read falls out of step.
     */
    public UpdateBookInfo(Parcel in) {
        this.archiveId = in.readString();
        this.authors = in.readString();
        this.bookSize = in.readString();
        this.bookType = in.readString();
        this.chapters = in.readInt();
        this.commentCount = in.readInt();
        this.download = in.readString();
        byte tmpEncrypted = in.readByte();
        // Maps 0 back to null and 1 to true; any other byte, normally 2, yields false.
        this.encrypted = tmpEncrypted == 0 ? null : tmpEncrypted == 1;
        this.fileSize = in.readLong();
        this.gratisChapter = in.readInt();
        this.id = in.readString();
        byte tmpIsGratis = in.readByte();
        // Decodes the same way as encrypted: 0 gives null, 1 gives true and anything else gives
        // false.
        this.isGratis = tmpIsGratis == 0 ? null : tmpIsGratis == 1;
        this.isbn = in.readString();
        this.level = in.readString();
        this.name = in.readString();
        this.oneCategory = in.readString();
        this.pages = in.readInt();
        this.publishDate = in.readString();
        this.publisher = in.readString();
        this.readingCount = in.readInt();
        this.resourceType = in.readString();
        this.speaker = in.readString();
        this.timeLong = in.readString();
        this.twoCategory = in.readString();
        this.version = in.readString();
        this.versionNum = in.readString();
        this.wordCount = in.readInt();
        this.wordCountStr = in.readString();
    }

    /**
     * Android's Parcel machinery looks up this public static field by the name CREATOR to rebuild
     * instances, so it must keep that name and stay static.
     */
    public static final Creator<UpdateBookInfo> CREATOR = new Creator<UpdateBookInfo>() {
        @Override
        public UpdateBookInfo createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which consumes the fields in write order.
            return new UpdateBookInfo(source);
        }

        @Override
        public UpdateBookInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size, used when a typed array of these
            // beans is unparcelled.
            return new UpdateBookInfo[size];
        }
    };
}
