/*
 * Base for the order fragments: on attach it takes the host activity as its OrderActionListener,
 * logging if the host lacks it, and it offers no-op hooks the host calls when the order changes or
 * a request result arrives.
 */
package com.cynemex.drivercommon.module.order;

import android.app.Activity;

import com.cynemex.base.BaseClickFragment;
import com.cynemex.base.utils.LogUtils2;
import com.cynemex.drivercommon.data.entity.OrderInfo;

public class OrderFragment extends BaseClickFragment {

    private static final String TAG = "MyOrderFrg";

    /**
     * Stays null unless the host activity implements OrderActionListener.
     */
    protected OrderActionListener orderListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (this.activity instanceof OrderActionListener) {
            orderListener = (OrderActionListener) this.activity;
        } else {
            LogUtils2.log(TAG, "MyOrderFrg --- 所在Activity需要实现IOrderDetail");
        }
    }

    public void onOrderChanged(OrderInfo orderInfo) {

    }

    /**
     * The host calls this with SET_WORDS, SET_SURCHARGE, CHANGE_STATUS and RECALL results, passing
     * the sent value or the reloaded order as params.
     */
    public void onEventReceived(String action, Object params) {

    }

}
