/*
 * Shows the driver's income screen: a header with totals, a five-value graph and a withdraw button
 * above a paged list of payment records. Each resume calls onRefresh, which asks for page 1, and
 * onLoadMore asks for the page after nowPage. onResponse tells the two requests apart by tag. For
 * page 1 it fills the header and replaces the list, and for later pages it appends the records. A
 * page with fewer than ten records marks the end of the data.
 */
package com.cynemex.driver.module.myincome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynemex.base.BaseRefreshFrg;
import com.cynemex.base.request.BaseResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.request.RequestError;
import com.cynemex.base.http.RequestParams;
import com.cynemex.base.utils.ToastHelper;
import com.cynemex.driver.R;
import com.cynemex.driver.manager.DriverManager;
import com.cynemex.driver.module.withdrawals.WithdrawalsFrg;
import com.cynemex.driver.view.MyIncomeGraph;
import com.cynemex.taxicommon.api.ApiUrls;
import com.cynemex.taxicommon.data.bean.MyIncomeBean;
import com.cynemex.taxicommon.data.entity.MyIncomeInfo;
import com.cynemex.taxicommon.view.CommonAty;
import com.cynemex.taxicommon.view.HeaderView;

import java.util.Collections;
import java.util.List;

public class MyIncomeFrg extends BaseRefreshFrg {
    View incomeHeaderView;
    private TextView allText;
    private TextView monthText;
    private TextView withdrawButton;
    private TextView extText;

    HeaderView header;
    private MyIncomeGraph graph;
    private MyIncomeAdp adapter;
    /**
     * Last page loaded. It is 0 until the first page answers, then 1, and grows by one for each
     * later page that loads.
     */
    private int nowPage = 0;
    /**
     * Extra-income amount from the latest first-page answer, handed to the withdraw screen. It is
     * 0 before any answer.
     */
    private double extIncome = 0;
    /**
     * Set when a refresh is asked for while another request is in flight; the refresh is sent
     * once that request answers.
     */
    private boolean pendingRefresh = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lay_my_income, container, false);
        header = (HeaderView) rootView.findViewById(R.id.headerView);
        initRefreshLayout();
        initViews(container);
        return rootView;
    }

    private void initViews(ViewGroup container) {
        header.setTitle(R.string.str_my_income_online);
        header.attachFragment(this);
        adapter = new MyIncomeAdp(getContext());
        incomeHeaderView = LayoutInflater.from(getContext())
                .inflate(R.layout.lay_my_income_header, container, false);
        graph = (MyIncomeGraph) incomeHeaderView.findViewById(R.id.my_income_graph);
        extText = (TextView) incomeHeaderView.findViewById(R.id.my_income_ext);
        allText = (TextView) incomeHeaderView.findViewById(R.id.my_income_all);
        monthText = (TextView) incomeHeaderView.findViewById(R.id.my_income_month);
        // The totals header is added to the adapter as a list header, so it scrolls with the
        // records.
        adapter.addHeaderView(incomeHeaderView);
        withdrawButton = (TextView) incomeHeaderView.findViewById(R.id.btn_withdraw);
        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads extIncome at tap time, so it passes the latest loaded value together with
                // the driver's name from DriverManager.
                CommonAty.start(getContext(), WithdrawalsFrg.class, WithdrawalsFrg.newArguments(extIncome, DriverManager.getInstance().getDriverInfo().getName()));
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 each time the fragment resumes, including when it is first shown.
        onRefresh();
    }

    private void requestFirstPage() {
        // A request already in flight makes this call wait; the refresh is queued and sent once
        // that request answers.
        if (isRequesting()) {
            pendingRefresh = true;
            return;
        }
        pendingRefresh = false;
        // Page 1 is sent as a long literal, and its answer resets nowPage to 1.
        request("GET_FIRST_PAGE", ApiUrls.myIncomeUrl(), HttpMethod.POST,
                MyIncomeBean.class,
                new RequestParams.RequestParamsBuilder().put("nowPage", 1l).build(), false);
    }

    private void requestNextPage() {
        // Unlike a refresh, a load-more asked for while a request is busy is dropped, not queued.
        if (isRequesting()) {
            return;
        }
        // Example: with nowPage at 2 this asks for page 3, and the answer raises nowPage to 3.
        request("GET_NEXT_PAGE", ApiUrls.myIncomeUrl(), HttpMethod.POST,
                MyIncomeBean.class,
                new RequestParams.RequestParamsBuilder().put("nowPage", nowPage + 1).build(), false);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        requestNextPage();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        requestFirstPage();
    }

    @Override
    public void onResponse(BaseResponse response, RequestError error) {
        super.onResponse(response, error);
        // The queued refresh is sent before this answer is handled, so the later page-1 answer
        // overwrites what this answer puts on screen.
        if (pendingRefresh) {
            requestFirstPage();
        }
        MyIncomeBean bean = (MyIncomeBean) response;
        MyIncomeInfo data = bean.getData();
        List<MyIncomeInfo.PaymentListEntity> incomes = bean.getData().getPaymentList();
        if ("GET_FIRST_PAGE".equals(response.getRequestTag())) {
            // The five-value list is reversed in place before it goes to the graph, so the graph
            // receives the values in the opposite order to the server's list.
            Collections.reverse(data.getFiveIncome());
            graph.setNumbers(data.getFiveIncome());
            allText.setText(data.getIncomeSumStr());
            monthText.setText(data.getIncomeMonStr());
            extText.setText(data.getIncomeExtStr1());
            adapter.setData(incomes);
            extIncome = data.getIncomeExt();
            nowPage = 1;
            // The header, adapter data and nowPage are all updated before the refresh indicator is
            // closed.
            finishRefresh();
        } else if ("GET_NEXT_PAGE".equals(response.getRequestTag())) {
            adapter.addData(incomes);
            nowPage++;
            finishLoadMore();
            // A short later page also tells the user there is nothing more. A short first page
            // only sets the no-more flag below.
            if (incomes.size() < 10) {
                ToastHelper.getInstance().show(R.string.base_has_nomore_data);
            }
        }
        // fewer than ten items means the last page was reached
        if (incomes.size() < 10) {
            // Example: 7 records set the flag to true. Exactly 10 set it to false, so one more
            // load-more is allowed even if that page comes back empty.
            setNoMoreData(true);
        } else {
            setNoMoreData(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
