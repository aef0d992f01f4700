/*
 * A plain data holder: eight private fields, each read and written through its own getter and
 * setter with no checks or derived values, filled by either the empty or the full constructor.
 */
package com.selmero.reader.dao.bean;

/**
 * A book's resource config (table BOOK_RES): the key and token that open its content, kept per
 * book, version and source, with the time it was fetched.
 */
public class BookRes {
    /**
     * Boxed, so a record can have no id yet (null).
     */
    private Long id;
    private String bookId;
    private String bookVersion;
    private String bookType;
    /**
     * Unlike the string fields, an unset source reads 0 rather than null.
     */
    private int bookSource;
    private String encrypt;
    private String token;
    /**
     * Any long is accepted; nothing here fixes its unit.
     */
    private long time;

    /**
     * Leaves id and the strings null and bookSource and time 0.
     */
    public BookRes() {
    }

    /**
     * Sets all eight fields in the order given, without checks.
     */
    public BookRes(Long id, String bookId, String bookVersion, String bookType, int bookSource, String encrypt, String token, long time) {
        this.id = id;
        this.bookId = bookId;
        this.bookVersion = bookVersion;
        this.bookType = bookType;
        this.bookSource = bookSource;
        this.encrypt = encrypt;
        this.token = token;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public void setBookVersion(String bookVersion) {
        this.bookVersion = bookVersion;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public int getBookSource() {
        return bookSource;
    }

    public void setBookSource(int bookSource) {
        this.bookSource = bookSource;
    }

    public String getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
