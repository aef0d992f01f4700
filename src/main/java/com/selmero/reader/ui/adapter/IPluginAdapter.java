/*
 * Contract for a plugin list: parse a data string into items, set them, and expose the
 * RecyclerView adapter that shows them.
 */
package com.selmero.reader.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public interface IPluginAdapter {
    List<?> parse(String data);

    void setData(List<?> data);

    RecyclerView.Adapter<?> getAdapter();
}
