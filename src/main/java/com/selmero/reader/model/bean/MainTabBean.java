/*
 * Describes one tab of the resource menu: its name, ids, router string, icons and text colours for
 * the normal and selected states, and whether it is selected. Icons exist both as String values
 * and as int values held in normalResIcon and selectedResIcon. Every field is public as well as
 * exposed through accessors, so writes can bypass the setters. The class is Serializable, and no
 * field is transient, so all of them are written when an instance is serialised.
 */
package com.selmero.reader.model.bean;

import java.io.Serializable;

/**
 * 资源菜单
 */

public class MainTabBean implements Serializable {

    public String icon;
    public String name;
    public long id;
    public long dataId;
    public String selectedIcon;
    public String router;
    public String selectedTxtColor;
    /**
     * tabName is an int, held separately from the String name field.
     */
    public int tabName;
    public String txtColor;

    public int getSelectedResIcon() {
        return selectedResIcon;
    }

    public void setSelectedResIcon(int selectedResIcon) {
        this.selectedResIcon = selectedResIcon;
    }

    public int selectedResIcon;

    public int getNormalResIcon() {
        return normalResIcon;
    }

    public void setNormalResIcon(int normalResIcon) {
        this.normalResIcon = normalResIcon;
    }

    public int normalResIcon;
    /**
     * setSelected only stores this flag; it does not touch selectedIcon, selectedTxtColor or
     * selectedResIcon.
     */
    public boolean selected;// 是否选中显示

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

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

    public String getSelectedIcon() {
        return selectedIcon;
    }

    public void setSelectedIcon(String selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    public String getRouter() {
        return router;
    }

    public void setRouter(String router) {
        this.router = router;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getSelectedTxtColor() {
        return selectedTxtColor;
    }

    public void setSelectedTxtColor(String selectedTxtColor) {
        this.selectedTxtColor = selectedTxtColor;
    }

    public int getTabName() {
        return tabName;
    }

    public void setTabName(int tabName) {
        this.tabName = tabName;
    }

    public String getTxtColor() {
        return txtColor;
    }

    public void setTxtColor(String txtColor) {
        this.txtColor = txtColor;
    }


}
