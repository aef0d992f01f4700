package com.selmero.reader.model.bean;

import java.util.List;

/**
 * A book's catalogue: the reading-order chapters, the nested table of contents, the flattened
 * list built from the toc by Catalogue.sortData, and the catalogue version.
 */
public class CatalogueInfo {
    private String version;
    /**
     * chapters is in reading order, while toc nests through Chapter.children. The same chapter may
     * appear in both, and equal objects match by Chapter.equals.
     */
    private List<Chapter> chapters;
    private List<Chapter> toc;
    /**
     * Derived from toc by Catalogue.sortData, so it must be rebuilt whenever toc is replaced.
     */
    private List<Chapter> sortList;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<Chapter> getChapters() {
        return chapters;
    }

    public void setChapters(List<Chapter> chapters) {
        this.chapters = chapters;
    }

    public List<Chapter> getToc() {
        return toc;
    }

    public void setToc(List<Chapter> toc) {
        this.toc = toc;
    }

    public List<Chapter> getSortList() {
        return sortList;
    }

    public void setSortList(List<Chapter> sortList) {
        this.sortList = sortList;
    }
}
