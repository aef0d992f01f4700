/*
 * Holds the settings for one page of a note: the page's own notePageId, the owning noteId, the
 * stroke rotation, the size of the display box, a mode value, and the chapter and text range the
 * page is tied to. The chapter and selection fields have the same names and types as those in
 * Note, so each page keeps its own copy. It is a plain holder whose setters overwrite fields
 * without checks. toString prints every field for logging.
 */
package com.selmero.reader.dao.bean;

/**
 * 笔记页面配置信息
 */
public class NotePageConfig {

    /**
     * Boxed so it can be null before a row id exists, unlike notePageId and noteId, which read 0
     * when unset.
     */
    private Long _id; //唯一标志（id）

    private long notePageId; //笔记页面id

    private long noteId;    //笔记id

    /**
     * An int with no range check here, so any value the caller passes is kept as it is.
     */
    private int rotation;   //笔迹角度

    /**
     * width and height are stored as given; nothing keeps them positive or ties them to rotation.
     */
    private int width;      //页面显示框的宽

    private int height;     //页面显示框的高

    /**
     * Stored as a plain int; this class does not interpret its values.
     */
    private int modelType;  //模式类型

    private String chapterId;//章节ID

    private String chapterName;//章节名称

    private String chapterVersion;//章节的版本号

    /**
     * startParagraph/endParagraph and startIndex/endIndex are stored independently; no method here
     * checks that start comes before end.
     */
    private int startParagraph;//选择文字的开始段落id

    private int endParagraph;//选择文字的结束段落id

    private int startIndex;//文字选择区域，开始字符的索引

    private int endIndex;//文字选择区域，结束字符的索引


    /**
     * Leaves _id and the strings null and every number 0.
     */
    public NotePageConfig() {
    }

    /**
     * Sets all fourteen fields; the argument order matches the field order.
     */
    public NotePageConfig(Long _id, long notePageId, long noteId, int rotation, int width, int height, int modelType, String chapterId, String chapterName, String chapterVersion, int startParagraph, int endParagraph, int startIndex, int endIndex) {
        this._id = _id;
        this.notePageId = notePageId;
        this.noteId = noteId;
        this.rotation = rotation;
        this.width = width;
        this.height = height;
        this.modelType = modelType;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.chapterVersion = chapterVersion;
        this.startParagraph = startParagraph;
        this.endParagraph = endParagraph;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    /**
     * 笔记页面id
     * @return
     */
    public long getNotePageId() {
        return this.notePageId;
    }

    /**
     * 笔记页面id
     * @param notePageId
     */
    public void setNotePageId(long notePageId) {
        this.notePageId = notePageId;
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
     * 笔记角度
     * @return
     */
    public int getRotation() {
        return rotation;
    }

    /**
     * 笔记角度
     * @param rotation
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * 页面显示框的宽
     * @return
     */
    public int getWidth() {
        return width;
    }

    /**
     * 页面显示框的宽
     * @param width
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * 页面显示框的高
     * @return
     */
    public int getHeight() {
        return height;
    }

    /**
     * 页面显示框的高
     * @param height
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * 获取模式类型
     * @return
     */
    public int getModelType() {
        return modelType;
    }

    /**
     * 设置模式
     * @param modelType
     */
    public void setModelType(int modelType) {
        this.modelType = modelType;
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
     * Quotes the three chapter strings and prints a null one as null; modelType is printed before
     * width and height rather than in field order.
     */
    @Override
    public String toString() {
        return "NotePageConfig{" +
                "_id=" + _id +
                ", notePageId=" + notePageId +
                ", noteId=" + noteId +
                ", rotation=" + rotation +
                ", modelType=" + modelType +
                ", width=" + width +
                ", height=" + height +
                ", chapterId='" + chapterId + '\'' +
                ", chapterName='" + chapterName + '\'' +
                ", chapterVersion='" + chapterVersion + '\'' +
                ", startParagraph=" + startParagraph +
                ", endParagraph=" + endParagraph +
                ", startIndex=" + startIndex +
                ", endIndex=" + endIndex +
                '}';
    }
}
