/*
 * Describes one selectable theme entry under an introduction group. It holds identifying text,
 * content and a word count, plus view-side state: a selection flag, an int showState starting at 0
 * and an openIndex. Plain setters change all of these with no range checks.
 */
package com.selmero.reader.model.bean;

public class AiIntroductionChapterItemInfo {

    private String themeId;
    private String title;
    private int totalWords;
    private String content;
    /**
     * Back-reference to the owning group; it is not filled automatically and stays null until
     * setParent is called.
     */
    private AiIntroductionChapterInfo parent;
    private boolean isSelected = false;
    /**
     * Starts at 0; no other values are defined in this class, so the meaning of each number rests
     * with the code that sets it.
     */
    private int showState = 0;
    private int openIndex;

    public String getContent() {
        return content;
    }

    public int getOpenIndex() {
        return openIndex;
    }

    public AiIntroductionChapterInfo getParent() {
        return parent;
    }

    public int getShowState() {
        return showState;
    }

    public String getThemeId() {
        return themeId;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalWords() {
        return totalWords;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOpenIndex(int openIndex) {
        this.openIndex = openIndex;
    }

    public void setParent(AiIntroductionChapterInfo parent) {
        this.parent = parent;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setShowState(int showState) {
        this.showState = showState;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalWords(int totalWords) {
        this.totalWords = totalWords;
    }

}
