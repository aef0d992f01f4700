/*
 * Holds one note record for the reader: the book and chapter it belongs to, the text range it was
 * taken from, shelf-display flags and a list of page ids, and it turns those fields into file
 * paths on disk. The object moves between Android components as a Parcelable. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so both must change
 * together. Every path method starts from getNoteDirs, which picks a note-only or a book-scoped
 * directory from noteType. getSavePath also needs pageNoteId and pageIndex to be set, because it
 * uses the current page's id as the file name.
 */
package com.selmero.reader.dao.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.selmero.reader.app.PathHelper;
import com.selmero.reader.model.bean.IShelItem;

import java.io.File;
import java.util.List;

/**
 * 条目实体类
 */
public class Note implements IShelItem, Parcelable {

    /**
     * Boxed so it can be null before the record has a row id; the Parcel form writes a flag byte
     * ahead of it so that null survives the round trip.
     */
    private Long _id; //唯一标志（id）

    private long noteId;    //笔记id

    /**
     * Position into pageNoteId that getSavePath reads; it must stay between 0 and
     * pageNoteId.size() - 1, or getSavePath throws.
     */
    private int pageIndex;  //用于页面批注切换

    /**
     * Ids of the note's pages in order; getSavePath names the current page's file after the entry
     * at pageIndex. The setter and the full constructor keep the caller's list itself, so later
     * changes to that list show up here too.
     */
    private List<Long> pageNoteId; //用于页面批注切换

    private long archiveId; //归档id

    /**
     * getNoteDirs treats 0 as a note stored under its own id and every other value as a note
     * stored under bookId as well.
     */
    private int noteType; //笔记类型

    private String noteName; //笔记名称

    private String bookId;  //书籍ID

    private String bookVersion; //书籍的版本号

    private String bookType;    //书籍的分类

    private int bookSource;     //书籍来源

    private long userBookId;    //用户书籍关联ID

    private String bookAuthors; //书籍的作者

    private String cove;        //书籍的封面

    private int wordCount;      //书籍的总字数

    private boolean isFree;     //是否免费

    private int freeNum;        //免费阅读章节

    private String chapterId;//章节ID

    private String chapterName;//章节名称

    private String chapterVersion;//章节的版本号

    private int startParagraph;//选择文字的开始段落id

    private int endParagraph;//选择文字的结束段落id

    private int startIndex;//文字选择区域，开始字符的索引

    private int endIndex;//文字选择区域，结束字符的索引

    private boolean isTop;//是否置顶

    private int readVisible;//显示状态

    /**
     * Also read and written through getUpdateTime and setUpdateTime, so the interface's update
     * time and the client time are one value.
     */
    private long clientTime;    //记录时间戳

    /**
     * isSelected and index are not set by the full constructor and start as false and 0, yet the
     * Parcel form carries both.
     */
    private boolean isSelected; //在阅读界面显示，是否选中

    private int index;      //记录在阅读界面的下标


    public Note() {
    }

    /**
     * Sets every field except isSelected and index, which keep their defaults; the parameter order
     * puts pageNoteId before pageIndex, the reverse of the field order.
     */
    public Note(Long _id, long noteId, List<Long> pageNoteId, int pageIndex, long archiveId, int noteType, String noteName, String bookId, String bookVersion, String bookType, int bookSource, long userBookId, String bookAuthors, String cove, int wordCount, boolean isFree, int freeNum, String chapterId, String chapterName, String chapterVersion, int startParagraph, int endParagraph, int startIndex, int endIndex, boolean isTop, int readVisible, long clientTime) {
        this._id = _id;
        this.noteId = noteId;
        this.pageNoteId = pageNoteId;
        this.pageIndex = pageIndex;
        this.archiveId = archiveId;
        this.noteType = noteType;
        this.noteName = noteName;
        this.bookId = bookId;
        this.bookVersion = bookVersion;
        this.bookType = bookType;
        this.bookSource = bookSource;
        this.userBookId = userBookId;
        this.bookAuthors = bookAuthors;
        this.cove = cove;
        this.wordCount = wordCount;
        this.isFree = isFree;
        this.freeNum = freeNum;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.chapterVersion = chapterVersion;
        this.startParagraph = startParagraph;
        this.endParagraph = endParagraph;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.isTop = isTop;
        this.readVisible = readVisible;
        this.clientTime = clientTime;
    }

