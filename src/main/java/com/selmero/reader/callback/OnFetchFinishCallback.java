/*
 * Fetch result callback: a body with a from-cache flag, or a failure code and message.
 */
package com.selmero.reader.callback;

public interface OnFetchFinishCallback<T> {
    public void onFetchSuccess(T body, boolean isCache);
    public void onFetchFail(int code, String msg);
}
