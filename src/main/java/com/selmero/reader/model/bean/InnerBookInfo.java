package com.selmero.reader.model.bean;

/**
 * A built-in book offered by the inner-book update: its id, package URL and package size in bytes.
 */
public class InnerBookInfo {
    private String bookId;
    private String url;
    /**
     * Bytes as a long, so packages over 2 GB fit. It is 0 when the JSON has no fileSize.
     */
    private long fileSize;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
