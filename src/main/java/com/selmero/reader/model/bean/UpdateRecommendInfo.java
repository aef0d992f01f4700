/*
 * Holds a chainId string together with a list of BookDetailsTwo entries through plain getters and
 * setters. Both fields stay null until they are set.
 */
package com.selmero.reader.model.bean;

import java.util.List;

/**
 * 获取给定资源的推荐资源列表
 */

public class UpdateRecommendInfo {

    private String               chainId;
    private List<BookDetailsTwo> books;

    public List<BookDetailsTwo> getBooks() {
        return books;
    }

    public String getChainId() {
        return chainId;
    }

    public void setBooks(List<BookDetailsTwo> books) {
        this.books = books;
    }

    public void setChainId(String chainId) {
        this.chainId = chainId;
    }

}
