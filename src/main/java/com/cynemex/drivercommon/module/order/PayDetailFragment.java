/*
 * Hosts the payment breakdown screen for one order passed in the fragment arguments under the
 * "PARAMS" key. It sets up the header and status bar, then hands the order to PayInfoHolder along
 * with the driver-side flag from AppVisibility. The left header button finishes the activity; the
 * right one does nothing.
 */
package com.cynemex.drivercommon.module.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynemex.base.BaseFragment;
import com.cynemex.base.utils.StatusBarUtils;
import com.cynemex.drivercommon.AppVisibility;
import com.cynemex.drivercommon.data.entity.OrderInfo;
import com.cynemex.drivercommon.view.HeaderView;

import szaz.taxi.driver.R;

public class PayDetailFragment extends BaseFragment implements HeaderView.HeaderViewListener {

    PayInfoHolder payHolder;

    HeaderView headerView;

    OrderInfo orderInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_paydetail,null);
        // getArguments() must carry a serialized OrderInfo under "PARAMS"; with no arguments this
        // line throws.
        orderInfo= (OrderInfo) getArguments().getSerializable("PARAMS");
        initViews();
        return rootView;
    }

    private void initViews() {
        headerView= (HeaderView) rootView.findViewById(R.id.header);
        headerView.setLeftImage(R.drawable.sel_topleft);
        StatusBarUtils.initStatusBar(getActivity());
        StatusBarUtils.adjustForStatusBar(headerView,false);
        headerView.setTitle(R.string.str_paydetail_title);
        headerView.setListener(this);
        payHolder=new PayInfoHolder(rootView);
        // The driver-side flag is read only here, once, so it does not change while the screen is
        // open.
        payHolder.bind(orderInfo, AppVisibility.isForeground());
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onLeftClick() {
        getActivity().finish();
    }
}
