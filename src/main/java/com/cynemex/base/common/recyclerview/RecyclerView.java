/*
 * A list that always installs a LoadMoreWrapper as its real adapter and gives it the caller's
 * adapter as the inner one, so headers and a footer surround the items. A scroll listener asks the
 * wrapper for more when the list is scrolled downward and cannot go further. The wrapper decides
 * whether to call the listener, and the set, add and finish methods end that load or change the
 * no-more state.
 */
package com.cynemex.base.common.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.cynemex.base.common.recyclerview.wrapper.LoadMoreWrapper;
import com.cynemex.base.mvp.adapter.ListAdapterBase;

import java.util.List;

/**
 * 带头部视图和“加载更多”底部的列表：设置的适配器被包在 {@link LoadMoreWrapper} 里，
 * 向上滑到底部时回调加载更多。
 */
public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    private final LoadMoreWrapper loadMoreWrapper = new LoadMoreWrapper();

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(androidx.recyclerview.widget.RecyclerView view, int dx, int dy) {
                // dy above zero limits this to downward scrolls, and canScrollVertically(1) being
                // false means the bottom is reached; an upward scroll at the end does not trigger
                // it.
                if (dy > 0 && !view.canScrollVertically(1)) {
                    loadMoreWrapper.requestLoadMore();
                }
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        loadMoreWrapper.setInnerAdapter(adapter);
        // The wrapper is set only when it is not already installed, so later calls just swap the
        // inner adapter inside it.
        if (getAdapter() != loadMoreWrapper) {
            super.setAdapter(loadMoreWrapper);
        }
    }

    public LoadMoreWrapper getLoadMoreWrapper() {
        return loadMoreWrapper;
    }

    /**
     * 底部“加载更多”视图的布局。可以在设置 LayoutManager 之前调用：布局参数借一个 FrameLayout 读出，
     * 加入列表时再换成列表的参数。
     */
    public void setLoadMoreView(int layoutRes) {
        // Inflating against a parent without attaching keeps the layout_ attributes of the footer
        // root; with a null parent they would be dropped.
        View footer = LayoutInflater.from(getContext()).inflate(layoutRes, new FrameLayout(getContext()), false);
        loadMoreWrapper.setFooterView(footer);
    }

    public void addHeaderView(View view) {
        loadMoreWrapper.addHeaderView(view);
    }

    public void setOnLoadMoreListener(LoadMoreWrapper.OnLoadMoreListener listener) {
        loadMoreWrapper.setOnLoadMoreListener(listener);
    }

    /**
     * 替换列表数据（本次加载结束）
     */
    public <T> void setData(List<T> data, ListAdapterBase<T> adapter) {
        adapter.setData(data);
        // Only the loading flag is cleared; a no-more state set earlier stays.
        loadMoreWrapper.setLoading(false);
    }

    /**
     * 替换列表数据并恢复加载更多
     */
    public <T> void setNewData(List<T> data, ListAdapterBase<T> adapter) {
        adapter.setData(data);
        // Shows the footer again and clears no-more, which in the wrapper also clears the loading
        // flag.
        resetLoadMore();
    }

    /**
     * 追加列表数据（本次加载结束）
     */
    public <T> void addData(List<T> data, ListAdapterBase<T> adapter) {
        // Appends, then clears loading so the next scroll to the bottom can ask again.
        adapter.addAll(data);
        loadMoreWrapper.setLoading(false);
    }

    public void notifyDataChanged() {
        loadMoreWrapper.notifyDataSetChanged();
    }

    /**
     * 本次加载结束，状态不变
     */
    public void finishLoad() {
        loadMoreWrapper.setLoading(false);
    }

    public void finishLoadMore() {
        finishLoad();
    }

    /**
     * 显示底部并恢复加载更多
     */
    public void resetLoadMore() {
        loadMoreWrapper.setFooterShown(true);
        loadMoreWrapper.setNoMoreData(false);
    }

    public void showLoadMore() {
        resetLoadMore();
    }

    public void restoreLoadMore() {
        resetLoadMore();
    }

    public void resetLoadState() {
        resetLoadMore();
    }

    public void enableLoadMore() {
        resetLoadMore();
    }

    /**
     * 没有更多数据：底部显示到底了，不再加载更多
     */
    public void showNoMoreData() {
        loadMoreWrapper.setNoMoreData(true);
    }

    public void showLoadEnd() {
        showNoMoreData();
    }

    public void loadMoreEnd() {
        showNoMoreData();
    }

    public void showNoMore() {
        showNoMoreData();
    }

    public void disableLoadMore() {
        showNoMoreData();
    }

    /**
     * 隐藏底部视图（也就不再加载更多），resetLoadMore 后再显示
     */
    public void hideFooter() {
        loadMoreWrapper.setFooterShown(false);
    }
}
