/*
 * Confirmation screen opened after a withdrawal request succeeds; it only inflates its layout and
 * sets a withdrawal header with this fragment as the header's listener.
 */
package com.cynemex.driver.module.withdrawals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynemex.base.BaseFrg;
import com.cynemex.driver.R;
import com.cynemex.taxicommon.view.HeaderView;

public class WithdrawCompleteFrg extends BaseFrg {
    HeaderView headerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lay_withdraw_complete, container, false);
        headerView = (HeaderView) rootView.findViewById(R.id.headerView);
        headerView.setTitle("提现");
        headerView.setListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
