package com.selmero.reader.model.bean;

import java.util.List;

/**
 * A theme (section) of a book list: title, description and its books. sort is the theme's
 * position in the detail page's item list.
 */
public class BooklistThemeInfo {
    private String title;
    private String desc;
    private List<BookDetailsTwo> books;
    /**
     * Defaults to 0 when the JSON has no sort key, which puts the theme at the first position.
     */
    private int sort;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<BookDetailsTwo> getBooks() {
        return books;
    }

    public void setBooks(List<BookDetailsTwo> books) {
        this.books = books;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
