/*
 * Shows the order list in one of two modes, fixed at view creation by
 * AppVisibility.isForeground(). Driver mode reads OrderListBean pages. Passenger mode reads
 * PassengerOrderListBean with in-progress and finished orders, plus an edit mode for deleting.
 * Refresh sends page 1 tagged Refresh. Load-more sends pageIndex + 1 tagged Load and carries that
 * page number in an Intent extra, so the response can be matched to it. isRefreshing stops
 * onResume from starting a second refresh and makes load results that arrive during a refresh be
 * dropped.
 */
package com.cynemex.drivercommon.order.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynemex.base.ActionListener;
import com.cynemex.base.BaseListFragment;
import com.cynemex.base.http.ApiResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.HttpResponse;
import com.cynemex.base.utils.DialogUtils;
import com.cynemex.base.utils.StatusBarUtils;
import com.cynemex.base.widget.Recycler.SelectionListener;
import com.cynemex.drivercommon.AppVisibility;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.data.bean.OrderListBean;
import com.cynemex.drivercommon.data.bean.PassengerOrderListBean;
import com.cynemex.drivercommon.data.entity.OrderInfo;
import com.cynemex.drivercommon.view.HeaderView;

import java.util.HashMap;
import java.util.List;

import szaz.taxi.driver.R;

public class OrderListFragment extends BaseListFragment implements HeaderView.HeaderViewListener, ActionListener {

    HeaderView headerView;
    OrderAdapter adapter;
    boolean isDriver;
    /**
     * True from requestFirstPage until its response or error is handled.
     */
    boolean isRefreshing;

    /**
     * Last page number shown. A refresh or delete sets it to 1, and a load-more sets it to the
     * loaded page.
     */
    int pageIndex;

    private void initViews() {
        initRecyclerView();

        adapter = new OrderAdapter(context, isDriver);
        recyclerView.setAdapter(adapter);
        TextView emptyView = rootView.findViewById(R.id.tvEmpty);
        emptyView.setText("");
        adapter.setEmptyView(emptyView);

        headerView = rootView.findViewById(R.id.headerView);
        headerView.setTitle(R.string.qx_myorder);
        StatusBarUtils.applyPadding(headerView, false);
        headerView.setLeftImage(R.drawable.sel_topleft);
        headerView.setListener(this);
        updateHeaderButton();
        showLoading(true);
    }

    private void deleteSelected() {
        String selectedIds = adapter.getSelectedIds();

        HashMap<String, String> params = new HashMap<>();
        params.put("ids", selectedIds);
        // Only reached from the passenger delete dialog, so isDriver is always 0 here. The
        // response is read as OrderListBean in handleDelete.
        params.put("isDriver", "0");
        requestWithLoadingOption("DELETE", ApiUrls.getDelOrderUrl(), HttpMethod.POST,
                OrderListBean.class, params, true);
    }

    private void requestFirstPage() {
        isRefreshing = true;
        HashMap<String, String> params = buildParams(1, isDriver);
        Class<? extends ApiResponse> clazz = getListClass(isDriver);
        requestSilently("Refresh", ApiUrls.getOrderListUrl(), HttpMethod.POST, clazz, params);
    }

    private void requestNextPage() {
        int page = pageIndex + 1;
        HashMap<String, String> params = buildParams(page, isDriver);
        Class<? extends ApiResponse> clazz = getListClass(isDriver);
        // The page number travels in the HttpResponse's Intent under PARAMS and is read back in
        // handleListLoaded. Loading UI is off for this call.
        HttpResponse response = buildPageArgs(page);
        requestWithParams("Load", ApiUrls.getOrderListUrl(), HttpMethod.POST, clazz, params, response);
    }

    private void bindAdapterEvents() {
        if (isDriver) {
            return;
        }

        // Each selection change re-evaluates whether the header shows delete or complete.
        adapter.setSelectionListener(new SelectionListener<OrderInfo>() {
            @Override
            public void onSelectionChanged(OrderInfo info) {
                updateHeaderButton();
            }
        });
    }

    private void updateHeaderButton() {
        if (isDriver) {
            headerView.hideRightText();
            return;
        }

        // Passenger labels work as follows: not editing shows edit, editing with a selection shows
        // delete in red, and editing with none shows complete.
        if (!adapter.isEditMode) {
            headerView.setRightTextWithColor(R.string.qx_edit, R.color.clr_black);
        } else {
            if (adapter.hasSelection()) {
                headerView.setRightTextWithColor(R.string.qx_delete, R.color.clr_red);
            } else {
                headerView.setRightTextWithColor(R.string.qx_complete, R.color.clr_black);
            }
        }
    }

