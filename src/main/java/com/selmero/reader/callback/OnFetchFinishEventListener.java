/*
 * View-side fetch callbacks: show content or cache, an error, an empty state, or a load-more
 * failure.
 */
package com.selmero.reader.callback;

public interface OnFetchFinishEventListener<T> {
    public void showViews(T body, boolean isCache);
    public void showError(int code, String msg);
    public void showNone();
    public void showLoadMoreError();
}
