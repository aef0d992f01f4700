/*
 * Declares pause and resume callbacks for a page held in a pager.
 */
package com.selmero.reader.interfaces;

public interface OnPagerListener {
    public void pause();//返回fragment可能在后台时调用，所以必须做非空判断

    public void resume();
}
