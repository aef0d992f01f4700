/*
 * Holds reading display preferences: boolean switches for brightness, eyeCare, hideReaderMark,
 * hideTimeElectric, pageTurning and screenBright; integer fontSize, lineSpace and margin; and
 * string theme and typeFace. Each value sits behind a plain getter and setter with no checks.
 */
package com.selmero.reader.model.bean;

public class ReadSetting {

    /**
     * brightness : true
     * eyeCare : true
     * fontSize : 16
     * hideReaderMark : true
     * hideTimeElectric : true
     * lineSpace : 16
     * margin : 8
     * pageTurning : true
     * screenBright : true
     * theme : sdfdcwc
     * typeFace : sdfdfsew
     */

    private boolean brightness;
    private boolean eyeCare;
    /**
     * fontSize, lineSpace and margin are stored as given with no unit or range check, and they are
     * 0 until set.
     */
    private int fontSize;
    private boolean hideReaderMark;
    private boolean hideTimeElectric;
    private int lineSpace;
    private int margin;
    private boolean pageTurning;
    private boolean screenBright;
    /**
     * theme and typeFace are free-form strings that stay null until set.
     */
    private String theme;
    private String typeFace;

    public boolean isBrightness() {
        return brightness;
    }

    public void setBrightness(boolean brightness) {
        this.brightness = brightness;
    }

    public boolean isEyeCare() {
        return eyeCare;
    }

    public void setEyeCare(boolean eyeCare) {
        this.eyeCare = eyeCare;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public boolean isHideReaderMark() {
        return hideReaderMark;
    }

    public void setHideReaderMark(boolean hideReaderMark) {
        this.hideReaderMark = hideReaderMark;
    }

    public boolean isHideTimeElectric() {
        return hideTimeElectric;
    }

    public void setHideTimeElectric(boolean hideTimeElectric) {
        this.hideTimeElectric = hideTimeElectric;
    }

    public int getLineSpace() {
        return lineSpace;
    }

    public void setLineSpace(int lineSpace) {
        this.lineSpace = lineSpace;
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public boolean isPageTurning() {
        return pageTurning;
    }

    public void setPageTurning(boolean pageTurning) {
        this.pageTurning = pageTurning;
    }

    public boolean isScreenBright() {
        return screenBright;
    }

    public void setScreenBright(boolean screenBright) {
        this.screenBright = screenBright;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getTypeFace() {
        return typeFace;
    }

    /**
     * Any string, null included, is stored unchanged.
     */
    public void setTypeFace(String typeFace) {
        this.typeFace = typeFace;
    }
}
