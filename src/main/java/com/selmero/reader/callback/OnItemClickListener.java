/*
 * Item click callback that carries the view, its position and the item.
 */
package com.selmero.reader.callback;

import android.view.View;

public interface OnItemClickListener<T> {
    void onItemClick(View view, int position, T t);
}