    /**
     * Rebuilds a Note by reading values in the same order writeToParcel wrote them; a missing or
     * reordered read shifts every later field. A leading byte of 0 means _id was null, and any
     * other value means a long follows.
     */
    public Note(Parcel in) {
        if (in.readByte() == 0) {
            _id = null;
        } else {
            _id = in.readLong();
        }
        noteId = in.readLong();
        pageIndex = in.readInt();
        // Reads the list written by writeList, using the Long class loader to restore its
        // elements.
        pageNoteId = in.readArrayList(Long.class.getClassLoader());
        archiveId = in.readLong();
        noteType = in.readInt();
        noteName = in.readString();
        bookId = in.readString();
        bookVersion = in.readString();
        bookType = in.readString();
        bookSource = in.readInt();
        userBookId = in.readLong();
        bookAuthors = in.readString();
        cove = in.readString();
        wordCount = in.readInt();
        isFree = in.readByte() != 0;
        freeNum = in.readInt();
        chapterId = in.readString();
        chapterName = in.readString();
        chapterVersion = in.readString();
        startParagraph = in.readInt();
        endParagraph = in.readInt();
        startIndex = in.readInt();
        endIndex = in.readInt();
        isTop = in.readByte() != 0;
        readVisible = in.readInt();
        isSelected = in.readByte() != 0;
        index = in.readInt();
        clientTime = in.readLong();
    }

