/*
 * Top-level introduction for a book: its name, a summary text and a list of
 * AiIntroductionChapterInfo groups. It also keeps its own open flag, separate from the open flag
 * each group keeps.
 */
package com.selmero.reader.model.bean;

import java.util.List;

public class AiIntroductionInfo {

    private String bookName;
    private String summary;
    /**
     * Null until setIntros is called, so callers that iterate over it must check for null first.
     */
    private List<AiIntroductionChapterInfo> intros;
    private boolean isOpen;

    public String getBookName() {
        return bookName;
    }

    public List<AiIntroductionChapterInfo> getIntros() {
        return intros;
    }

    public String getSummary() {
        return summary;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setIntros(List<AiIntroductionChapterInfo> intros) {
        this.intros = intros;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

}
