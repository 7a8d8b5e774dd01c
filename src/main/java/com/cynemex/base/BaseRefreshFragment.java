package com.cynemex.base;

import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import szaz.taxi.driver.R;

/**
 * A refreshing list: the layout (rootView) holds a SwipeRefreshLayout with id refreshLayout
 * (optional) and a RecyclerView with id recyclerView. Pulling down calls refresh; scrolling to the
 * end, while there is more data and no request is running, calls loadMore.
 */
public class BaseRefreshFragment extends BaseFragment {

    protected SwipeRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected boolean hasMore = true;
    protected boolean loadingMore;

    /**
     * Finds the list views in rootView and wires refresh and load-more; later calls do nothing.
     */
    protected void initRefreshView() {
        if (recyclerView != null || rootView == null) {
            return;
        }
        View refresh = rootView.findViewById(R.id.refreshLayout);
        if (refresh instanceof SwipeRefreshLayout) {
            refreshLayout = (SwipeRefreshLayout) refresh;
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh();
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
                    loadMore();
                }
            }
        });
    }

    /**
     * Hook of the load-more at the end of the list.
     */
    public void loadMore() {
    }

    public void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    public void finishLoadMore() {
        loadingMore = false;
    }

    /**
     * With true, scrolling to the end no longer loads more.
     */
    public void setNoMoreData(boolean noMoreData) {
        hasMore = !noMoreData;
    }
}
