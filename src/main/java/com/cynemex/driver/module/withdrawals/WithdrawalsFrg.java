/*
 * Withdrawal form with two pages in a ViewPager, each a WithdrawCardView, chosen by two tabs or by
 * swiping. The maximum amount and holder name arrive through newArguments. They must be read
 * before setupPager builds the pages, since each card receives the name when it is created. A page
 * listener keeps the tab highlight, the indicator line, the current card and the payout type in
 * step with the visible page. Cards call back submit, which checks the amount and card number on
 * the current card and then posts the withdrawal. A successful response opens WithdrawCompleteFrg
 * and closes this screen.
 */
package com.cynemex.driver.module.withdrawals;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynemex.base.BaseFrg;
import com.cynemex.base.http.BaseResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.RequestError;
import com.cynemex.base.http.RequestParams;
import com.cynemex.base.utils.NumberUtils;
import com.cynemex.base.util.ToastHelper;
import com.cynemex.driver.R;
import com.cynemex.driver.view.MyIndicatorLine;
import com.cynemex.taxicommon.api.ApiUrls;
import com.cynemex.taxicommon.view.CommonAty;
import com.cynemex.taxicommon.view.HeaderView;

import java.util.ArrayList;
import java.util.List;

public class WithdrawalsFrg extends BaseFrg implements WithdrawCardView.WithdrawListener {
    HeaderView headerView;
    TextView yizhifuText;
    TextView bankText;
    MyIndicatorLine indicator;
    ViewPager pager;
    private WithdrawPagerAdp adapter;
    /**
     * Both card views: index 0 for the yizhifu tab and index 1 for the bank tab. The same list
     * backs the adapter.
     */
    private List<View> views;
    /**
     * Card on the visible page; submit reads its inputs from this card, so it must follow page
     * changes.
     */
    private WithdrawCardView cardView;

    private static final String MAX_MONEY_KEY = "K_MAX_WITHDRAW_MONEY";
    private static final String NAME_KEY = "K_NAME";
    /**
     * Upper bound for the amount, taken from the arguments. With no argument it stays 0, which
     * makes every amount fail the check in submit.
     */
    private double maxMoney = 0;
    private String name;
    /**
     * True while page 0 is shown; it picks the type value sent with the request.
     */
    private boolean yizhifuSelected = true;

    /**
     * Builds the arguments this fragment expects. The result must be set as the fragment's
     * arguments, because onCreateView calls getArguments() without a null check.
     */
    public static Bundle newArguments(double maxMoney, String name) {
        Bundle bundle = new Bundle();
        bundle.putDouble(MAX_MONEY_KEY, maxMoney);
        bundle.putString(NAME_KEY, name);
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lay_withdrawals, container, false);
        headerView = (HeaderView) rootView.findViewById(R.id.headerView);
        yizhifuText = (TextView) rootView.findViewById(R.id.withdraw_to_yizhifu);
        bankText = (TextView) rootView.findViewById(R.id.withdraw_to_bank);
        indicator = (MyIndicatorLine) rootView.findViewById(R.id.my_indicator_line);
        pager = (ViewPager) rootView.findViewById(R.id.withdraw_viewpager);
        rootView.findViewById(R.id.withdraw_to_yizhifu).setOnClickListener(this);
        rootView.findViewById(R.id.withdraw_to_bank).setOnClickListener(this);
        // Arguments are read before setupPager so that createCardView can hand the name to each
        // card.
        maxMoney = getArguments().getDouble(MAX_MONEY_KEY, 0);
        name = getArguments().getString(NAME_KEY);
        setupPager();
        return rootView;
    }

    private void setupPager() {
        headerView.setTitle("提现到银行卡");
        headerView.setListener(this);
        views = new ArrayList<>();
        // Two separate card instances, one per page. The first is current because the pager opens
        // on page 0.
        views.add(createCardView());
        views.add(createCardView());
        cardView = (WithdrawCardView) views.get(0);
        adapter = new WithdrawPagerAdp(views);
        pager.setAdapter(adapter);
        // The initial tab highlight matches the starting page 0.
        yizhifuText.setSelected(true);
        bankText.setSelected(false);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the left page and positionOffset the fraction scrolled toward the
                // next page, so halfway from the first page to the second gives (0, 0.5).
                indicator.setOffset(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Switches the highlight, current card and payout type together; any position
                // other than 0 counts as the bank side.
                yizhifuText.setSelected(position == 0);
                bankText.setSelected(position == 1);
                cardView = (WithdrawCardView) views.get(position);
                yizhifuSelected = position == 0;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private View createCardView() {
        WithdrawCardView cardView = new WithdrawCardView(getContext(), this);
        cardView.setName(name);
        return cardView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }


    /**
     * Tab clicks only move the pager; the highlight and current card update through
     * onPageSelected.
     */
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
    public void submit() {
        // The amount must be in (0, maxMoney]. With maxMoney 100, an amount of 0 is rejected, 100
        // passes and 100.5 is rejected.
        if (cardView.getMoney() <= 0 || cardView.getMoney() > maxMoney) {
            ToastHelper.getInstance().show("提现金额应大于0且不能超过" + NumberUtils.format(maxMoney, 1));
            return;
        }
        // A missing card number, or one shorter than 6 characters, stops here and no request is
        // sent.
        if (cardView.getCardNum() == null || cardView.getCardNum().length() < 6) {
            ToastHelper.getInstance().show("请填写正确的卡号");
            return;
        }
        // Type is "2" for page 0 and "1" for page 1; the amount, password and card number come
        // from the current card.
        request("cash_on",
                ApiUrls.getWithdrawUrl(),
                HttpMethod.POST,
                BaseResponse.class,
                new RequestParams.RequestParamsBuilder()
                        .add("type", yizhifuSelected ? "2" : "1")
                        .add("cash", cardView.getMoney())
                        .add("password", cardView.getPassword())
                        .add("cardNo", cardView.getCardNum())
                        .build(),
                true);
    }

    /**
     * There is no tag check here. Any successful request of this fragment opens the completion
     * screen and closes this activity, and cash_on is the only request it sends.
     */
    @Override
    public void requestSuccess(BaseResponse t, RequestError requestError) {
        super.requestSuccess(t, requestError);

        CommonAty.start(getContext(), WithdrawCompleteFrg.class);
        getActivity().finish();

    }

    /**
     * Adds nothing to the base handling; this screen is not closed here.
     */
    @Override
    public void requestFail(BaseResponse t, RequestError requestError) {
        super.requestFail(t, requestError);
    }
}
