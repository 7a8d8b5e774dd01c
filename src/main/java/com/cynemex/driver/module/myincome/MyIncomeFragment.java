/*
 * Shows a paged list of the driver's income records under a header with a five-value graph, total,
 * month and ext amounts, and a withdraw button. refresh asks for page 1 and loadMore asks for
 * currentPage + 1. Each request carries a tag so onRequestSuccess knows whether to replace or
 * append the adapter data. currentPage and extIncome are the state shared between these calls. A
 * response with fewer than 10 records turns off further loading, and onResume calls refresh, so
 * the list restarts from page 1 whenever the fragment returns.
 */
package com.cynemex.driver.module.myincome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynemex.base.BaseRefreshFragment;
import com.cynemex.base.http.ApiResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.HttpResponse;
import com.cynemex.base.http.RequestParams;
import com.cynemex.base.utils.StatusBarUtils;
import com.cynemex.base.utils.ToastUtils;
import com.cynemex.driver.module.withdrawals.WithdrawFragment;
import com.cynemex.driver.session.DriverSession;
import com.cynemex.driver.view.MyIncomeGraph;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.data.bean.MyIncomeBean;
import com.cynemex.drivercommon.data.entity.MyIncomeInfo;
import com.cynemex.drivercommon.view.CommonAty;
import com.cynemex.drivercommon.view.HeaderView;

import java.util.Collections;
import java.util.List;

import szaz.taxi.driver.R;

public class MyIncomeFragment extends BaseRefreshFragment {

    HeaderView header;

    private View headerView;
    private TextView incomeExtText;
    private TextView incomeAllText;
    private TextView incomeMonthText;
    private TextView withdrawText;
    private MyIncomeGraph incomeGraph;

    /**
     * Last page received: 0 until the first page arrives, set back to 1 by every first-page
     * response and raised by one for each next-page response.
     */
    private int currentPage = 0;
    /**
     * Ext income from the latest first-page response, handed to the withdraw screen; it stays 0 if
     * the button is tapped before any response.
     */
    private double extIncome = 0;
    private MyIncomeAdapter incomeAdapter;

    private void loadFirstPage() {
        // When isRepeatClick reports a repeat, no request is sent and the refresh is not answered
        // from here.
        if (isRepeatClick()) return;
        requestWithLoadingOption("GET_FIRST_PAGE", ApiUrls.getMyIncomeUrl(), HttpMethod.POST, MyIncomeBean.class,
                new RequestParams.ParamsBuilder().add("nowPage", 1L).build(), false);
    }

    private void loadNextPage() {
        if (isRepeatClick()) return;
        // Example: after the first page currentPage is 1, so this asks for nowPage 2; currentPage
        // only moves to 2 when that response arrives, so a failed load asks for the same page
        // again.
        requestWithLoadingOption("GET_NEXT_PAGE", ApiUrls.getMyIncomeUrl(), HttpMethod.POST, MyIncomeBean.class,
                new RequestParams.ParamsBuilder().add("nowPage", currentPage + 1).build(), false);
    }

    @Override
    public void loadMore() {
        super.loadMore();
        loadNextPage();
    }

    @Override
    public void refresh() {
        super.refresh();
        loadFirstPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lay_my_income, container, false);
        header = (HeaderView) rootView.findViewById(R.id.header);
        StatusBarUtils.applyStatusBarPadding(header, false);
        initRefreshView();
        // The container is only the parent for inflating the list header, with attach false, so
        // the header takes its layout params from it without being added to it.
        initViews(container);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void initViews(ViewGroup container) {
        header.setTitle(R.string.str_my_income_online);
        header.setFragment(this);
        incomeAdapter = new MyIncomeAdapter(getContext());

        headerView = LayoutInflater.from(getContext()).inflate(R.layout.lay_my_income_header, container, false);
        incomeGraph = (MyIncomeGraph) headerView.findViewById(R.id.my_income_graph);
        incomeExtText = (TextView) headerView.findViewById(R.id.my_income_ext);
        incomeAllText = (TextView) headerView.findViewById(R.id.my_income_all);
        incomeMonthText = (TextView) headerView.findViewById(R.id.my_income_month);

        // The header is added to the adapter rather than the fragment layout, so it scrolls with
        // the list and setData keeps it above the rows.
        incomeAdapter.addHeader(headerView);

        withdrawText = (TextView) headerView.findViewById(R.id.withdraw);
        withdrawText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The driver's name is read from DriverSession at tap time and passed with
                // extIncome to the withdraw screen.
                CommonAty.startWithArgs(getContext(), WithdrawFragment.class, WithdrawFragment.newArguments(extIncome,
                        DriverSession.getInstance().getDriverInfo().getName()));
            }
        });

        recyclerView.setAdapter(incomeAdapter);
    }

    @Override
    public void onRequestSuccess(ApiResponse result, HttpResponse response) {
        super.onRequestSuccess(result, response);
        MyIncomeBean bean = (MyIncomeBean) result;
        MyIncomeInfo info = bean.getData();
        List<MyIncomeInfo.PaymentListEntity> lists = bean.getData().getPaymentList();
        if ("GET_FIRST_PAGE".equals(result.getRequestTag())) {
            // Reverses the five values in place before handing them to the graph, so the graph
            // receives them in the opposite order from the server list.
            Collections.reverse(info.getFiveIncome());
            incomeGraph.setNumbers(info.getFiveIncome());
            incomeAllText.setText(info.getIncomeSumStr());
            incomeMonthText.setText(info.getIncomeMonStr());
            incomeExtText.setText(info.getIncomeExtStr1());
            incomeAdapter.setData(lists);
            extIncome = info.getIncomeExt();
            // A first-page response always resets paging, even if it arrives after some next pages
            // were appended.
            currentPage = 1;
            finishRefresh();
        } else if ("GET_NEXT_PAGE".equals(result.getRequestTag())) {
            incomeAdapter.addData(lists);
            currentPage++;
            finishLoadMore();
            // A next page with fewer than 10 rows is the last one, so the driver also gets a
            // no-more-data toast.
            if (lists.size() < 10) {
                ToastUtils.getInstance().show(R.string.base_has_nomore_data);
            }
        }

        // Applies to both tags: a first page of 7 rows or a next page of 3 rows turns load-more
        // off, while exactly 10 rows leaves it on and the next loadMore may return an empty page.
        if (lists.size() < 10) {
            setNoMoreData(true);
        } else {
            setNoMoreData(false);
        }
    }
}
