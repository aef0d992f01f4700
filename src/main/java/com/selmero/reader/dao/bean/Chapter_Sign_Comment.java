/*
 * Holds one chapter-anchored comment record: book and chapter identity, a position range given as
 * start and end paragraph and index, the text, counters, and flags. fastjson fills it from JSON,
 * using the @JSONField names as the keys. The class also implements Parcelable, so writeToParcel
 * and the Parcel constructor carry every field across Android process or component boundaries.
 * These two methods read and write the fields strictly in sequence, so both must list them in the
 * same order. The three nullable Long fields each travel with a leading presence byte.
 */
package com.selmero.reader.dao.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class Chapter_Sign_Comment implements Parcelable {

    /**
     * Boxed Long, so it may be null; writeToParcel sends a 0/1 presence byte before the value, and
     * the Parcel constructor reads that byte back to restore null.
     */
    private Long id;
    private Long commentUserId;

    /**
     * The JSON key "author" fills this field, so the key and the field name differ. It is the only
     * field missing from the full constructor; it is set through setUser or the Parcel
     * constructor.
     */
    @JSONField(name = "author")
    private CommentUser user;

    @JSONField(name = "bookId")
    private String bookId;

    @JSONField(name = "bookVersion")
    private String bookVersion;

    private String bookType;
    private int bookSource;

    @JSONField(name = "chapterId")
    private String chapterId;

    @JSONField(name = "chapterName")
    private String chapterName;

    @JSONField(name = "chapterVersion")
    private String chapterVersion;

    @JSONField(name = "commentsCount")
    private int commentsCount;

    /**
     * Parcelled as a single byte: 1 for true and 0 for false. On read, any non-zero byte becomes
     * true.
     */
    @JSONField(name = "like")
    private boolean like;

    @JSONField(name = "likesCount")
    private int likesCount;

    @JSONField(name = "noteId")
    private long noteId;

    @JSONField(name = "type")
    private int type;

    @JSONField(name = "style")
    private int style;

    @JSONField(name = "startParagraph")
    private int startParagraph;

    @JSONField(name = "endParagraph")
    private int endParagraph;

    @JSONField(name = "startIndex")
    private int startIndex;

    @JSONField(name = "endIndex")
    private int endIndex;

    @JSONField(name = "clientTime")
    private long clientTime;

    @JSONField(name = "content")
    private String content;

    @JSONField(name = "chapterContent")
    private String chapterContent;

    @JSONField(name = "recommend")
    private String recommend;

    @JSONField(name = "star")
    private long star;

    @JSONField(name = "visible")
    private int visible;

    @JSONField(name = "relationNoteId")
    private long relationNoteId;

    /**
     * A raw byte value, written with writeByte as it stands; it is not a presence flag like the
     * bytes around the Long fields.
     */
    private byte state;

    /**
     * Nullable and last in the parcel layout, so it gets the same presence-byte treatment as id
     * and commentUserId.
     */
    private Long signTag;

    @Override
    public int describeContents() {
        // Zero tells Android the parcel contains no file descriptors or other special objects.
        return 0;
    }

    public String getBookId() {
        return bookId;
    }

    public int getBookSource() {
        return bookSource;
    }

    public String getBookType() {
        return bookType;
    }

    public String getBookVersion() {
        return bookVersion;
    }

    public String getChapterContent() {
        return chapterContent;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getChapterVersion() {
        return chapterVersion;
    }

    public long getClientTime() {
        return clientTime;
    }

    public Long getCommentUserId() {
        return commentUserId;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public String getContent() {
        return content;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int getEndParagraph() {
        return endParagraph;
    }

    public Long getId() {
        return id;
    }

    /**
     * This boolean accessor is named getLike rather than isLike, which matters to any code that
     * discovers properties by accessor name.
     */
    public boolean getLike() {
        return like;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public long getNoteId() {
        return noteId;
    }

    public String getRecommend() {
        return recommend;
    }

    public long getRelationNoteId() {
        return relationNoteId;
    }

    public Long getSignTag() {
        return signTag;
    }

    public long getStar() {
        return star;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getStartParagraph() {
        return startParagraph;
    }

    public byte getState() {
        return state;
    }

    public int getStyle() {
        return style;
    }

    public int getType() {
        return type;
    }

    public CommentUser getUser() {
        return user;
    }

    public int getVisible() {
        return visible;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookSource(int bookSource) {
        this.bookSource = bookSource;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public void setBookVersion(String bookVersion) {
        this.bookVersion = bookVersion;
    }

    public void setChapterContent(String chapterContent) {
        this.chapterContent = chapterContent;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setChapterVersion(String chapterVersion) {
        this.chapterVersion = chapterVersion;
    }

    public void setClientTime(long clientTime) {
        this.clientTime = clientTime;
    }

    public void setCommentUserId(Long commentUserId) {
        this.commentUserId = commentUserId;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setEndParagraph(int endParagraph) {
        this.endParagraph = endParagraph;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public void setNoteId(long noteId) {
        this.noteId = noteId;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public void setRelationNoteId(long relationNoteId) {
        this.relationNoteId = relationNoteId;
    }

    public void setSignTag(Long signTag) {
        this.signTag = signTag;
    }

    public void setStar(long star) {
        this.star = star;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setStartParagraph(int startParagraph) {
        this.startParagraph = startParagraph;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser(CommentUser user) {
        this.user = user;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    /**
     * Writes fields in a fixed sequence that the Parcel constructor mirrors read for read. For
     * example, a null id writes only the byte 0, while an id of 42 writes byte 1 and then the long
     * 42. Adding, removing or reordering a field here without the same change in the constructor
     * shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.id);
        }
        if (this.commentUserId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.commentUserId);
        }
        // A null user is written as a null parcelable and comes back null on read.
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.bookId);
        dest.writeString(this.bookVersion);
        dest.writeString(this.bookType);
        dest.writeInt(this.bookSource);
        dest.writeString(this.chapterId);
        dest.writeString(this.chapterName);
        dest.writeString(this.chapterVersion);
        dest.writeInt(this.commentsCount);
        dest.writeByte(this.like ? (byte) 1 : (byte) 0);
        dest.writeInt(this.likesCount);
        dest.writeLong(this.noteId);
        dest.writeInt(this.type);
        dest.writeInt(this.style);
        dest.writeInt(this.startParagraph);
        dest.writeInt(this.endParagraph);
        dest.writeInt(this.startIndex);
        dest.writeInt(this.endIndex);
        dest.writeLong(this.clientTime);
        dest.writeString(this.content);
        dest.writeString(this.chapterContent);
        dest.writeString(this.recommend);
        dest.writeLong(this.star);
        dest.writeInt(this.visible);
        dest.writeLong(this.relationNoteId);
        // Written raw; the signTag flag that follows is a separate byte.
        dest.writeByte(this.state);
        if (this.signTag == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.signTag);
        }
    }

    /**
     * Leaves the object fields null and the numeric fields zero, to be filled by setters or by
     * reflection-based JSON mapping.
     */
    public Chapter_Sign_Comment() {
    }

    /**
     * Assigns every field except user, which stays null here.
     */
    public Chapter_Sign_Comment(Long id, Long commentUserId, String bookId, String bookVersion, String bookType, int bookSource, String chapterId, String chapterName, String chapterVersion, int commentsCount, boolean like, int likesCount, long noteId, int type, int style, int startParagraph, int endParagraph, int startIndex, int endIndex, long clientTime, String content, String chapterContent, String recommend, long star, int visible, long relationNoteId, byte state, Long signTag) {
        this.id = id;
        this.commentUserId = commentUserId;
        this.bookId = bookId;
        this.bookVersion = bookVersion;
        this.bookType = bookType;
        this.bookSource = bookSource;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.chapterVersion = chapterVersion;
        this.commentsCount = commentsCount;
        this.like = like;
        this.likesCount = likesCount;
        this.noteId = noteId;
        this.type = type;
        this.style = style;
        this.startParagraph = startParagraph;
        this.endParagraph = endParagraph;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.clientTime = clientTime;
        this.content = content;
        this.chapterContent = chapterContent;
        this.recommend = recommend;
        this.star = star;
        this.visible = visible;
        this.relationNoteId = relationNoteId;
        this.state = state;
        this.signTag = signTag;
    }

    /**
     * Android looks up this public static field to rebuild instances. createFromParcel delegates
     * to the Parcel constructor, and newArray only allocates the typed array.
     */
    public static final Parcelable.Creator<Chapter_Sign_Comment> CREATOR = new Parcelable.Creator<Chapter_Sign_Comment>() {
        @Override
        public Chapter_Sign_Comment[] newArray(int size) {
            return new Chapter_Sign_Comment[size];
        }

        @Override
        public Chapter_Sign_Comment createFromParcel(Parcel in) {
            return new Chapter_Sign_Comment(in);
        }
    };

    /**
     * Consumes the parcel in exactly the order writeToParcel produced it; a presence byte of 0
     * restores null for id, commentUserId and signTag.
     */
    public Chapter_Sign_Comment(Parcel in) {
        if (in.readByte() == 0) {
            this.id = null;
        } else {
            this.id = in.readLong();
        }
        if (in.readByte() == 0) {
            this.commentUserId = null;
        } else {
            this.commentUserId = in.readLong();
        }
        // CommentUser's class loader is passed so the parcel can locate the concrete class when it
        // is unmarshalled.
        this.user = (CommentUser) in.readParcelable(CommentUser.class.getClassLoader());
        this.bookId = in.readString();
        this.bookVersion = in.readString();
        this.bookType = in.readString();
        this.bookSource = in.readInt();
        this.chapterId = in.readString();
        this.chapterName = in.readString();
        this.chapterVersion = in.readString();
        this.commentsCount = in.readInt();
        this.like = in.readByte() != 0;
        this.likesCount = in.readInt();
        this.noteId = in.readLong();
        this.type = in.readInt();
        this.style = in.readInt();
        this.startParagraph = in.readInt();
        this.endParagraph = in.readInt();
        this.startIndex = in.readInt();
        this.endIndex = in.readInt();
        this.clientTime = in.readLong();
        this.content = in.readString();
        this.chapterContent = in.readString();
        this.recommend = in.readString();
        this.star = in.readLong();
        this.visible = in.readInt();
        this.relationNoteId = in.readLong();
        this.state = in.readByte();
        // The final presence byte; when it is non-zero, the long that follows is the tag.
        if (in.readByte() == 0) {
            this.signTag = null;
        } else {
            this.signTag = in.readLong();
        }
    }
}
