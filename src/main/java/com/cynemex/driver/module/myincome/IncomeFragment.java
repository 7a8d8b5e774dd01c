/*
 * Shows the driver's income summary and buttons that open the income detail, withdraw, bank and
 * older income screens. The total, month and ext amounts come from one page-1 request to the
 * income URL. onCreateView inflates the layout and hands it to initViews, which binds the views
 * and sends that request. onResume sends it again each time the fragment comes back to the
 * foreground. The response arrives in onRequestSuccess tagged GET_FIRST_PAGE, and only that tag
 * writes to the views.
 */
package com.cynemex.driver.module.myincome;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynemex.base.BaseFragment;
import com.cynemex.base.http.ApiResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.HttpResponse;
import com.cynemex.base.http.RequestParams;
import com.cynemex.driver.image.CommonUtils;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.data.bean.MyIncomeBean;
import com.cynemex.drivercommon.data.entity.MyIncomeInfo;
import com.cynemex.drivercommon.view.CommonAty;

import szaz.taxi.driver.R;

public class IncomeFragment extends BaseFragment {

    private TextView incomeExtText;
    private TextView incomeTotalText;
    private TextView incomeMonthText;

    /**
     * Asks for page 1 under the tag GET_FIRST_PAGE, the only tag onRequestSuccess reacts to, so a
     * request sent under any other tag would leave the views unchanged.
     */
    private void loadData() {

        requestWithLoadingOption("GET_FIRST_PAGE", ApiUrls.getMyIncomeUrl(), HttpMethod.POST, MyIncomeBean.class,
                new RequestParams.ParamsBuilder().add("nowPage", 1L).build(), false);
    }

    /**
     * Relies on onCreateView having assigned rootView first: click listeners are looked up through
     * rootView and the TextViews through root, which is the same view when called from
     * onCreateView.
     */
    private void initViews(View root) {
        rootView.findViewById(R.id.img_back).setOnClickListener(this);
        rootView.findViewById(R.id.tv_price_info).setOnClickListener(this);
        rootView.findViewById(R.id.re_tx).setOnClickListener(this);
        rootView.findViewById(R.id.re_bank_car).setOnClickListener(this);
        rootView.findViewById(R.id.re_bank_old).setOnClickListener(this);

        // These fields stay null until this runs, and onRequestSuccess writes into them, so the
        // request must not be sent before the lookups.
        incomeExtText = (TextView) root.findViewById(R.id.tv_price);
        incomeMonthText = (TextView) root.findViewById(R.id.tv_month_price);
        incomeTotalText = (TextView) root.findViewById(R.id.tv_price_total);

        loadData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_back:
                getActivity().finish();
                break;
            case R.id.tv_price_info:
                startActivity(new Intent(getActivity(), InComeInfoAty.class));
                break;
            case R.id.re_tx:
                startActivity(new Intent(getActivity(), InComeAty.class));
                break;
            case R.id.re_bank_car:
                startActivity(new Intent(getActivity(), BankAty.class));
                break;
            case R.id.re_bank_old:
                CommonAty.start(getContext(), MyIncomeFragment.class);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lay_income, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels outstanding requests to the income URL when the view goes away, because
        // onRequestSuccess writes into TextViews that belong to the destroyed view.
        cancelRequestByUrl(ApiUrls.getMyIncomeUrl());
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void onRequestSuccess(ApiResponse result, HttpResponse response) {
        super.onRequestSuccess(result, response);
        MyIncomeBean bean = (MyIncomeBean) result;
        MyIncomeInfo info = bean.getData();
        if ("GET_FIRST_PAGE".equals(result.getRequestTag())) {
            // Total and month use strings the server sends ready to show, while the ext amount is
            // built from the numeric value.
            incomeTotalText.setText(info.getIncomeSumStr());
            incomeMonthText.setText(info.getIncomeMonStr());
            // The ext amount is the string form of a double run through
            // CommonUtils.padTrailingZero rather than a preformatted server string.
            incomeExtText.setText(CommonUtils.padTrailingZero(String.valueOf(info.getIncomeExt())));
        }
    }
}
