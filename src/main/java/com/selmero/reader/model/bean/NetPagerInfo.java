/*
 * Generic holder of one page, where T is the record type. It stores what the server sends and
 * computes nothing, so records and counters are never checked against each other.
 */
package com.selmero.reader.model.bean;

import java.util.List;

/**
 * One page of a paged server answer: the records plus the page counters.
 */
public class NetPagerInfo<T> {
    private List<T> records;
    private long total;
    private long size;
    /**
     * current and pages are ints while total and size are longs, so mixing them in arithmetic
     * needs care.
     */
    private int current;
    private int pages;

    public List<T> getRecords() {
        return records;
    }

    public void setRecords(List<T> records) {
        this.records = records;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }
}
