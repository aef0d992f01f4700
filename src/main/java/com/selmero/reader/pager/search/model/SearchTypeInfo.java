/*
 * Holds one search reply split by category and turns it into the tabs of the result screen. T is
 * the paged result type used for book, audio, full text and library results, and S is the shelf
 * entry type. toTabsInfo builds the tab list: first an all tab that mixes sections marked by
 * Integer codes, then one tab per non-empty category, then a library tab when the account
 * permission allows it. size, getItem, getPageTitle and bottomTypeToPosition read that list back
 * by position, and typeData and getBookList hand a reply's records to the listener of each tab.
 * Non-null book, audio and fullText values must be NetPagerInfo instances, because toTabsInfo
 * casts them.
 */
package com.selmero.reader.pager.search.model;

import com.selmero.reader.dao.AccountPermissionManager;
import com.selmero.reader.dao.bean.InnerBook;
import com.selmero.reader.model.bean.BookListInfo;
import com.selmero.reader.model.bean.NetPagerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果，按类型分组，并生成各个标签页的数据。
 */

public class SearchTypeInfo<T, S> {

    private NetPagerInfo<BookListInfo> bookList;

    private T book;

    private T audio;

    private T fullText;

    private T library;

    private List<S> bookShelf;

    private List<InnerBook> innerBooks;

    private List<SearchTabInfo> tabsInfo;

    public boolean isBookList(String searchType) {
        return "bookList".equals(searchType);
    }

    public T typeData(String searchType) {
        // book and cip both map to the book results. Any other name, including all and bookList,
        // yields null, and a null name throws, as any switch on a String does.
        switch (searchType) {
            case "audio":
                return audio;
            case "book":
            case "cip":
                return book;
            case "fullText":
                return fullText;
            case "library":
                return library;
            default:
                return null;
        }
    }

    public T getBook() {
        return book;
    }

    public void setBook(T book) {
        this.book = book;
    }

    public T getAudio() {
        return audio;
    }

    public void setAudio(T audio) {
        this.audio = audio;
    }

    public NetPagerInfo<BookListInfo> getBookList() {
        return bookList;
    }

    public void setBookList(NetPagerInfo<BookListInfo> bookList) {
        this.bookList = bookList;
    }

    public T getFullText() {
        return fullText;
    }

    public void setFullText(T fullText) {
        this.fullText = fullText;
    }

    public T getLibrary() {
        return library;
    }

    public void setLibrary(T library) {
        this.library = library;
    }

    public List<S> getBookShelf() {
        return bookShelf;
    }

    public void setBookShelf(List<S> bookShelf) {
        this.bookShelf = bookShelf;
    }

    public List<InnerBook> getInnerBooks() {
        return innerBooks;
    }

    public void setInnerBooks(List<InnerBook> innerBooks) {
        this.innerBooks = innerBooks;
    }

    public boolean isEmpty() {
        // library is checked too, so a reply that has only library records is not empty, even
        // though the all tab leaves those records out.
        return (bookShelf == null || bookShelf.isEmpty()) &&
                (innerBooks == null || innerBooks.isEmpty()) &&
                isEmpty(book) && isEmpty(audio) && isEmpty(bookList) &&
                isEmpty(fullText) && isEmpty(library);
    }

    /**
     * A non-null value that is not a NetPagerInfo counts as not empty. A NetPagerInfo whose
     * records are null counts as empty, as in the overload below.
     */
    public boolean isEmpty(T data) {
        return data == null || (data instanceof NetPagerInfo<?> && isEmpty((NetPagerInfo<?>) data));
    }

    public boolean isEmpty(NetPagerInfo<?> data) {
        return data == null || data.getRecords() == null || data.getRecords().isEmpty();
    }

