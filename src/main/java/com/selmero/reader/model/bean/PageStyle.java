/*
 * Holds one page style as plain values: background colours with a float scope array, a single
 * background scope, a background source string, three text colour strings and a search opacity.
 * Each value sits behind a getter and setter with no conversion or validation. It is Serializable
 * as a whole.
 */
package com.selmero.reader.model.bean;

import java.io.Serializable;

public class PageStyle implements Serializable {
    /**
     * The arrays are stored and returned by reference, so writing into an array obtained from a
     * getter changes this object too.
     */
    private float[] bgColorScope;

    private String[] bgColors;

    private float bgScope;

    private String bgSrc;

    private String oneTextColor;

    /**
     * Kept as a plain float; nothing here limits it to any range.
     */
    private float searchOpacity;

    private String threeTextColor;

    private String twoTextColor;

    public float[] getBgColorScope() {
        return bgColorScope;
    }

    public String[] getBgColors() {
        return bgColors;
    }

    public float getBgScope() {
        return bgScope;
    }

    public String getBgSrc() {
        return bgSrc;
    }

    public String getOneTextColor() {
        return oneTextColor;
    }

    public float getSearchOpacity() {
        return searchOpacity;
    }

    public String getThreeTextColor() {
        return threeTextColor;
    }

    public String getTwoTextColor() {
        return twoTextColor;
    }

    public void setBgColorScope(float[] bgColorScope) {
        this.bgColorScope = bgColorScope;
    }

    public void setBgColors(String[] bgColors) {
        this.bgColors = bgColors;
    }

    public void setBgScope(float bgScope) {
        this.bgScope = bgScope;
    }

    public void setBgSrc(String bgSrc) {
        this.bgSrc = bgSrc;
    }

    public void setOneTextColor(String oneTextColor) {
        this.oneTextColor = oneTextColor;
    }

    public void setSearchOpacity(float searchOpacity) {
        this.searchOpacity = searchOpacity;
    }

    public void setThreeTextColor(String threeTextColor) {
        this.threeTextColor = threeTextColor;
    }

    public void setTwoTextColor(String twoTextColor) {
        this.twoTextColor = twoTextColor;
    }
}
