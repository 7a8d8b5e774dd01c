/*
 * Runs the withdrawal screen. A ViewPager holds two WithdrawView pages, and two tabs choose
 * between them. onCreateView reads the maximum amount and name from the arguments, then setupPager
 * builds both pages from those values. A page-change listener keeps the tabs, the indicator,
 * currentView and isYizhifuSelected in step. When a page's submit button fires, submit() checks
 * the amount and card number on currentView and posts a cash-out request. On success it opens
 * WithdrawCompleteFragment and closes the hosting activity.
 */
package com.cynemex.driver.module.withdrawals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cynemex.base.BaseFragment;
import com.cynemex.base.http.ApiResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.HttpResponse;
import com.cynemex.base.http.RequestParams;
import com.cynemex.base.utils.MathUtils;
import com.cynemex.base.utils.StatusBarUtils;
import com.cynemex.base.utils.ToastUtils;
import com.cynemex.driver.view.MyIndicatorLine;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.view.CommonAty;
import com.cynemex.drivercommon.view.HeaderView;

import java.util.ArrayList;
import java.util.List;

import szaz.taxi.driver.R;

public class WithdrawFragment extends BaseFragment implements WithdrawView.OnSubmitListener {
    HeaderView header;
    TextView yizhifuTab;
    TextView bankTab;
    MyIndicatorLine indicatorLine;
    ViewPager pager;
    /**
     * This is the upper limit used both by each page's own check and by submit(). It stays 0 if
     * the argument is missing, and then every positive amount is rejected.
     */
    private double maxMoney = 0.00;
    /**
     * True while page 0 is shown. It decides the "type" value that submit() sends.
     */
    private boolean isYizhifuSelected = true;
    private static final String MAX_MONEY_KEY = "K_MAX_WITHDRAW_MONEY";
    private static final String NAME_KEY = "K_NAME";
    private String name;

    /**
     * Each call creates a fresh page seeded with maxMoney and name. Both fields must therefore be
     * read before setupPager runs, which onCreateView ensures.
     */
    private View addPagerView() {
        WithdrawView view = new WithdrawView(getContext(), this);
        view.setMoney(maxMoney);
        view.setName(name);
        return view;
    }

    private WithdrawPagerAdapter pagerAdapter;
    private List<View> pageViews;
    private WithdrawView currentView;

    private void setupPager() {

        header.setTitle("提现到银行卡");
        header.setFragment(this);
        pageViews = new ArrayList<View>();
        // Two pages are built here, and currentView starts as the first one.
        pageViews.add(addPagerView());
        pageViews.add(addPagerView());
        currentView = (WithdrawView) pageViews.get(0);
        pagerAdapter = new WithdrawPagerAdapter(pageViews);
        pager.setAdapter(pagerAdapter);
        // These initial tab states match page 0, because onPageSelected does not fire for the
        // first page shown.
        yizhifuTab.setSelected(true);
        bankTab.setSelected(false);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The indicator follows the swipe. For example, halfway from page 0 to page 1
                // gives position 0 with offset 0.5.
                indicatorLine.setScrollPosition(position, positionOffset);

            }

            @Override
            public void onPageSelected(int position) {
                // These updates keep everything submit() reads in step with the visible page, so
                // the amount and card are taken from the page the user sees.
                yizhifuTab.setSelected(position == 0);
                bankTab.setSelected(position == 1);
                currentView=(WithdrawView)pageViews.get(position);
                isYizhifuSelected = position == 0;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    @Override
    public void onRequestError(ApiResponse result, HttpResponse response) {
        super.onRequestError(result, response);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.withdraw_to_yizhifu:
                pager.setCurrentItem(0);
                break;
            case R.id.withdraw_to_bank:
                pager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lay_withdrawals, container, false);
        header = rootView.findViewById(R.id.headerView);
        yizhifuTab = rootView.findViewById(R.id.withdraw_to_yizhifu);
        bankTab = rootView.findViewById(R.id.withdraw_to_bank);
        indicatorLine = rootView.findViewById(R.id.my_indicator_line);
        pager = rootView.findViewById(R.id.withdraw_viewpager);
        StatusBarUtils.applyToActivity(getActivity());
        StatusBarUtils.applyToView(header, false);
        rootView.findViewById(R.id.withdraw_to_yizhifu).setOnClickListener(this);
        rootView.findViewById(R.id.withdraw_to_bank).setOnClickListener(this);
        // The arguments must have been set, for example from newArguments. A null Bundle would
        // throw here.
        maxMoney = getArguments().getDouble(MAX_MONEY_KEY, 0.00);
        name = getArguments().getString(NAME_KEY);

        // This must come after the argument reads above, because the pages copy maxMoney and name
        // when they are built.
        setupPager();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void submit() {
        // A page can only call submit() while its button is enabled, and WithdrawView enables it
        // only for an amount above 0 and within its own limit. This check repeats that rule
        // against maxMoney. For example, with maxMoney 100, an amount of 150 shows the toast and
        // sends nothing.
        if ((currentView.getMoney() <= 0) || (currentView.getMoney() > maxMoney)) {

            ToastUtils.getInstance().show("提现金额应大于0且不能超过" + MathUtils.format(maxMoney, 1));
            return;
        } else if ((currentView.getCardNum() == null) || (currentView.getCardNum().length() < 6)) {
            ToastUtils.getInstance().show("请填写正确的卡号");
            return;
        }


        // The "type" value is "2" for page 0 and "1" for page 1. The outcome arrives in
        // onRequestSuccess or onRequestError.
        request("cash_on", ApiUrls.getCashOnAltUrl()
                , HttpMethod.POST, ApiResponse.class, new RequestParams.ParamsBuilder()
                .put("type", isYizhifuSelected ? "2" : "1")
                .put("cash", currentView.getMoney())
                .put("password", currentView.getPassword())
                .put("cardNo", currentView.getCardNum()).build(), true);
    }

    /**
     * Stores the values under the same keys that onCreateView reads back.
     */
    public static Bundle newArguments(double pMaxMondy, String pName) {
        Bundle arguments = new Bundle();
        arguments.putDouble(MAX_MONEY_KEY, pMaxMondy);
        arguments.putString(NAME_KEY, pName);
        return arguments;
    }

    @Override
    public void onRequestSuccess(ApiResponse result, HttpResponse response) {
        super.onRequestSuccess(result, response);
        // The completion page is started before the current activity finishes, so the user lands
        // on the confirmation screen rather than the previous one.
        CommonAty.start(getContext(), WithdrawCompleteFragment.class);
        getActivity().finish();
    }
}