    public void toTabsInfo(String from, String keyWork) {
        if (tabsInfo == null) {
            tabsInfo = new ArrayList<>();
        }
        // Every call rebuilds the tabs from scratch, so the all tab always sits at position 0.
        tabsInfo.clear();
        SearchTabInfo tabInfo = new SearchTabInfo();
        tabInfo.title = "全部";
        tabInfo.from = from;
        tabInfo.keyWork = keyWork;
        tabInfo.searchType = "all";
        // Integer entries separate the sections; values above 100 follow a section with at least 10 records
        List<Object> data = new ArrayList<>();
        if (bookShelf != null && !bookShelf.isEmpty()) {
            // Section codes are 0 shelf, 2 inner books, 5 books, 6 audio, 8 full text and 7 book
            // lists, always in that order; library records get no section. For example, 2 shelf
            // entries and 12 book records give [0, s1, s2, 5, r1..r12, 101], which is 17 entries.
            data.add(0);
            data.addAll(bookShelf);
        }
        if (innerBooks != null && !innerBooks.isEmpty()) {
            data.add(2);
            data.addAll(innerBooks);
        }
        if (!isEmpty(book)) {
            data.add(5);
            // This is an unchecked cast: a non-null book that is not a NetPagerInfo throws
            // ClassCastException here.
            data.addAll(((NetPagerInfo<Object>) book).getRecords());
            if (((NetPagerInfo<Object>) book).getRecords().size() >= 10) {
                data.add(101);
            }
        }
        if (!isEmpty(audio)) {
            data.add(6);
            data.addAll(((NetPagerInfo<Object>) audio).getRecords());
            if (((NetPagerInfo<Object>) audio).getRecords().size() >= 10) {
                data.add(102);
            }
        }
        if (!isEmpty(fullText)) {
            data.add(8);
            data.addAll(((NetPagerInfo<Object>) fullText).getRecords());
            if (((NetPagerInfo<Object>) fullText).getRecords().size() >= 10) {
                data.add(103);
            }
        }
        if (!isEmpty(bookList)) {
            data.add(7);
            data.addAll(bookList.getRecords());
            if (bookList.getRecords().size() >= 10) {
                data.add(104);
            }
        }
        tabInfo.data = data;
        tabsInfo.add(tabInfo);

        // Each category tab starts from the record list of its own category, not from the mixed
        // all list.
        if (!isEmpty(book)) {
            tabInfo = new SearchTabInfo();
            tabInfo.title = "电子书";
            tabInfo.from = from;
            tabInfo.keyWork = keyWork;
            tabInfo.searchType = "book";
            tabInfo.data = ((NetPagerInfo<Object>) book).getRecords();
            if (tabInfo.data != null && !tabInfo.data.isEmpty()) {
                // Only the first record decides the search type, and the book records must be
                // ListBookBean for this cast to succeed.
                if (((ListBookBean) tabInfo.data.get(0)).getType() == 20) {
                    tabInfo.searchType = "cip";
                }
            }
            tabsInfo.add(tabInfo);
        }

        if (!isEmpty(audio)) {
            tabInfo = new SearchTabInfo();
            tabInfo.title = "有声书";
            tabInfo.from = from;
            tabInfo.keyWork = keyWork;
            tabInfo.searchType = "audio";
            tabInfo.data = ((NetPagerInfo<Object>) audio).getRecords();
            tabsInfo.add(tabInfo);
        }

        if (!isEmpty(fullText)) {
            tabInfo = new SearchTabInfo();
            tabInfo.title = "全文";
            tabInfo.from = from;
            tabInfo.keyWork = keyWork;
            tabInfo.searchType = "fullText";
            tabInfo.data = ((NetPagerInfo<Object>) fullText).getRecords();
            tabsInfo.add(tabInfo);
        }

        if (!isEmpty(bookList)) {
            tabInfo = new SearchTabInfo();
            tabInfo.title = "书单";
            tabInfo.from = from;
            tabInfo.keyWork = keyWork;
            tabInfo.searchType = "bookList";
            // Casting through the raw List lets a list of BookListInfo be stored as List<Object>.
            tabInfo.data = (List<Object>) (List) bookList.getRecords();
            tabsInfo.add(tabInfo);
        }

        // The library tab depends only on this permission check, not on whether library holds any
        // records. It starts with an empty list, which the tab's own fetches then fill.
        if (AccountPermissionManager.getInstance().show("meta_bookDetails/collection", false)) {
            tabInfo = new SearchTabInfo();
            tabInfo.title = "馆藏";
            tabInfo.from = from;
            tabInfo.keyWork = keyWork;
            tabInfo.searchType = "library";
            tabInfo.data = new ArrayList<>();
            tabsInfo.add(tabInfo);
        }
    }

    public SearchTabInfo getItem(int position) {
        if (tabsInfo != null) {
            // Returns null before toTabsInfo has run; after that, a position outside 0 to size() -
            // 1 throws IndexOutOfBoundsException.
            return tabsInfo.get(position);
        }
        return null;
    }

    public int bottomTypeToPosition(String bottomType) {
        if (tabsInfo != null && !tabsInfo.isEmpty()) {
            for (int i = 0; i < tabsInfo.size(); i++) {
                String type = tabsInfo.get(i).searchType;
                // A cip tab is treated as book here, so both kinds of book tab are found by the
                // bottom type book.
                if (type.equals("cip")) {
                    type = "book";
                }
                // bottomType must be non-null, since equals is called on it.
                if (bottomType.equals(type)) {
                    return i;
                }
            }
        }
        // When nothing matches, or no tabs exist yet, the result is 0, which is the all tab once
        // tabs have been built.
        return 0;
    }

    public int size() {
        if (tabsInfo == null) return 0;
        return tabsInfo.size();
    }

    /**
     * Gives every view that was built an empty list before the tabs are dropped, so no tab keeps
     * showing old results; tabs whose view was never created are skipped.
     */
    public void clear() {
        if (tabsInfo != null) {
            for (int i = 0; i < tabsInfo.size(); i++) {
                if (tabsInfo.get(i).view != null) {
                    tabsInfo.get(i).view.showData(new ArrayList<>(), true);
                }
            }
            tabsInfo.clear();
        }
    }

    /**
     * Follows the same position rules as getItem.
     */
    public CharSequence getPageTitle(int position) {
        if (tabsInfo != null) {
            return tabsInfo.get(position).title;
        }
        return null;
    }
}
