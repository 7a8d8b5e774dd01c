/*
 * Wallet fragment that shows payment records in a list, topped by a header view with total income,
 * this month's income, balance and buttons for cards, withdrawal, details and records. Opening the
 * fragment loads list page 1, and every onResume loads the balance. Pull-to-refresh reloads both,
 * and reaching the list end loads the next page. The page field and the request tags tie responses
 * to requests. onRequestSuccess fills the header on myBalance and the list on GET_FIRST_PAGE or on
 * GET_MORE_PAGE plus the current page. onRequestFailure blanks the header and moves page back.
 */
package com.cynemex.driver.module.myincome;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cynemex.base.BaseFragment;
import com.cynemex.base.R;
import com.cynemex.base.common.recyclerview.RecyclerView;
import com.cynemex.base.common.recyclerview.wrapper.LoadMoreWrapper;
import com.cynemex.base.http.ApiResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.HttpResponse;
import com.cynemex.base.http.RequestParams;
import com.cynemex.base.mvp.adapter.ListAdapterBase;
import com.cynemex.base.utils.StatusBarUtils;
import com.cynemex.driver.module.withdrawals.BalanceAccountDetailActivity;
import com.cynemex.driver.module.withdrawals.BankCardListActivity;
import com.cynemex.driver.module.withdrawals.CashDetailActivity;
import com.cynemex.driver.module.withdrawals.WithDrawalsMainActivity;
import com.cynemex.driver.module.withdrawals.WithdrawalsRecordActivity;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.data.bean.IncomeBean;
import com.cynemex.drivercommon.data.bean.IncomeInfo;
import com.cynemex.drivercommon.data.bean.MyIncomeBean;
import com.cynemex.drivercommon.data.entity.MyIncomeInfo;
import com.cynemex.drivercommon.view.HeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WalletFragment extends BaseFragment {

    HeaderView headerView;
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;

    private TextView extText;
    private TextView allText;
    private TextView monthText;
    private TextView withdrawButton;
    private TextView recordButton;
    private View headerLayout;

    /**
     * Page number last requested. loadPage changes it before the request is sent, so until the
     * response arrives it can be ahead of what the list shows.
     */
    private int page = 1;

    /**
     * Adapter borrowed from CashDetailActivity, holding PaymentListEntity rows.
     */
    CashDetailActivity.CashDetailAdapter adapter;


    public void reload() {
        // Loads page 1 and replaces the list.
        loadPage(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(szaz.taxi.driver.R.layout.my_income_list_layout, container, false);
        headerView = rootView.findViewById(szaz.taxi.driver.R.id.base_header);

        // The status bar gets the same clr_222222 that initViews uses as the header background.
        StatusBarUtils.setColor(getActivity(), getResources().getColor(R.color.clr_222222));

        // initViews must run before reload, because the response handlers write into the views and
        // the adapter it creates.
        initViews();
        reload();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs after onCreateView, so the first display gets a balance as well.
        loadBalance();
    }

    /**
     * loadMore moves page forward before the request, e.g. 1 → 2; false resets it to 1. page is
     * moved back when a load-more request fails, so the next load-more asks for the same number.
     */
    private void loadPage(boolean loadMore) {
        if (loadMore) {
            page += 1;
        } else {
            page = 1;
        }
        RequestParams requestParams = new RequestParams.ParamsBuilder()
                .put("nowPage", String.valueOf(page))
                .build();
        // Refresh uses the tag GET_FIRST_PAGE; load-more tags carry the page number so a response
        // for an outdated page can be told apart.
        String tag = loadMore ? "GET_MORE_PAGE" + page : "GET_FIRST_PAGE";
        requestWithParams(tag, ApiUrls.getMyIncomeUrl(), HttpMethod.POST, MyIncomeBean.class, requestParams);
    }

    private void loadBalance() {
        // When isRepeatClick() reports true, no balance request is sent.
        if (isRepeatClick()) {
            return;
        }
        // The balance request sends an empty parameter map.
        request("myBalance", ApiUrls.getMyBalanceUrl(), HttpMethod.POST, IncomeBean.class, new HashMap<String, String>());
    }

    @Override
    public void onRequestSuccess(ApiResponse apiResponse, HttpResponse httpResponse) {
        super.onRequestSuccess(apiResponse, httpResponse);
        if ("myBalance".equals(apiResponse.getRequestTag())) {
            IncomeBean incomeBean = (IncomeBean) apiResponse;
            if (incomeBean == null) {
                return;
            }
            IncomeInfo info = incomeBean.getData();
            // Concatenating with "" turns each value into its text form for the TextViews.
            allText.setText("" + info.getIncome_sum());
            monthText.setText("" + info.getIncome_mon());
            extText.setText("" + info.getBalance());
            withdrawButton.setVisibility(View.VISIBLE);
            // The records button shows only when getCash_in_num() is above 0; otherwise it is
            // removed from the layout.
            if (info.getCash_in_num() > 0) {
                recordButton.setVisibility(View.VISIBLE);
            } else {
                recordButton.setVisibility(View.GONE);
            }
        }
        // The list check runs for every response. A myBalance response matches neither list tag,
        // so it stops here.
        Object listTag = apiResponse.getRequestTag();
        boolean firstPage = "GET_FIRST_PAGE".equals(listTag);
        // Only the newest load-more counts. For example, with page at 3, a late GET_MORE_PAGE2
        // response is ignored. After a refresh page is 1, and load-more tags start at
        // GET_MORE_PAGE2, so any older load-more response is dropped.
        if (firstPage || ("GET_MORE_PAGE" + page).equals(listTag)) {
            List<MyIncomeInfo.PaymentListEntity> mData = ((MyIncomeBean) apiResponse).getData().getPaymentList();
            // An empty or null first page changes nothing, so the rows already shown stay in
            // place.
            if (mData != null && mData.size() > 0) {
                if (firstPage) {
                    recyclerView.setData(mData, adapter);
                    // Fewer than 10 rows is treated as the last page, so the footer shows no more
                    // data and no further load is offered.
                    if (mData.size() < 10) {
                        recyclerView.showNoMoreData();//显示已经没有更多数据
                    } else {
                        recyclerView.showLoadMore();
                    }
                } else {
                    recyclerView.restoreLoadMore();//恢复原状
                    recyclerView.addData(mData, adapter);
                }
            } else {
                // An empty load-more page sets the footer text and marks the list as ended.
                if (!firstPage) {
                    recyclerView.getLoadMoreWrapper().getLoadMoreTextView().setText("暂时没有更多数据~");
                    recyclerView.showLoadEnd();//显示已经没有更多数据
                }
            }

        }
    }

    @Override
    public void onRequestFailure(ApiResponse apiResponse, HttpResponse httpResponse) {
        super.onRequestFailure(apiResponse, httpResponse);
        if ("myBalance".equals(apiResponse.getRequestTag())) {
            allText.setText("--");
            monthText.setText("--");
            extText.setText("--");
            withdrawButton.setVisibility(View.GONE);
        }
        Object listTag = apiResponse.getRequestTag();
        // Only a failure for the current load-more moves page back, for example from 3 to 2, so
        // the next onLoadMore asks for page 3 again.
        if (("GET_MORE_PAGE" + page).equals(listTag)) {
            page -= 1;
        }
        // The server message is shown for any list tag, even one from an older load-more whose
        // page was not rolled back.
        if ("GET_FIRST_PAGE".equals(listTag) || String.valueOf(listTag).startsWith("GET_MORE_PAGE")) {
            // A list failure shows the server message; a failed load-more moves page back.
            showMessage(apiResponse.getMessage());
        }
    }

    private void initViews() {
        headerView.setTitle("我的钱包");
        headerView.attach(this);
        headerView.setTitleTextColor(Color.WHITE);
        // Header view colours: white title on the same clr_222222 used for the status bar.
        headerView.setBackgroundRe(getResources().getColor(R.color.clr_222222));

        headerView.setLeftImage(szaz.taxi.driver.R.drawable.icon_back);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(szaz.taxi.driver.R.id.refresh);
        recyclerView = (RecyclerView) rootView.findViewById(szaz.taxi.driver.R.id.recyc);

        // The summary block is inflated without a parent and added as the list's header view. That
        // is why the balance TextViews and buttons below are looked up in headerLayout, not in
        // rootView.
        headerLayout = LayoutInflater.from(getContext()).inflate(szaz.taxi.driver.R.layout.lay_my_fragment_income, null, false);
        adapter = new CashDetailActivity.CashDetailAdapter(getContext(), new ArrayList<>(), szaz.taxi.driver.R.layout.activity_cash_detail_item);

        recyclerView.setLoadMoreView(R.layout.model_footview_loadmore);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addHeaderView(headerLayout);
        recyclerView.setAdapter(adapter);

        refreshLayout.setColorSchemeResources(
                R.color.refresh_color1,
                R.color.refresh_color2,
                R.color.refresh_color3);


        extText = (TextView) headerLayout.findViewById(szaz.taxi.driver.R.id.my_income_ext);
        allText = (TextView) headerLayout.findViewById(szaz.taxi.driver.R.id.my_income_all);
        monthText = (TextView) headerLayout.findViewById(szaz.taxi.driver.R.id.my_income_month);
        withdrawButton = (TextView) headerLayout.findViewById(szaz.taxi.driver.R.id.btn_withdraw);
        recordButton = (TextView) headerLayout.findViewById(szaz.taxi.driver.R.id.withdraw_record);


        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadBalance();
                loadPage(false);
                recyclerView.resetLoadMore();
                // The spinner is hidden at once, without waiting for either response.
                refreshLayout.setRefreshing(false);
            }
        });
        recyclerView.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Each load-more call raises page before its request goes out.
                loadPage(true);
            }
        });

        //银行卡
        headerLayout.findViewById(szaz.taxi.driver.R.id.btn_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BankCardListActivity.start(getContext());
            }
        });
        //提现
        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The balance is passed as the text on screen, which is "--" after a failed
                // balance request.
                WithDrawalsMainActivity.MainLauncher.start(getContext(), extText.getText().toString());
            }
        });
        //提现明细
        headerLayout.findViewById(szaz.taxi.driver.R.id.detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CashDetailActivity.Companion.start(getContext());
            }
        });
        //提现记录
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WithdrawalsRecordActivity.start(getActivity());
            }
        });

        adapter.setOptionSelectListener(new ListAdapterBase.OptionSelectListener() {
            @Override
            public void onItemSelected(androidx.recyclerview.widget.RecyclerView parent, View view, int position) {
                // The tapped row's id is converted to a string by concatenation and handed to the
                // detail screen.
                String id = ((MyIncomeInfo.PaymentListEntity) adapter.getData().get(position)).getId() + "";
                BalanceAccountDetailActivity.start(getContext(), id);
            }
        });


    }

}
