/*
 * Generic ListView adapter over a list supplied by setData. getView creates a holder through
 * onCreateViewHolder, stores it in the row view's tag under a fixed key, reuses it for recycled
 * rows, and calls onBindHolder every time. Subclasses supply only holder creation and binding.
 */
package com.selmero.reader.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selmero.reader.common.R;

import java.util.List;

@SuppressWarnings("unused")
public abstract class BaseListAdapter<T,VH extends BaseListViewHolder> extends BaseAdapter {
    private List<T> mDatas;

    public Context mContext;

    /**
     * When true, each getView builds a new holder and ignores the recycled view.
     */
    public boolean isForceCreate = false;

    public BaseListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public final int getCount() {
        // A null list counts as zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public final T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so an item's id changes when the list order changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        VH viewHolder;
        // 复用已有的 ViewHolder，或在需要时新建
        if (convertView == null || isForceCreate) {
            // The row position is passed where the abstract method names the parameter viewType.
            viewHolder = onCreateViewHolder(mContext, position);
            convertView = viewHolder.itemView;
            convertView.setTag(R.id.base_list_adapter_holder,viewHolder);
        }else{
            viewHolder = (VH) convertView.getTag(R.id.base_list_adapter_holder);
        }
        onBindHolder(viewHolder,getItem(position),position);
        return convertView;
    }

    /**
     * Keeps the caller's list reference and does not notify; callers must call
     * notifyDataSetChanged to refresh.
     */
    public final void setData(List<T> list){
        this.mDatas = list;
    }

    public abstract VH onCreateViewHolder(Context context,int viewType);
    public abstract void onBindHolder(VH holder,T item,int position);
}
