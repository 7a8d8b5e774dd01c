/*
 * Callbacks RefreshLayout uses: refresh on pull-down and loadMore at the list's end.
 */
package com.cynemex.base.widget.Recycler;

/**
 * 下拉刷新和上拉加载的回调
 */
public interface RefreshListener {
    void refresh();

    void finishRefresh();

    void loadMore();

    void finishLoadMore();
}
