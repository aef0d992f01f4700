/*
 * Adapts the RecyclerView API to CommonListPresenter by passing view types, holder creation,
 * binding and item count straight through. The adapter stores no data of its own, so the presenter
 * alone decides what the list shows.
 */
package com.selmero.reader.ui.fragment.common.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.ui.fragment.common.presenter.CommonListPresenter;

public class CommonListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final CommonListPresenter presenter;

    public CommonListAdapter(CommonListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getItemViewType(int position) {
        // Each view type returned here is passed back to the presenter's onCreateViewHolder, so
        // the two methods must agree on the same set of types.
        return presenter.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return presenter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        presenter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return presenter.getItemCount();
    }
}
