/*
 * Wraps any adapter so that fixed header views come first, the adapter's items follow shifted by
 * the header count, and one shared text footer ends the list while load-more is in use. Scrolling,
 * or the footer attaching, calls checkLoadMore, which flags loading and asks the listener for
 * more. The caller ends the round with notifyMoreFinishAll or setLoadingMore(false). An observer
 * on the inner adapter forwards its changes shifted past the headers, and grid layouts get a span
 * lookup that gives headers and footer a whole row.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with header views and a load-more footer. The adapter set here is wrapped, so
 * getAdapter() returns the wrapper whose positions count the headers first; the notify methods of
 * this view take positions of the wrapped adapter.
 */
public class SuperRecycleView extends RecyclerView {

    public interface LoadMoreListener {
        void onLoadMore();
    }

    /**
     * Header n gets view type TYPE_HEADER - n, so inner adapters must not use types from
     * TYPE_FOOTER up to TYPE_HEADER, or their rows are taken for headers or the footer.
     */
    private static final int TYPE_HEADER = -100000;
    private static final int TYPE_FOOTER = -200000;

    private final List<View> mHeaders = new ArrayList<>();
    private WrapAdapter mWrapAdapter;
    private LoadMoreListener mLoadMoreListener;
    private boolean isLoadingMore;
    private boolean isNoMoreData;
    private TextView mFooterView;
    /**
     * Holds the lookup installed on a grid and the one it wraps, so a later attach does not wrap
     * the wrapper again.
     */
    private GridLayoutManager.SpanSizeLookup mHeaderLookup;
    private GridLayoutManager.SpanSizeLookup mInnerLookup;

