/*
 * Swipe-to-refresh layout that also watches one list's scrolling and asks a load listener for more
 * rows when an upward swipe reaches the bottom. A load request goes out only while no load or
 * refresh is running and more data is expected. It sets the loading flag itself, and the caller
 * must clear it with setLoading(false) once the load ends, or no further request is made.
 */
package com.cynemex.base.widget.Recycler;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新布局，列表滑到底部时回调加载更多。
 */
public class RefreshLayout extends SwipeRefreshLayout {
    private RefreshListener loadListener;
    private boolean loading;
    private boolean noMoreData;
    private RecyclerView recyclerView;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置要监听滑动的列表
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Only an upward swipe that reaches the end of the list asks for more.
                if (dy > 0 && !view.canScrollVertically(1)) {
                    requestLoadMore();
                }
            }
        });
    }

    /**
     * 给 setRecyclerView 设置的列表设置适配器
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        // recyclerView is null until setRecyclerView has run, so that call must come first.
        recyclerView.setAdapter(adapter);
    }

    private void requestLoadMore() {
        if (loadListener != null && !loading && !noMoreData && !isRefreshing()) {
            // Set before the callback so scroll events during the load do not request it twice.
            setLoading(true);
            loadListener.loadMore();
        }
    }

    public void setOnRefreshListener(final RefreshListener listener) {
        // Adapts RefreshListener to the platform listener; a pull calls only refresh.
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.refresh();
            }
        });
    }

    public void setOnLoadListener(RefreshListener listener) {
        this.loadListener = listener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * 没有更多数据时不再回调加载更多
     */
    public void setHasNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    /**
     * 非 0 表示没有更多数据
     */
    public void setHasNoMoreData(int noMoreData) {
        // For example, 1 or -1 means no more data, 0 means more may come.
        setHasNoMoreData(noMoreData != 0);
    }
}
