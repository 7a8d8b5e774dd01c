package com.cynemex.base;

/**
 * The paged list with control of the refresh spinner.
 */
public class RefreshListFragment extends BaseListFragment {

    /**
     * Shows or hides the pull-down spinner.
     */
    public void setLoadingShown(boolean shown) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(shown);
        }
    }

    /**
     * Allows load-more again after the list was replaced.
     */
    public void resetLoadMore() {
        loadingMore = false;
        hasMore = true;
    }
}
