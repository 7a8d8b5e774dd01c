/*
 * Shows one order's details through a header holder and sends its controls back to the host
 * activity. The host, reached through orderListener, supplies the order when the view is built and
 * again through onOrderChanged. Rating changes, price entry and the already-paid button become
 * EVALUATE, SAVE_PRICE and ALREADY_PAY actions. Other controls open the driver profile, the price
 * breakdown or a phone call without involving the host.
 */
package com.cynemex.drivercommon.module.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.cynemex.base.ActionListener;
import com.cynemex.base.utils.DialogHelper;
import com.cynemex.base.utils.PhoneUtils;
import com.cynemex.base.utils.StatusBarUtils;
import com.cynemex.drivercommon.AppVisibility;
import com.cynemex.drivercommon.data.entity.OrderInfo;
import com.cynemex.drivercommon.util.DialogUtils;
import com.cynemex.drivercommon.util.OrderUtils;
import com.cynemex.drivercommon.view.CommonAty;
import com.cynemex.drivercommon.view.HeaderView;

import szaz.taxi.driver.R;

public class OrderDetailFragment extends OrderFragment implements HeaderView.HeaderViewListener,ActionListener {

    OrderDetailHolder headerHolder;

    /**
     * Builds the holder on rootView, so it must run after inflation; the rating bar reports only
     * user-made ratings above zero, as EVALUATE with the float rating.
     */
    private void initHeader() {
        headerHolder = new OrderDetailHolder(rootView, activity);
        StatusBarUtils.adjustHeader(headerHolder.headerView, false);
        headerHolder.headerView.setListener(this);
        headerHolder.bindListener(this);
        headerHolder.evalRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (fromUser && rating > 0) {
                    orderListener.handleAction("EVALUATE", rating);
                }
            }
        });
    }

    /**
     * Before onCreateView, headerHolder is null and the update is skipped; onCreateView binds the
     * host's current order itself.
     */
    @Override
    public void onOrderChanged(OrderInfo orderInfo) {
        super.onOrderChanged(orderInfo);
        if (headerHolder != null) {
            headerHolder.bindOrder(orderInfo);
        }
    }

    @Override
    public void onRightClick() {
        OrderUtils.openParamsPage(getContext(), orderListener.getOrderId());
    }

    @Override
    public void onLeftClick() {
        close();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_order_detail, null);
        initHeader();
        headerHolder.bindOrder(orderListener.getOrderInfo());
        return rootView;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.layUserInfo:
                // The user row opens driver details only when the holder's driverFlag is false.
                if (!headerHolder.driverFlag) {
                    OrderUtils.openDriverDetail(headerHolder.driverInfo, activity);
                }
                break;
            case R.id.imgPhone:
                // An overtime order shows the call dialog instead of dialling. Otherwise the
                // passenger's phone is dialled when AppVisibility.isForeground() is true and the
                // driver's phone when it is false, with a toast if the number is empty.
                OrderInfo orderInfo = orderListener.getOrderInfo();
                if (orderInfo.getIsOverTime()) {
                    DialogUtils.showCallDialog(activity, this, AppVisibility.isForeground());
                    return;
                }
                String phone;
                if (AppVisibility.isForeground()) {
                    phone = orderInfo.getPassPhone();
                } else {
                    phone = orderInfo.getDriPhone();
                }
                if (TextUtils.isEmpty(phone)) {
                    showToast("未获取到联系电话");
                } else {
                    PhoneUtils.call(activity, phone);
                }
                break;
            case R.id.tvPayNext:
                // A zero amount is rejected; any other value is sent as a float, matching
                // handleAction's cast for SAVE_PRICE.
                float value = headerHolder.getInputValue();
                if (value == 0) {
                    showToast("金额不能为0");
                    return;
                }
                orderListener.handleAction("SAVE_PRICE", value);
                break;
            case R.id.layFare:
            case R.id.imgPriceDetail:
                Bundle bundle = new Bundle();
                bundle.putSerializable("PARAMS", orderListener.getOrderInfo());
                CommonAty.startWithArgs(activity, PayDetailFragment.class, bundle);
                break;
            case R.id.tvAlreadyPay:
                orderListener.handleAction("ALREADY_PAY","");
                break;
                default:
                    break;

        }

    }
    /**
     * Dialog callback: the dialog is dismissed first, and for CONTACT the value of
     * AppVisibility.getAppName() is passed to PhoneUtils.call.
     */
    @Override
    public void onAction(String isRequest, Object object) {
        DialogHelper.dismiss();
        if (isRequest.equals("CONTACT")) {
            PhoneUtils.call(activity, AppVisibility.getAppName());
        }
    }
}
