/*
 * Gets the search result as a bean on success, or a failure code and message.
 */
package com.drarovex.sdk.search;

import com.drarovex.sdk.bean.WordSearchContentInfoBean;

/**
 * Answer of a JuDianSearchManager search.
 */
public interface WordSearchInfoCallback {
    void onSuccess(WordSearchContentInfoBean bean);

    void onFailed(int code, String message);
}
