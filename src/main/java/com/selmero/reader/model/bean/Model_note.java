/*
 * Serializable holder for a note's book id and version and chapter id and version, all as Strings,
 * plus an int array called type.
 */
package com.selmero.reader.model.bean;

import java.io.Serializable;

public class Model_note implements Serializable {
    public String getBookId() {
        return bookId;
    }

    public String getBookVersion() {
        return bookVersion;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookVersion(String bookVersion) {
        this.bookVersion = bookVersion;
    }

    private String bookId;
    private String bookVersion;

    public String getChapterId() {
        return chapterId;
    }

    public String getChapterVersion() {
        return chapterVersion;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterVersion(String chapterVersion) {
        this.chapterVersion = chapterVersion;
    }

    private String chapterId;
    private String chapterVersion;

    /**
     * Returns the stored array itself, so a caller that changes its elements changes this object's
     * type; setType likewise keeps the caller's array.
     */
    public int[] getType() {
        return type;
    }

    public void setType(int[] type) {
        this.type = type;
    }

    private int[] type;
}
