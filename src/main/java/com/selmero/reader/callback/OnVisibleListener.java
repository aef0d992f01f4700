/*
 * Abstract visibility callback carrying a tag and two public flags beside its abstract visible
 * method.
 */
package com.selmero.reader.callback;

public abstract class OnVisibleListener {
    public boolean defVisible;
    public boolean tagVisible;
    public String tag;

    public abstract void visible(boolean defVisible);
}
