/*
 * Holds one book list as fastjson maps it from JSON, and acts as the comment page's IHeaderInfo
 * through getCommentsCount, getLikesCount and isLike. Two cover sources feed the list's cover
 * slots. isCovers1 and getExtCover1 split bookCovers into the cached coverList, while isCovers2
 * and getExtCover2 read books directly. A caller tests a source with its isCovers method, then
 * asks slot by slot and gets null once the slots run out.
 */
package com.selmero.reader.model.bean;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.selmero.reader.interfaces.IHeaderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A book list (书单): its owner, visibility, themes ("knows"), books, covers and counts. Also the
 * header of the book-list comment page.
 */
public class BookListInfo implements IHeaderInfo {
    private long id;
    private String name;
    private String intro;
    private String userId;
    private AuthorUser author;
    private int visible;
    private long tenantId;
    private String tenantName;
    /**
     * Labels stay raw JSONObject maps, so any keys the server sends are kept without a matching
     * bean.
     */
    private List<JSONObject> label;
    private List<BookDetailsTwo> books;
    private List<BooklistThemeInfo> knows;
    private int bookNumber;
    private String bookCovers;
    private String time;
    /**
     * Two comment counters come from JSON. getCommentsCount reads commentsCount and uses this one
     * only as a fallback.
     */
    private int commentCount;
    private int commentsCount;
    private int likesCount;
    /**
     * like and likesCount feed the IHeaderInfo header. zanCount and zaned are separate fields with
     * their own accessors and are not combined with them here.
     */
    private boolean like;
    private int zanCount;
    private boolean zaned;
    private int collectCount;
    private boolean collected;
    private boolean ai;
    private boolean hasBook;
    private int extType;
    /**
     * Cache built from bookCovers by isCovers1. The annotation keeps it out of JSON in both
     * directions, so it stays null after parsing until isCovers1 runs.
     */
    @JSONField(serialize = false, deserialize = false)
    private List<String> coverList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public AuthorUser getAuthor() {
        return author;
    }

    public void setAuthor(AuthorUser author) {
        this.author = author;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public long getTenantId() {
        return tenantId;
    }

    public void setTenantId(long tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public List<JSONObject> getLabel() {
        return label;
    }

    public void setLabel(List<JSONObject> label) {
        this.label = label;
    }

    public List<BookDetailsTwo> getBooks() {
        return books;
    }

    public void setBooks(List<BookDetailsTwo> books) {
        this.books = books;
    }

    public List<BooklistThemeInfo> getKnows() {
        return knows;
    }

    public void setKnows(List<BooklistThemeInfo> knows) {
        this.knows = knows;
    }

    public int getBookNumber() {
        return bookNumber;
    }

    public void setBookNumber(int bookNumber) {
        this.bookNumber = bookNumber;
    }

    public String getBookCovers() {
        return bookCovers;
    }

    public void setBookCovers(String bookCovers) {
        this.bookCovers = bookCovers;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Falls back to commentCount when commentsCount is 0.
     */
    @Override
    public int getCommentsCount() {
        // A zero counter counts as missing. With commentsCount 0 and commentCount 5 the result is
        // 5. With commentsCount 3 the result is 3, whatever commentCount holds. With both at 0 it
        // is 0.
        return commentsCount == 0 ? commentCount : commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    @Override
    public int getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    @Override
    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public int getZanCount() {
        return zanCount;
    }

    public void setZanCount(int zanCount) {
        this.zanCount = zanCount;
    }

    public boolean isZaned() {
        return zaned;
    }

    public void setZaned(boolean zaned) {
        this.zaned = zaned;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public boolean isAi() {
        return ai;
    }

    public void setAi(boolean ai) {
        this.ai = ai;
    }

    public boolean isHasBook() {
        return hasBook;
    }

    public void setHasBook(boolean hasBook) {
        this.hasBook = hasBook;
    }

    public int getExtType() {
        return extType;
    }

    public void setExtType(int extType) {
        this.extType = extType;
    }

    /**
     * Whether the list shows plain cover URLs (bookCovers, comma separated). The URLs are split
     * again when first is true, i.e. for the first slot of a bind.
     */
    public boolean isCovers1(boolean first) {
        // The list is rebuilt on a first-slot call or when nothing is cached. Other calls reuse
        // it, so a change to bookCovers shows only after a call with first set to true.
        if (first || coverList == null) {
            coverList = new ArrayList<>();
            if (bookCovers != null && !bookCovers.isEmpty()) {
                // Empty pieces are dropped: "a,,b" gives two slots, a and b, and ",a" gives one. A
                // null or empty bookCovers leaves an empty list.
                for (String url : bookCovers.split(",")) {
                    if (!url.isEmpty()) coverList.add(url);
                }
            }
        }
        // An empty list means this source has nothing to show, and every getExtCover1 call will
        // return null.
        return !coverList.isEmpty();
    }

    /**
     * The cover URL of a slot, or null past the last one. isCovers1 must run first.
     */
    public String getExtCover1(int index) {
        // Reads only the cache. While coverList is still null, as it is before any isCovers1 call,
        // every index returns null. With slots a and b, index 1 gives b and index 2 gives null.
        if (coverList == null || index < 0 || index >= coverList.size()) return null;
        return coverList.get(index);
    }

    /**
     * Whether the list has books to draw covers from.
     */
    @JSONField(serialize = false)
    public boolean isCovers2() {
        // Unlike isCovers1, there is no cache here: each call reads books as it is now, so the
        // slots follow any change to the list.
        return books != null && !books.isEmpty();
    }

    /**
     * The book of a slot, or null past the last one.
     */
    public BookDetailsTwo getExtCover2(int index) {
        // Slots map to books by position. A null or too-short list gives null, as for index 3 of
        // three books.
        if (books == null || index < 0 || index >= books.size()) return null;
        return books.get(index);
    }
}
