/*
 * A screen listing orders, with pull-to-refresh and paged load-more. Each request carries a tag
 * ("Refresh", "Load" or "DELETE"), and onRequestSuccess routes the response by that tag. isDriver
 * is taken from AppVisibility.isForeground() in onCreateView. It picks the isDriver request value,
 * the response class and the adapter mode, and it hides the header's right button. In passenger
 * mode that button cycles through edit, complete and delete, and a delete goes through a
 * confirmation dialog that calls back onAction. currentPage records the last page loaded, and
 * refreshing marks a refresh in flight.
 */
package com.cynemex.drivercommon.order.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynemex.base.ActionListener;
import com.cynemex.base.RefreshListFragment;
import com.cynemex.base.http.ApiResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.HttpResponse;
import com.cynemex.base.utils.StatusBarUtils;
import com.cynemex.base.widget.Recycler.OnItemClickListener;
import com.cynemex.drivercommon.AppVisibility;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.data.bean.OrderListBean;
import com.cynemex.drivercommon.data.bean.PassengerOrderListBean;
import com.cynemex.drivercommon.data.entity.OrderInfo;
import com.cynemex.drivercommon.util.DialogUtils;
import com.cynemex.drivercommon.view.HeaderView;

import java.util.HashMap;
import java.util.List;

import szaz.taxi.driver.R;

public class OrderListFragment2 extends RefreshListFragment implements HeaderView.HeaderClickListener, ActionListener {
    boolean isDriver;
    OrderListAdapter orderAdapter;
    HeaderView headerView;
    int currentPage;
    boolean refreshing;

    /**
     * Must run before setupAdapterListener and updateHeaderButtons, because both use the adapter
     * or the header created here.
     */
    private void initViews() {
        initRecyclerView();
        this.orderAdapter = new OrderListAdapter(this.context, this.isDriver);
        this.recyclerView.setAdapter(this.orderAdapter);
        TextView emptyView = (TextView) this.rootView.findViewById(R.id.tvEmpty);
        emptyView.setText("");
        this.orderAdapter.setEmptyView(emptyView);
        this.headerView = (HeaderView) this.rootView.findViewById(R.id.hdvTitle);
        this.headerView.setTitle(R.string.qx_myorder);
        StatusBarUtils.fitStatusBar(this.headerView, false);
        this.headerView.setLeftImage(R.drawable.sel_topleft);
        this.headerView.setListener(this);
        updateHeaderButtons();
        setLoadingShown(true);
    }

    /**
     * Sends the comma-joined ids with isDriver "0", since deletion is only reachable in passenger
     * mode. The reply is parsed as OrderListBean, and handleDeleteResponse uses its data as the
     * new list.
     */
    private void deleteSelectedOrders() {
        String selectedIds = this.orderAdapter.getSelectedIds();
        HashMap<String, String> params = new HashMap<>();
        params.put("ids", selectedIds);
        params.put("isDriver", "0");
        requestData("DELETE", ApiUrls.getDelOrderUrl(), HttpMethod.POST, OrderListBean.class, params, true);
    }

    /**
     * refreshing is set before the request, so onResume does not start a second refresh and
     * handleLoadResponse drops load results that arrive meanwhile. A refresh always asks for page
     * 1.
     */
    private void refreshOrders() {
        this.refreshing = true;
        HashMap<String, String> params = buildParams(1, this.isDriver);
        Class<? extends ApiResponse> responseCls = responseClassFor(this.isDriver);
        requestDataSilently("Refresh", ApiUrls.getOrderListUrl(), HttpMethod.POST, responseCls, params);
    }

    /**
     * The requested page number travels in the "PARAMS" extra of the request config. The response
     * handler reads it back from there, and currentPage only moves forward on success.
     */
    private void loadMoreOrders() {
        int nextPage = this.currentPage + 1;
        HashMap<String, String> params = buildParams(nextPage, this.isDriver);
        Class<? extends ApiResponse> responseCls = responseClassFor(this.isDriver);
        HttpResponse response = buildPageRequest(nextPage);
        requestDataWithConfig("Load", ApiUrls.getOrderListUrl(), HttpMethod.POST, responseCls, params, response);
    }

    private void setupAdapterListener() {
        if (!this.isDriver) {
            this.orderAdapter.setOnItemClickListener(new OnItemClickListener<OrderInfo>() {
                @Override
                public void onItemClick(OrderInfo orderInfo) {
                    OrderListFragment2.this.updateHeaderButtons();
                }
            });
        }
    }

    /**
     * Driver: no button. Not editing: "edit". Editing with at least one selected: "delete" in red.
     * Editing with none selected: "complete".
     */
    private void updateHeaderButtons() {
        if (this.isDriver) {
            this.headerView.hideRightText();
        } else if (!this.orderAdapter.editMode) {
            this.headerView.setRightTextWithColor(R.string.qx_edit, R.color.clr_black);
        } else if (this.orderAdapter.hasSelection()) {
            this.headerView.setRightTextWithColor(R.string.qx_delete, R.color.clr_red);
        } else {
            this.headerView.setRightTextWithColor(R.string.qx_complete, R.color.clr_black);
        }
    }

