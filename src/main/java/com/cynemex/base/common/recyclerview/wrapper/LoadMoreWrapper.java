/*
 * Wraps an inner adapter as one list: header views first, then the inner items shifted by the
 * header count, then one footer while a footer view is set and shown. An observer on the inner
 * adapter forwards its change events with positions moved past the headers. requestLoadMore gates
 * paging: it calls the listener only when idle, not at the end, with a footer present and enough
 * items, and it sets loading first. setLoading and setNoMoreData update the footer's text and
 * progress bar.
 */
package com.cynemex.base.common.recyclerview.wrapper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 包装列表适配器：前面加头部视图，最后加一个“加载更多”底部视图。
 */
public class LoadMoreWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each header gets its own view type, TYPE_HEADER plus its index, so header 1 maps to 100001;
     * the footer has one fixed type, so inner view types must avoid these values.
     */
    private static final int TYPE_HEADER = 100000;
    private static final int TYPE_FOOTER = 200000;
    static final String TEXT_LOADING = "正在加载…";
    static final String TEXT_NO_MORE = "没有更多数据了";

    private RecyclerView.Adapter innerAdapter;
    private final List<View> headerViews = new ArrayList<>();
    private View footerView;
    private boolean footerShown = true;
    /**
     * noMoreData stops paging until cleared; loading stays true from a load request until
     * setLoading(false) or setNoMoreData.
     */
    private boolean noMoreData;
    private boolean loading;
    private int loadMoreSize;
    private OnLoadMoreListener onLoadMoreListener;

    private final RecyclerView.AdapterDataObserver innerObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Inner positions move past the headers: with 2 headers, an inner change at 3 becomes
            // position 5.
            notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + headerViews.size(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyDataSetChanged();
        }
    };

    public void setInnerAdapter(RecyclerView.Adapter adapter) {
        // The old adapter is unregistered so its later changes no longer shift this list.
        if (innerAdapter != null) {
            innerAdapter.unregisterAdapterDataObserver(innerObserver);
        }
        innerAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(innerObserver);
        }
        notifyDataSetChanged();
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        notifyDataSetChanged();
    }

    public void setFooterView(View view) {
        footerView = view;
        updateFooter();
        notifyDataSetChanged();
    }

    public View getFooterView() {
        return footerView;
    }

    /**
     * 底部视图中的文字
     */
    public TextView getLoadMoreTextView() {
        return findView(footerView, TextView.class);
    }

    public TextView footerTextView() {
        return getLoadMoreTextView();
    }

    /**
     * 数据少于这个条数时不加载更多
     */
    public void setLoadMoreSize(int size) {
        this.loadMoreSize = size;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void setFooterShown(boolean shown) {
        // Only a real change notifies, since showing or hiding the footer changes the item count
        // by one.
        if (footerShown != shown) {
            footerShown = shown;
            notifyDataSetChanged();
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        updateFooter();
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        // Setting or clearing no-more also ends any running load.
        this.loading = false;
        updateFooter();
    }

    /**
     * 滑到底部时调用：还有更多数据且不在加载中就回调加载更多
     */
    public void requestLoadMore() {
        int count = innerAdapter == null ? 0 : innerAdapter.getItemCount();
        // Example: with loadMoreSize 10 and 7 inner items the call returns, as does any call on an
        // empty list or with the footer hidden.
        if (onLoadMoreListener == null || loading || noMoreData || !hasFooter()
                || count == 0 || count < loadMoreSize) {
            return;
        }
        // Loading is set before the listener runs, so further scroll events during the request
        // return early until setLoading(false).
        setLoading(true);
        onLoadMoreListener.onLoadMore();
    }

    private void updateFooter() {
        // The text and progress bar are looked up again each time, so a replaced footer view is
        // picked up; either may be missing.
        TextView textView = getLoadMoreTextView();
        ProgressBar progressBar = findView(footerView, ProgressBar.class);
        if (noMoreData) {
            // A text the caller set for the end state stays.
            if (textView != null && TEXT_LOADING.contentEquals(textView.getText())) {
                textView.setText(TEXT_NO_MORE);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        } else {
            if (textView != null) {
                textView.setText(TEXT_LOADING);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Depth-first search that returns the first match in pre-order, including the given view
     * itself, or null.
     */
    private static <V extends View> V findView(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = findView(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private boolean hasFooter() {
        return footerView != null && footerShown;
    }

    private int innerCount() {
        return innerAdapter == null ? 0 : innerAdapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + innerCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 2 headers, 5 items and a shown footer give 8 positions; 0 and 1 are headers, 2
        // to 6 map to inner indexes 0 to 4, and 7 is the footer.
        if (position < headerViews.size()) {
            return TYPE_HEADER + position;
        }
        int index = position - headerViews.size();
        if (index < innerCount()) {
            return innerAdapter.getItemViewType(index);
        }
        return TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // A holder's view must not already have a parent, so the footer or header is taken out
            // of wherever it sits before it goes to a new holder.
            return new FixedViewHolder(detach(footerView));
        }
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headerViews.size()) {
            return new FixedViewHolder(detach(headerViews.get(viewType - TYPE_HEADER)));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int index = position - headerViews.size();
        // Header and footer holders have nothing to bind; only inner positions reach the inner
        // adapter, with the header offset removed.
        if (!(holder instanceof FixedViewHolder) && index >= 0 && index < innerCount()) {
            innerAdapter.onBindViewHolder(holder, index);
        }
    }

    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 加载更多
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
