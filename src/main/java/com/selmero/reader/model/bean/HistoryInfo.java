/*
 * Holds one keyword. equals is not overridden, so entries with equal keywords are different
 * objects.
 */
package com.selmero.reader.model.bean;

/**
 * A search-history entry.
 */
public class HistoryInfo {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
