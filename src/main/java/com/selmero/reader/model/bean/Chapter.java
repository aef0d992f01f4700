/*
 * Plain data holder for one catalogue node. The table-of-contents tree is formed through children,
 * and the links to neighbouring chapters go through preId and nextId. equals and hashCode are
 * overridden together, so list lookups and hash lookups agree.
 */
package com.selmero.reader.model.bean;

import android.text.TextUtils;

import java.util.List;

/**
 * A chapter of a book's catalogue. Two chapters are equal when they share a non-empty id or a
 * non-empty href, so a probe holding only one of the two finds its chapter with indexOf.
 */
public class Chapter {
    private String id;
    private String bookId;
    private String name;
    private String href;
    private String fragmentId;
    private String preId;
    private String nextId;
    /**
     * Nested entries of the table of contents. A null or empty list marks a leaf.
     */
    private List<Chapter> children;
    private String url;
    private String pathStr;
    private String mediaType;
    private String version;
    private int state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getFragmentId() {
        return fragmentId;
    }

    public void setFragmentId(String fragmentId) {
        this.fragmentId = fragmentId;
    }

    public String getPreId() {
        return preId;
    }

    public void setPreId(String preId) {
        this.preId = preId;
    }

    public String getNextId() {
        return nextId;
    }

    public void setNextId(String nextId) {
        this.nextId = nextId;
    }

    public List<Chapter> getChildren() {
        return children;
    }

    public void setChildren(List<Chapter> children) {
        this.children = children;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPathStr() {
        return pathStr;
    }

    public void setPathStr(String pathStr) {
        this.pathStr = pathStr;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Chapter)) return false;
        Chapter other = (Chapter) o;
        // An empty or null id never matches, so two chapters without ids fall through to the href
        // test. For example, {id "c1"} equals {id "c1", href null}.
        if (!TextUtils.isEmpty(id) && id.equals(other.id)) return true;
        // The same guard holds for href: {id null, href "a.html"} matches {id "c1", href
        // "a.html"}. Two chapters with neither field set are equal only when they are the same
        // object.
        return !TextUtils.isEmpty(href) && href.equals(other.href);
    }

    /**
     * Every chapter lands in one hash bucket. A HashMap or HashSet of chapters stays correct, but
     * each lookup compares entries one by one with equals.
     */
    @Override
    public int hashCode() {
        // equals matches on id or on href, so no field can feed the hash.
        return 0;
    }
}