    private void handleListLoaded(ApiResponse response, HttpResponse httpResponse) {
        // A page that arrives while a refresh is pending is not appended, since the refresh will
        // replace the list.
        if (isRefreshing) {
            finishLoadMore();
            return;
        }

        // A missing extra reads as 0. Pages 0 and 1 belong to the refresh path and are not
        // appended.
        int page = httpResponse.getIntent().getIntExtra("PARAMS", 0);
        if (page <= 1) {
            finishLoadMore();
            return;
        }

        List<OrderInfo> data;
        if (isDriver) {
            data = ((OrderListBean) response).getData();
            adapter.appendData(data);
            updateEmptyState(data);
        } else {
            PassengerOrderListBean orderListBean = (PassengerOrderListBean) response;
            PassengerOrderListBean.ListBean paData = orderListBean.getData();
            // Only the finished orders of a later page are appended in passenger mode.
            data = paData.getOrderDone();
            adapter.appendData(data, false);
            updateEmptyState(data);
        }
        pageIndex = page;
        finishLoadMore();
    }

    private Class<? extends ApiResponse> getListClass(boolean isDriver) {
        return isDriver ? OrderListBean.class : PassengerOrderListBean.class;
    }

    private void updateEmptyState(List data) {
        int size = data.size();
        // 10 is the assumed page size. For example, 7 items marks the end, while 10 leaves
        // load-more on.
        setNoMoreData(size < 10);
    }

    @Override
    public void onError(ApiResponse response, HttpResponse httpResponse) {
        super.onError(response, httpResponse);
        if ("Refresh".equals(response.getRequestTag())) {
            // Clearing the flag lets the next onResume retry the refresh.
            isRefreshing = false;
            finishRefresh();
        } else if ("Load".equals(response.getRequestTag())) {
            finishLoadMore();
        }
    }

    @Override
    public void onRefresh() {
        requestFirstPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_orderlist, null);
        // isDriver is set before initViews because the adapter and header read it.
        // bindAdapterEvents follows because it needs the adapter.
        isDriver = AppVisibility.isForeground();

        initViews();
        bindAdapterEvents();
        initRefreshLayout();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the request when a refresh is already pending, such as one started by
        // pull-to-refresh.
        if (!isRefreshing) {
            requestFirstPage();
        }
    }

    @Override
    public void onResponse(ApiResponse response, HttpResponse httpResponse) {
        if ("DELETE".equals(response.getRequestTag())) {
            handleDelete(response);
        } else if ("Refresh".equals(response.getRequestTag())) {
            handleRefresh(response);
        } else if ("Load".equals(response.getRequestTag())) {
            handleListLoaded(response, httpResponse);
        }
    }

    @Override
    public void onLoadMore() {
        requestNextPage();
    }

    private HttpResponse buildPageArgs(int page) {
        Intent intent = new Intent();
        intent.putExtra("PARAMS", page);
        return new HttpResponse()
                .setLoadingEnabled(false)
                .setIntent(intent);
    }

    private void handleRefresh(ApiResponse response) {
        showLoading(false);
        List<OrderInfo> data = null;
        if (isDriver) {
            data = ((OrderListBean) response).getData();
            adapter.setData(data);
            updateEmptyState(data);
        } else {
            PassengerOrderListBean bean = (PassengerOrderListBean) response;
            PassengerOrderListBean.ListBean listBean = bean.getData();
            List<OrderInfo> orderDoing = listBean.getOrderDoing();
            List<OrderInfo> orderDone = listBean.getOrderDone();
            adapter.setData(orderDoing, orderDone);
            // In passenger mode, emptiness is judged on finished orders alone, since only they
            // continue on later pages.
            updateEmptyState(orderDone);
        }
        pageIndex = 1;
        isRefreshing = false;
        finishRefresh();
    }

    private void handleDelete(ApiResponse response) {
        showToast("删除成功");
        OrderListBean bean = (OrderListBean) response;
        List<OrderInfo> data = bean.getData();
        // The delete response carries the new first page. It replaces the list and clears the
        // selection while edit mode stays on, so the header goes back to complete.
        adapter.appendData(data, true);
        pageIndex = 1;

        showLoading(false);
        updateHeaderButton();
        resetRefreshState();
        updateEmptyState(data);

        if (data.size() == 0) {
            showEmptyView();
        }
    }

    @Override
    public void onLeftClick() {
        getActivity().finish();
    }

    @Override
    public void onRightClick() {
        // Ignored while any request runs, so a delete or a label change cannot overlap a load.
        if (isRequesting()) {
            return;
        }

        if (isDriver) {
            headerView.hideRightText();
            return;
        }

        // With something selected the right text reads delete, so a confirm dialog opens and its
        // result comes back through onEvent. Otherwise the click enters or leaves edit mode.
        if (adapter.hasSelection()) {
            com.cynemex.drivercommon.util.DialogUtils.showDeleteDialog(getContext(), this);
        } else {
            adapter.toggleEditMode();
            updateHeaderButton();
        }
    }

    @Override
    public void onEvent(String tag, Object data) {
        if ("DELETE".equals(tag)) {
            deleteSelected();
        }
        // The dialog is dismissed for every tag, not only after a delete.
        DialogUtils.dismiss();
    }

    private HashMap<String, String> buildParams(int pageIndex, boolean isDriver) {
        HashMap<String, String> params = new HashMap<>();
        // For example, page 2 in driver mode sends nowPage 2 and isDriver 1.
        params.put("nowPage", String.valueOf(pageIndex));
        params.put("isDriver", isDriver ? "1" : "0");
        return params;
    }
}