    public SuperRecycleView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public SuperRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SuperRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setTextColor(Color.GRAY);
        mFooterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        mFooterView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // Every scroll event re-checks whether the footer is showing; checkLoadMore itself filters
        // out repeat calls.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore();
            }
        });
        updateFooter();
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        if (mWrapAdapter != null) {
            // Unregisters the observer from the previous inner adapter, so it stops forwarding
            // changes into a wrapper that is no longer shown.
            mWrapAdapter.release();
        }
        mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
    }

    public void addHeaderView(View header) {
        mHeaders.add(header);
        if (mWrapAdapter != null) {
            // The new header is the last one, so it lands at the index just before the first inner
            // item.
            mWrapAdapter.notifyItemInserted(mHeaders.size() - 1);
        }
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        mLoadMoreListener = listener;
        // Refreshes because whether the footer exists depends on a listener being set.
        notifyDataSetChanged();
    }

    public void setLoadingMore(boolean loadingMore) {
        isLoadingMore = loadingMore;
        updateFooter();
    }

    public void setIsNoMoreData(boolean noMoreData) {
        isNoMoreData = noMoreData;
        updateFooter();
    }

    /**
     * Ends a load-more round; all refreshes the whole list, otherwise only the footer changes.
     */
    public void notifyMoreFinishAll(boolean all) {
        isLoadingMore = false;
        updateFooter();
        if (all) {
            notifyDataSetChanged();
        }
    }

    public void notifyDataSetChanged() {
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void notifyItemChanged(int position) {
        if (mWrapAdapter != null) {
            // Positions are those of the inner adapter: with 2 headers, notifyItemChanged(0)
            // updates wrapper position 2.
            mWrapAdapter.notifyItemChanged(position + mHeaders.size());
        }
    }

    public void notifyItemChanged(int position, int count) {
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyItemRangeChanged(position + mHeaders.size(), count);
        }
    }

    private void updateFooter() {
        // The no-more-data text wins over the loading text, which wins over the idle prompt.
        mFooterView.setText(isNoMoreData ? "没有更多了" : isLoadingMore ? "正在加载..." : "上拉加载更多");
    }

    /**
     * Asks for the next page once the footer is on screen and no load is running.
     */
    private void checkLoadMore() {
        // The footer has this view as parent only while it is attached as a child, so a load is
        // requested only when the end of the list is laid out.
        if (mLoadMoreListener == null || isLoadingMore || isNoMoreData || mFooterView.getParent() != this) {
            return;
        }
        // The flag is set before calling out, so further scroll events cannot start a second load.
        // It stays set until the caller clears it.
        setLoadingMore(true);
        mLoadMoreListener.onLoadMore();
    }

    private boolean hasFooter() {
        // An empty inner adapter gets no footer, so an empty list never triggers load-more by
        // itself.
        return mLoadMoreListener != null && mWrapAdapter != null && mWrapAdapter.inner.getItemCount() > 0;
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter inner;
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + mHeaders.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                notifyItemRangeChanged(positionStart + mHeaders.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // Insertions and removals refresh everything, which also covers the footer
                // appearing or disappearing when the inner count crosses zero.
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition + mHeaders.size(), toPosition + mHeaders.size());
            }
        };

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(observer);
        }

        void release() {
            inner.unregisterAdapterDataObserver(observer);
        }

        @Override
        public int getItemCount() {
            // Example: 2 headers, 10 inner items and a listener give 13 rows.
            return mHeaders.size() + inner.getItemCount() + (hasFooter() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < mHeaders.size()) {
                // The header at position 1 gets type -100001, which onCreateViewHolder maps back
                // to mHeaders.get(1).
                return TYPE_HEADER - position;
            }
            int index = position - mHeaders.size();
            // Any position past the inner items is the footer, since there is at most one footer
            // row.
            if (index >= inner.getItemCount()) {
                return TYPE_FOOTER;
            }
            return inner.getItemViewType(index);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            if (viewType == TYPE_FOOTER) {
                view = mFooterView;
            } else if (viewType <= TYPE_HEADER && viewType > TYPE_FOOTER) {
                view = mHeaders.get(TYPE_HEADER - viewType);
                // Headers that have no layout params get full width and wrap-content height.
                if (view.getLayoutParams() == null) {
                    view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            } else {
                return inner.onCreateViewHolder(parent, viewType);
            }
            // A view can have only one parent, and the same header or footer instance is reused
            // whenever a new holder is made, so it is first detached from wherever it sits.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return new ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            int index = position - mHeaders.size();
            // Header and footer rows fall outside this range and are never bound; their content is
            // set directly on the views.
            if (index >= 0 && index < inner.getItemCount()) {
                inner.onBindViewHolder(holder, index);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            int index = position - mHeaders.size();
            if (index >= 0 && index < inner.getItemCount()) {
                inner.onBindViewHolder(holder, index, payloads);
            }
        }

        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            if (holder.itemView == mFooterView) {
                // Checks again once the footer is attached, after the current layout pass, so a
                // load can start without further scrolling.
                post(SuperRecycleView.this::checkLoadMore);
            }
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            inner.onAttachedToRecyclerView(recyclerView);
            LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                GridLayoutManager grid = (GridLayoutManager) manager;
                GridLayoutManager.SpanSizeLookup current = grid.getSpanSizeLookup();
                // If the grid already holds the lookup made on an earlier attach, the saved inner
                // lookup is reused instead of wrapping the wrapper.
                GridLayoutManager.SpanSizeLookup lookup = current == mHeaderLookup ? mInnerLookup : current;
                mInnerLookup = lookup;
                mHeaderLookup = new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int index = position - mHeaders.size();
                        if (index < 0 || index >= inner.getItemCount()) {
                            // Headers and the footer fill a whole row.
                            return grid.getSpanCount();
                        }
                        // Inner items keep their own span sizes at their unshifted index: with 2
                        // headers, position 5 asks the inner lookup for index 3.
                        return lookup.getSpanSize(index);
                    }
                };
                grid.setSpanSizeLookup(mHeaderLookup);
            }
        }
    }
}
