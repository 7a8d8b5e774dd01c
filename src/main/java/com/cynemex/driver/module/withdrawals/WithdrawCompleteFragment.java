/*
 * Shows a fixed confirmation page, with a titled header, that WithdrawFragment opens after a
 * withdrawal request succeeds.
 */
package com.cynemex.driver.module.withdrawals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynemex.base.BaseFragment;
import com.cynemex.drivercommon.view.HeaderView;

import szaz.taxi.driver.R;

public class WithdrawCompleteFragment extends BaseFragment {
    HeaderView header;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lay_withdraw_complete, container, false);
        header = rootView.findViewById(R.id.headerView);
        header.setTitle("提现到银行卡");
        // Passing the fragment lets the header act on this fragment, as WithdrawFragment does for
        // its own header.
        header.setFragment(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
