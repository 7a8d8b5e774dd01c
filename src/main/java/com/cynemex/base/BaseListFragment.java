package com.cynemex.base;

import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import szaz.taxi.driver.R;

/**
 * A paged list: the layout (rootView) holds a SwipeRefreshLayout with id refreshLayout (optional)
 * and a RecyclerView with id recyclerView. Pulling down calls onRefresh and then loadFirstPage;
 * scrolling to the end, while there is more data and no request is running, calls onLoadMore and
 * then loadNextPage. Subclasses fill either pair.
 */
public class BaseListFragment extends BaseFragment {

    protected SwipeRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected boolean hasMore = true;
    protected boolean loadingMore;

    /**
     * Finds the list views in rootView and wires refresh and load-more; later calls do nothing.
     */
    protected void initRefreshLayout() {
        if (recyclerView != null || rootView == null) {
            return;
        }
        View refresh = rootView.findViewById(R.id.refreshLayout);
        if (refresh instanceof SwipeRefreshLayout) {
            refreshLayout = (SwipeRefreshLayout) refresh;
            refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    BaseListFragment.this.onRefresh();
                    loadFirstPage();
                }
            });
        }
        recyclerView = rootView.findViewById(R.id.recyclerView);
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (dy > 0 && hasMore && !loadingMore && !isRequesting() && !view.canScrollVertically(1)) {
                    loadingMore = true;
                    onLoadMore();
                    loadNextPage();
                }
            }
        });
    }

    protected void initRecyclerView() {
        initRefreshLayout();
    }

    protected void setupRecyclerView() {
        initRefreshLayout();
    }

    /**
     * Hooks of the pull-down refresh and of the load-more at the end of the list.
     */
    public void onRefresh() {
    }

    public void onLoadMore() {
    }

    public void loadFirstPage() {
    }

    public void loadNextPage() {
    }

    public void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    public void finishRefreshing() {
        finishRefresh();
    }

    public void resetRefreshState() {
        finishRefresh();
        loadingMore = false;
    }

    public void finishLoadMore() {
        loadingMore = false;
    }

    public void finishLoadingMore() {
        finishLoadMore();
    }

    /**
     * With true, scrolling to the end no longer loads more.
     */
    public void setNoMoreData(boolean noMoreData) {
        hasMore = !noMoreData;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Shows the layout's empty view (id tvEmpty or layEmpty) when it has one.
     */
    public void showEmptyView() {
        if (rootView == null) {
            return;
        }
        View empty = rootView.findViewById(R.id.tvEmpty);
        if (empty == null) {
            empty = rootView.findViewById(R.id.layEmpty);
        }
        if (empty != null) {
            empty.setVisibility(View.VISIBLE);
        }
    }
}
