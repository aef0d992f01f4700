/*
 * Carries one search result record, with its reading position and library counts, between Android
 * components as a Parcelable. Fields are filled through the setters. writeToParcel and the Parcel
 * constructor must keep the same order, because a Parcel is read back strictly in the order it was
 * written. CREATOR is how instances are rebuilt from a Parcel, and it simply delegates to that
 * constructor.
 */
package com.selmero.reader.pager.search.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ListBookBean implements Parcelable {
    private String bookId; // 图书Id

    private String bookVersion; // 版本号

    private String bookName; // 图书标题

    private String bookType; // 图书类型

    private String bookCoverUrl; // 图书封面图片路径

    private String summary; // 图书摘要

    private String bookAuthors; // 作者

    private String speaker; // 播音名称

    private String chainId;

    private int wordCount; // 字数

    private boolean isGratis; // 是否免费

    private int gratisChapter; // 免费章节数

    private String chapterId; // 章节Id

    private int paragraphIndex; // 段落序号

    private int elementIndex; // 元素序号

    /**
     * SearchTypeInfo.toTabsInfo reads this from the first book record, and a value of 20 switches
     * that tab's search type to cip.
     */
    private int type; // 类型    20cip图书

    /*************馆绑定字段**************/

    private int libraryType;

    private String librarySubtitle;

    private int libraryBorrowIn; // 借入数量

    private int libraryBorrowOut; // 借出数量

    private String publisher; // 出版社

    private int librarySize;

    private String bookState;

    /**
     * Not part of the parcel format: writeToParcel and the Parcel constructor both leave it out,
     * so an instance rebuilt from a Parcel has it null.
     */
    private List<String> libraryLocals;

    /**
     * Leaves every field at its Java default (null, 0 or false) until the setters fill it.
     */
    public ListBookBean() {
    }

    /**
     * Zero means the flattened object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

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

    public int getGratisChapter() {
        return gratisChapter;
    }

    public int getLibraryBorrowIn() {
        return libraryBorrowIn;
    }

    public int getLibraryBorrowOut() {
        return libraryBorrowOut;
    }

    public List<String> getLibraryLocals() {
        return libraryLocals;
    }

    public int getLibrarySize() {
        return librarySize;
    }

    public String getLibrarySubtitle() {
        return librarySubtitle;
    }

    public int getLibraryType() {
        return libraryType;
    }

    public int getParagraphIndex() {
        return paragraphIndex;
    }

    public String getPublisher() {
        return publisher;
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

    public void setGratis(boolean gratis) {
        isGratis = gratis;
    }

    public void setGratisChapter(int gratisChapter) {
        this.gratisChapter = gratisChapter;
    }

    public void setLibraryBorrowIn(int libraryBorrowIn) {
        this.libraryBorrowIn = libraryBorrowIn;
    }

    public void setLibraryBorrowOut(int libraryBorrowOut) {
        this.libraryBorrowOut = libraryBorrowOut;
    }

    public void setLibraryLocals(List<String> libraryLocals) {
        this.libraryLocals = libraryLocals;
    }

    public void setLibrarySize(int librarySize) {
        this.librarySize = librarySize;
    }

    public void setLibrarySubtitle(String librarySubtitle) {
        this.librarySubtitle = librarySubtitle;
    }

    public void setLibraryType(int libraryType) {
        this.libraryType = libraryType;
    }

    public void setParagraphIndex(int paragraphIndex) {
        this.paragraphIndex = paragraphIndex;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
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
     * Writes 23 values in field order, and libraryLocals is not among them. Any field added,
     * removed or moved here must change ListBookBean(Parcel) the same way, or every later value is
     * read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bookId);
        dest.writeString(this.bookVersion);
        dest.writeString(this.bookName);
        dest.writeString(this.bookType);
        dest.writeString(this.bookCoverUrl);
        dest.writeString(this.summary);
        dest.writeString(this.bookAuthors);
        dest.writeString(this.speaker);
        dest.writeString(this.chainId);
        dest.writeInt(this.wordCount);
        // The flag goes out as a single byte, 1 for true and 0 for false.
        dest.writeByte((byte) (this.isGratis ? 1 : 0));
        dest.writeInt(this.gratisChapter);
        dest.writeString(this.chapterId);
        dest.writeInt(this.paragraphIndex);
        dest.writeInt(this.elementIndex);
        dest.writeInt(this.type);
        dest.writeInt(this.libraryType);
        dest.writeString(this.librarySubtitle);
        dest.writeInt(this.libraryBorrowIn);
        dest.writeInt(this.libraryBorrowOut);
        dest.writeString(this.publisher);
        dest.writeInt(this.librarySize);
        dest.writeString(this.bookState);
    }

    /**
     * Reads values back in exactly the order writeToParcel wrote them. Reading a String where an
     * int was written, or the reverse, shifts every field that follows.
     */
    public ListBookBean(Parcel in) {
        this.bookId = in.readString();
        this.bookVersion = in.readString();
        this.bookName = in.readString();
        this.bookType = in.readString();
        this.bookCoverUrl = in.readString();
        this.summary = in.readString();
        this.bookAuthors = in.readString();
        this.speaker = in.readString();
        this.chainId = in.readString();
        this.wordCount = in.readInt();
        // Any non-zero byte reads as true, which matches the 1 written for true.
        this.isGratis = in.readByte() != 0;
        this.gratisChapter = in.readInt();
        this.chapterId = in.readString();
        this.paragraphIndex = in.readInt();
        this.elementIndex = in.readInt();
        this.type = in.readInt();
        this.libraryType = in.readInt();
        this.librarySubtitle = in.readString();
        this.libraryBorrowIn = in.readInt();
        this.libraryBorrowOut = in.readInt();
        this.publisher = in.readString();
        this.librarySize = in.readInt();
        this.bookState = in.readString();
    }

    /**
     * Android looks up this public static field by name when it unparcels the class, both for
     * single items and for arrays.
     */
    public static final Creator<ListBookBean> CREATOR = new Creator<ListBookBean>() {
        @Override
        public ListBookBean[] newArray(int size) {
            // Returns an array of the requested size whose elements are all null.
            return new ListBookBean[size];
        }

        @Override
        public ListBookBean createFromParcel(Parcel source) {
            return new ListBookBean(source);
        }
    };
}
