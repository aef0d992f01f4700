/*
 * Exposes comment and like counts, plus a boolean liked flag.
 */
package com.selmero.reader.interfaces;

public interface IHeaderInfo {
    int getCommentsCount();

    int getLikesCount();

    boolean isLike();

}