    /**
     * Load results are dropped while a refresh is in flight, and so is page 1 or below, which only
     * a refresh supplies. Driver pages are appended with addData and passenger pages with
     * addOrders(false). Example: with currentPage 2, a load asks for page 3, and success sets
     * currentPage to 3.
     */
    private void handleLoadResponse(ApiResponse response, HttpResponse request) {
        List<OrderInfo> orders;
        if (this.refreshing) {
            finishLoadMore();
            return;
        }
        int targetPage = request.getIntent().getIntExtra("PARAMS", 0);
        if (targetPage <= 1) {
            finishLoadMore();
            return;
        }
        if (this.isDriver) {
            orders = ((OrderListBean) response).getData();
            this.orderAdapter.addData(orders);
            updateLoadMoreState(orders);
        } else {
            orders = ((PassengerOrderListBean) response).getData().getOrderDone();
            this.orderAdapter.addOrders(orders, false);
            updateLoadMoreState(orders);
        }
        this.currentPage = targetPage;
        finishLoadMore();
    }

    private Class<? extends ApiResponse> responseClassFor(boolean isDriver) {
        return isDriver ? OrderListBean.class : PassengerOrderListBean.class;
    }

    /**
     * Treats 10 as a full page. Example: 7 orders means no more data, while 10 leaves load-more
     * enabled.
     */
    private void updateLoadMoreState(List orders) {
        setNoMoreData(orders.size() < 10);
    }

    /**
     * Clearing refreshing on failure lets the next onResume start a refresh again.
     */
    @Override
    public void onRequestFailure(ApiResponse request, HttpResponse response) {
        super.onRequestFailure(request, response);
        if ("Refresh".equals(request.getRequestTag())) {
            this.refreshing = false;
            finishRefresh();
        } else if ("Load".equals(request.getRequestTag())) {
            finishLoadMore();
        }
    }

    @Override
    public void onRefresh() {
        refreshOrders();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.frg_orderlist, null);
        this.isDriver = AppVisibility.isForeground();
        initViews();
        setupAdapterListener();
        initRefreshLayout();
        return this.rootView;
    }

    /**
     * This is also the first load, because onCreateView does not request anything. It is skipped
     * while a refresh is already in flight.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!this.refreshing) {
            refreshOrders();
        }
    }

    @Override
    public void onRequestSuccess(ApiResponse request, HttpResponse response) {
        if ("DELETE".equals(request.getRequestTag())) {
            handleDeleteResponse(request);
        } else if ("Refresh".equals(request.getRequestTag())) {
            handleRefreshResponse(request);
        } else if ("Load".equals(request.getRequestTag())) {
            handleLoadResponse(request, response);
        }
    }

    @Override
    public void onLoadMore() {
        loadMoreOrders();
    }

    /**
     * The page number is attached as an Intent extra, and the loading indicator is turned off for
     * paging.
     */
    private HttpResponse buildPageRequest(int page) {
        Intent extras = new Intent();
        extras.putExtra("PARAMS", page);
        return new HttpResponse().setShowLoading(false).setIntent(extras);
    }

    /**
     * Driver data replaces the list through setData. Passenger data feeds both lists through
     * setOrders, and the load-more state is judged only from the done list.
     */
    private void handleRefreshResponse(ApiResponse response) {
        List<OrderInfo> doneOrders;
        setLoadingShown(false);
        if (this.isDriver) {
            doneOrders = ((OrderListBean) response).getData();
            this.orderAdapter.setData(doneOrders);
            updateLoadMoreState(doneOrders);
        } else {
            PassengerOrderListBean.ListBean data = ((PassengerOrderListBean) response).getData();
            List<OrderInfo> doingOrders = data.getOrderDoing();
            doneOrders = data.getOrderDone();
            this.orderAdapter.setOrders(doingOrders, doneOrders);
            updateLoadMoreState(doneOrders);
        }
        this.currentPage = 1;
        this.refreshing = false;
        finishRefresh();
    }

    /**
     * The returned list replaces the done orders through addOrders(list, true), which also clears
     * the selection. Paging then restarts at page 1: resetLoadMore runs before updateLoadMoreState
     * so the new no-more-data state applies. An empty list shows the empty view.
     */
    private void handleDeleteResponse(ApiResponse response) {
        showToast("删除成功");
        List<OrderInfo> remaining = ((OrderListBean) response).getData();
        this.orderAdapter.addOrders(remaining, true);
        this.currentPage = 1;
        setLoadingShown(false);
        updateHeaderButtons();
        resetLoadMore();
        updateLoadMoreState(remaining);
        if (remaining.size() == 0) {
            showEmptyView();
        }
    }

    @Override
    public void onLeftClick() {
        getActivity().finish();
    }

    /**
     * isDriver is sent as "1" or "0", and nowPage as the decimal page number.
     */
    private HashMap<String, String> buildParams(int page, boolean isDriver) {
        HashMap<String, String> params = new HashMap<>();
        params.put("nowPage", String.valueOf(page));
        params.put("isDriver", isDriver ? "1" : "0");
        return params;
    }

    /**
     * Ignored while a request is running. In passenger mode, a click with a selection opens the
     * delete dialog with this fragment as its listener; otherwise it toggles edit mode and
     * refreshes the button.
     */
    @Override
    public void onRightClick() {
        if (!isRequesting()) {
            if (this.isDriver) {
                this.headerView.hideRightText();
            } else if (this.orderAdapter.hasSelection()) {
                DialogUtils.showDeleteDialog(getContext(), this);
            } else {
                this.orderAdapter.toggleEditMode();
                updateHeaderButtons();
            }
        }
    }

    /**
     * The dialog is dismissed for every action, and only "DELETE" starts the request.
     */
    @Override
    public void onAction(String str, Object obj) {
        if ("DELETE".equals(str)) {
            deleteSelectedOrders();
        }
        com.cynemex.base.utils.DialogUtils.dismissDialog();
    }
}
