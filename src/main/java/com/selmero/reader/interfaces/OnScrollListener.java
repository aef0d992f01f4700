/*
 * Mirrors the two RecyclerView scroll callbacks so that scroll deltas and state changes can be
 * forwarded.
 */
package com.selmero.reader.interfaces;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public interface OnScrollListener {
    void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy);

    void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState);
}
