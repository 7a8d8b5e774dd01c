/*
 * Base activity that finds a RefreshLayout and RecyclerView by ID, wires them together and
 * registers itself as both refresh and load-more listener. The default refresh and loadMore only
 * close their spinner after one second, so subclasses override them to fetch data and then call
 * finishRefresh or finishLoadMore. initRecycler must run after the content view is set and before
 * any refresh callback, because those callbacks use refreshLayout without a null check.
 */
package com.cynemex.base.widget;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynemex.base.BaseAty;
import com.cynemex.base.R;
import com.cynemex.base.widget.Recycler.RefreshLayout;
import com.cynemex.base.widget.Recycler.RefreshListener;

public class BaseRefreshAty extends BaseAty implements RefreshListener {

    protected RefreshLayout refreshLayout;

    protected void applyFontScale() {
        // Null-checked so it is harmless before initRecycler has run.
        if (refreshLayout != null)
            refreshLayout.setHasNoMoreData(4);
    }

    protected void initLinearLayoutManager() {
        initRecycler(new LinearLayoutManager(this));
    }

    protected void initRecycler(RecyclerView.LayoutManager layoutManager) {
        // The layout must contain both IDs; a missing recyclerView fails at setLayoutManager.
        refreshLayout = findViewById(R.id.refreshLayout);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        refreshLayout.setRecyclerView(recyclerView);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // This one activity answers both gestures, so overriding refresh or loadMore changes that
        // gesture alone.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
    }


    @Override
    public void finishLoadMore() {
        refreshLayout.setLoading(false);
    }

    @Override
    public void loadMore() {
        // Placeholder behaviour: hides the load-more indicator after 1000 ms without loading
        // anything.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishLoadMore();
            }
        }, 1000);
    }


    @Override
    public void finishRefresh() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void refresh() {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishRefresh();
            }
        }, 1000);
    }


    /**
     * Null-checked like applyFontScale, so it may run before the list is set up.
     */
    protected void setNoMoreData(boolean noMoreDate) {
        if (refreshLayout != null) {
            refreshLayout.setHasNoMoreData(noMoreDate);
        }
    }

}
