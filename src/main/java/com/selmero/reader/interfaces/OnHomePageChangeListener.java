/*
 * Reports home page visibility, and a page change as a start page and a title.
 */
package com.selmero.reader.interfaces;

public interface OnHomePageChangeListener {

    public void show(boolean isShow);

    public void page(int startPage, String title);

}
