/*
 * Shows an error screen for an order that could not be loaded, with a back arrow and a retry
 * button. Each retry asks the owning listener to reload the order and counts the attempt; once
 * three retries have been made the button becomes invisible. The count lives in a field, so a
 * recreated view reapplies it in onCreateView.
 */
package com.cynemex.drivercommon.module.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynemex.base.utils.StatusBarUtils;

import szaz.taxi.driver.R;

public class OrderErrorFragment extends OrderFragment {

    int retryCount = 0;

    View retryButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_order_error, null);
        rootView.findViewById(R.id.imgTopLeft).setOnClickListener(this);
        rootView.findViewById(R.id.btnAgain).setOnClickListener(this);

        StatusBarUtils.initStatusBar(getActivity());
        // The status-bar helper must run before the adjustment so the padding matches the
        // initialized bar.
        StatusBarUtils.adjustForStatusBar(rootView.findViewById(2131296659), true);
        retryButton = rootView.findViewById(R.id.btnAgain);

        updateRetryButton(retryCount);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any counting, so a double tap counts as a single
        // retry.
        if (isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.imgTopLeft:  //左上角的箭头
                goBack();
                break;
            case R.id.btnAgain:    //错误界面点击事件
                // The count is raised before the refresh call, so the third tap still triggers a
                // reload but hides the button: counts 1 and 2 keep it visible, 3 hides it.
                retryCount++;
                updateRetryButton(retryCount);
                orderListener.refreshOrder();
                break;
        }
    }

    private void updateRetryButton(int count) {
        int visibility = (count >= 3) ? View.INVISIBLE : View.VISIBLE;
        retryButton.setVisibility(visibility);
    }
}