    /**
     * Factory Android uses to recreate Note objects from a Parcel and to allocate typed arrays of
     * them.
     */
    public static final Creator<Note> CREATOR = new Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel in) {
            return new Note(in);
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    /**
     * 笔记id
     * @return
     */
    public long getNoteId() {
        return this.noteId;
    }

    /**
     * 笔记id
     * @param noteId
     */
    public void setNoteId(long noteId) {
        this.noteId = noteId;
    }

    /**
     *  用于页面批注切换
     * @param pageNoteId
     */
    public void setPageNoteId(List<Long> pageNoteId) {
        this.pageNoteId = pageNoteId;
    }

    /**
     *  用于页面批注切换
     * @return
     */
    public List<Long> getPageNoteId() {
        return pageNoteId;
    }

    /**
     * 根据所切换页码,取页面批注id
     * @param index
     */
    public void setPageIndex(int index) {
        this.pageIndex = index;
    }

    /**
     * 从页面批注切换取页面批注id
     * @return
     */
    public int getPageIndex() {
        return this.pageIndex;
    }

    /**
     * 笔记类型
     * @param noteType
     */
    public void setNoteType(int noteType) {
        this.noteType = noteType;
    }

    /**
     * 笔记类型
     * @return
     */
    public int getNoteType() {
        return this.noteType;
    }

    /**
     * 笔记名称
     * @param noteName
     */
    public void setNoteName(String noteName) {
        this.noteName = noteName;
    }

    /**
     * 笔记名称
     * @return
     */
    public String getNoteName() {
        return this.noteName;
    }

    /**
     *  书籍ID
     * @return
     */
    public String getBookId() {
        return this.bookId;
    }

    /**
     *  书籍ID
     * @param bookId
     */
    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     *  书籍的版本号
     * @return
     */
    public String getBookVersion() {
        return this.bookVersion;
    }

    /**
     *  书籍的版本号
     * @param bookVersion
     */
    public void setBookVersion(String bookVersion) {
        this.bookVersion = bookVersion;
    }

    /**
     * 书籍的分类
     * @return
     */
    public String getBookType() {
        return this.bookType;
    }

    /**
     * 书籍的分类
     * @param bookType
     */
    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    /**
     * 书籍来源
     * @param bookSource
     */
    public void setBookSource(int bookSource) {
        this.bookSource = bookSource;
    }

    /**
     * 书籍来源
     * @return
     */
    public int getBookSource() {
        return this.bookSource;
    }

    /**
     * 关联ID
     * @param userBookId
     */
    public void setUserBookId(long userBookId) {
        this.userBookId = userBookId;
    }

    /**
     * 获取关联ID
     * @return
     */
    public long getUserBookId() {
        return this.userBookId;
    }


    /**
     * 封面
     * @return
     */
    public String getCove() {
        return cove;
    }

    /**
     * 封面
     * @param cove
     */
    public void setCove(String cove) {
        this.cove = cove;
    }

    /**
     * 获取作者
     * @return
     */
    public String getBookAuthors() {
        return bookAuthors;
    }

    /**
     * 设置作者
     * @param bookAuthors
     */
    public void setBookAuthors(String bookAuthors) {
        this.bookAuthors = bookAuthors;
    }

    /**
     * 总字数
     * @return
     */
    public int getWordCount() {
        return wordCount;
    }

    /**
     * 设置总字数
     * @param wordCount
     */
    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    /**
     * 是否免费
     * @return
     */
    public boolean isFree() {
        return isFree;
    }

    /**
     * 是否免费
     * @param isFree
     */
    public void setFree(boolean isFree) {
        this.isFree = isFree;
    }

    /**
     * 免费章节
     * @return
     */
    public int getFreeNum() {
        return freeNum;
    }

    /**
     * 免费章节
     * @param freeNum
     */
    public void setFreeNum(int freeNum) {
        this.freeNum = freeNum;
    }

    /**
     * 获取章节ID
     * @return
     */
    public String getChapterId() {
        return chapterId;
    }

    /**
     * 设置章节ID
     * @param chapterId
     */
    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    /**
     * 获取该笔记所属章节的版本号
     * @return
     */
    public String getChapterVersion() {
        return chapterVersion;
    }

    /**
     * 记录章节的版本号
     * @param chapterVersion
     */
    public void setChapterVersion(String chapterVersion) {
        this.chapterVersion = chapterVersion;
    }

    /**
     * 记录章节的名称
     * @param chapterName
     */
    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    /**
     * 获取章节的名称
     * @return
     */
    public String getChapterName() {
        return chapterName;
    }

    /**
     * 记录开始选择文字的段落
     * @param startParagraph
     */
    public void setStartParagraph(int startParagraph) {
        this.startParagraph = startParagraph;
    }

    /**
     * 获取选择文字的开始段落
     * @return
     */
    public int getStartParagraph() {
        return this.startParagraph;
    }

    /**
     * 记录选择文字的结束段落
     * @param endParagraph
     */
    public void setEndParagraph(int endParagraph) {
        this.endParagraph = endParagraph;
    }

    /**
     * 获取选择文字的结束段落
     * @return
     */
    public int getEndParagraph() {
        return this.endParagraph;
    }

    /**
     * 记录选择文字区域开始字符的索引
     * @param startIndex
     */
    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    /**
     * 获取选择文字区域开始字符的索引
     * @return
     */
    public int getStartIndex() {
        return this.startIndex;
    }

    /**
     * 记录选择文字区域结束字符的索引
     * @param endIndex
     */
    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    /**
     * 获取选择文字区域结束字符的索引
     * @return
     */
    public int getEndIndex() {
        return this.endIndex;
    }

    /**
     * setIsTop/getIsTop and setTop/isTop all use the same isTop field, so either pair sees changes
     * made through the other.
     */
    @Override
    public void setIsTop(boolean isTop) {
        this.isTop = isTop;
    }

    @Override
    public boolean getIsTop() {
        return this.isTop;
    }

    public boolean isTop() {
        return this.isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    @Override
    public void setReadVisible(int readVisible) {
        this.readVisible = readVisible;
    }

    @Override
    public int getReadVisible() {
        return this.readVisible;
    }

    public long getClientTime() {
        return clientTime;
    }

    /**
     * Writes the same field as setClientTime.
     */
    public void setUpdateTime(long updateTime) {
        this.clientTime = updateTime;
    }

    @Override
    public long getUpdateTime() {
        return this.clientTime;
    }

    public void setClientTime(long clientTime) {
        this.clientTime = clientTime;
    }

    public long getArchiveId() {
        return archiveId;
    }

    public void setArchiveId(long archiveId) {
        this.archiveId = archiveId;
    }

    /**
     * setIsFree and getIsFree are further aliases of setFree and isFree over the same field.
     */
    public void setIsFree(boolean free) {
        isFree = free;
    }

    public boolean getIsFree() {
        return this.isFree;
    }

    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean isSelect) {
        this.isSelected = isSelect;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the exact order the Parcel constructor reads them; each boolean goes out as
     * one byte, 1 for true and 0 for false, and _id is preceded by a presence byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (_id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(_id);
        }
        dest.writeLong(noteId);
        dest.writeInt(pageIndex);
        dest.writeList(pageNoteId);
        dest.writeLong(archiveId);
        dest.writeInt(noteType);
        dest.writeString(noteName);
        dest.writeString(bookId);
        dest.writeString(bookVersion);
        dest.writeString(bookType);
        dest.writeInt(bookSource);
        dest.writeLong(userBookId);
        dest.writeString(bookAuthors);
        dest.writeString(cove);
        dest.writeInt(wordCount);
        dest.writeByte((byte) (isFree ? 1 : 0));
        dest.writeInt(freeNum);
        dest.writeString(chapterId);
        dest.writeString(chapterName);
        dest.writeString(chapterVersion);
        dest.writeInt(startParagraph);
        dest.writeInt(endParagraph);
        dest.writeInt(startIndex);
        dest.writeInt(endIndex);
        dest.writeByte((byte) (isTop ? 1 : 0));
        dest.writeInt(readVisible);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeInt(index);
        dest.writeLong(clientTime);
    }

    /**
     * Makes sure the note's directory exists, creating any missing parent directories, then
     * returns the path of the current page's data file. For example, with pageNoteId [11, 42] and
     * pageIndex 1 the result is the directory string followed by 42.bin. A null pageNoteId or an
     * out-of-range pageIndex makes this throw.
     */
    public String getSavePath(){
        String noteDirsString = getNoteDirs();

        File dir = new File(noteDirsString);
        if(!dir.exists()){
            dir.mkdirs();
        }

        // The page id is appended straight after the directory string; no separator is added here.
        String saveFilePath = noteDirsString + pageNoteId.get(pageIndex) + ".bin";
        return saveFilePath;
    }

    /**
     * 获取笔记下的某笔记文件
     * @return
     */
    public String getNotePageFile(long moldpageNoteId){
        // Builds the same kind of page-file path for any page id it is given, without checking for
        // or creating the directory.
        String saveFilePath = getNoteDirs() + moldpageNoteId + ".bin";
        return saveFilePath;
    }

    /**
     * 获取某笔记数据缓存目录
     * @return
     */
    public String getNoteDirs(){
        String path;
        // Only type 0 uses the note-only directory; every other type also passes bookId.
        if(getNoteType() == 0){
            path = PathHelper.getNoteDirs(getNoteId());
        } else {
            path = PathHelper.getBookNoteDirs(getBookId(),getNoteId());
        }
        return path;
    }

    /**
     * 获取笔记封面路径
     * @return
     */
    public String getBookCoverUrl(){
        // The cover image path sits in the note's directory beside the page files; nothing here
        // creates the directory or checks that the file exists.
        String saveFilePath = getNoteDirs() + "cover.png";
        return saveFilePath;
    }
}
