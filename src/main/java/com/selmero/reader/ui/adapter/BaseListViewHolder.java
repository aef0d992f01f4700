/*
 * Holds one row view: the constructor builds it with getItemView, then passes it to initView, a
 * hook that does nothing by default.
 */
package com.selmero.reader.ui.adapter;

import android.content.Context;
import android.view.View;

public abstract class BaseListViewHolder<VIEW extends View> {
    public VIEW itemView;

    public BaseListViewHolder(Context context) {
        itemView = getItemView(context);
        initView(itemView);
    }

    public void initView(VIEW view) {

    }

    public abstract VIEW getItemView(Context context);
}
