/*
 * Sends a grab request for an order shown in the home list and turns the outcome into list
 * entries. grabOrder remembers the message being grabbed and attaches the order id to the
 * request's HttpResponse, so the answer can be matched through getGrabParams. The result helpers
 * build a type 6 success entry from the returned order, or a type 7 entry for error code 5001.
 */
package com.cynemex.driver.module.home;

import android.content.Intent;
import android.text.TextUtils;

import com.cynemex.base.BaseAty;
import com.cynemex.base.http.ApiResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.HttpResponse;
import com.cynemex.base.utils.LogUtils2;
import com.cynemex.base.utils.StringUtils;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.data.bean.OrderBean;
import com.cynemex.drivercommon.data.entity.HomeMsgInfo;
import com.cynemex.drivercommon.data.entity.OrderInfo;

import java.util.HashMap;

public class HomeOrderGrabUtils {

    private static final String TAG = "HomeListGrabUtils";
    /**
     * Set true by grabOrder before the id check; nothing in this class resets it.
     */
    public static boolean grabbing=false;
    private static HomeMsgInfo pendingMsg;

    public static void clearPending() {
        pendingMsg = null;
    }
    public static HomeMsgInfo getPending() {
        return pendingMsg;
    }

    public static void grabOrder(BaseAty activity, HomeMsgInfo msgInfo) {
        grabbing = true;
        String orderId = msgInfo.getOrderId();

        if (TextUtils.isEmpty(orderId)) {
            LogUtils2.error(TAG, "HomeListGrabUtils --- orderId为空！");
            return;
        }
        // Stored only after the id check, so an empty id leaves the previous pending message in
        // place.
        pendingMsg = msgInfo;

        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        HttpResponse httpResponse = createGrabCallback(orderId);
        activity.requestWithParams("GRAB_ORDER_FROM_LIST", ApiUrls.getGrabSingleUrl(), HttpMethod.POST, OrderBean.class, params,httpResponse);
    }

    public static HomeMsgInfo orderMsgFromResult(ApiResponse apiResponse) {
        OrderBean response =  (OrderBean) apiResponse;
        return successMsgFromOrder(response.getData());
    }

    public static HttpResponse createGrabCallback(String orderId) {
        // The order id travels in the PARAMS extra, the key that getGrabParams reads back.
        Intent intent = new Intent();
        intent.putExtra("PARAMS", orderId);
        return new HttpResponse().withIntent(intent);
    }

    public static String getGrabParams(HttpResponse httpResponse) {
        return httpResponse.getIntent().getStringExtra("PARAMS");
    }
    public static HomeMsgInfo errorMsgFromResult(ApiResponse response) {
        int errCode = StringUtils.toInt(response.getErrCode());
        // Any other error code yields null, so callers get no entry for it.
        if (errCode == 5001) {

            HomeMsgInfo homeMsgInfo = new HomeMsgInfo();
            homeMsgInfo.setType(7);
            homeMsgInfo.setData(com.cynemex.base.utils.StringUtils.toText(response.getMessage()));
            homeMsgInfo.createTime = System.currentTimeMillis();

            return homeMsgInfo;

        } else {
            return null;
        }
    }

    public static HomeMsgInfo successMsgFromOrder(OrderInfo orderInfo) {
        HomeMsgInfo homeMsgInfo = new HomeMsgInfo();
        // The success notice quotes the order's preset time as formatted by getStrPreTime(0).
        String strPreTime = orderInfo.getStrPreTime(0);
        homeMsgInfo.orderInfo = orderInfo;
        homeMsgInfo.setType(6);
        homeMsgInfo.setData("抢单成功，请在预约时间(" + strPreTime + ")前到达上车地点！");
        homeMsgInfo.createTime = System.currentTimeMillis();

        return homeMsgInfo;
    }
}
