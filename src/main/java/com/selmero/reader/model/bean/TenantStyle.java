/*
 * Serializable set of style values: a menu background, normal and selected menu colours and a
 * theme colour, all as strings, plus a map from string keys to PageStyle objects. Accessors store
 * and return references directly without parsing or validation.
 */
package com.selmero.reader.model.bean;

import java.io.Serializable;
import java.util.Map;

public class TenantStyle implements Serializable {

    /**
     * Kept as a raw string, and this class never parses it into a colour or resource.
     */
    private String menuBg;
    private String menuNormalColor;
    private String menuSelectedColor;
    private String themeColor;
    /**
     * Keys are plain strings with no fixed set here. Serializing a TenantStyle requires the map
     * and its PageStyle values to be serializable too.
     */
    private Map<String, PageStyle> pageStyles;

    public String getMenuBg() {
        return menuBg;
    }

    public void setMenuBg(String menuBg) {
        this.menuBg = menuBg;
    }

    public String getMenuNormalColor() {
        return menuNormalColor;
    }

    public void setMenuNormalColor(String menuNormalColor) {
        this.menuNormalColor = menuNormalColor;
    }

    public String getMenuSelectedColor() {
        return menuSelectedColor;
    }

    public void setMenuSelectedColor(String menuSelectedColor) {
        this.menuSelectedColor = menuSelectedColor;
    }

    public Map<String, PageStyle> getPageStyles() {
        return pageStyles;
    }

    public void setPageStyles(Map<String, PageStyle> pageStyles) {
        this.pageStyles = pageStyles;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }
}
