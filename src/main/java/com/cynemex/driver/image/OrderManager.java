/*
 * Shared order hub whose instance comes from ListenerManager.getInstance for this class. The
 * notify methods walk its listeners list in index order, calling one ActionListener callback on
 * each listener directly on the caller's thread. grabOrder is static and separate: it posts an
 * order request over Volley to the listener passed in. distance is a plain value held on the
 * instance.
 */
package com.cynemex.driver.image;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.cynemex.drivercommon.util.HttpUtil;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.RequestListener;
import com.cynemex.base.http.HttpUtils;
import com.cynemex.base.utils.listener.ListenerManager;
import com.cynemex.driver.session.DriverSession;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.data.bean.JPushMsgBean;
import com.cynemex.drivercommon.data.bean.OrderBean;

import java.util.HashMap;

public class OrderManager extends ListenerManager<ActionListener> {
    public static boolean enabled = false;
    private int distance;

    public OrderManager() {
    }

    public static OrderManager getInstance() {
        return (OrderManager) ListenerManager.getInstance(OrderManager.class);
    }

    /**
     * Does nothing when orderId is empty, and in that case the listener is never called. The
     * driver id is read from DriverSession, so driver info must be present. All calls share
     * HttpUtil's Volley queue.
     */
    public static void grabOrder(Context context, JPushMsgBean bean, String orderId, RequestListener listener) {
        if (!TextUtils.isEmpty(orderId)) {
            RequestQueue mRequestQueue = HttpUtil.getInstance().queue(context);
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("orderId", orderId);
            paramsMap.put("driverId", DriverSession.getInstance().getDriverInfo().getId());
            // Sent as the string "true".
            paramsMap.put("isGetOriginDistance", String.valueOf(true));
            // POST to ApiUrls.getOrderDetailUrl, tagged NEWORDER, with OrderBean.class passed
            // along and the caller's listener receiving the result.
            HttpUtils.request(mRequestQueue, "NEWORDER", ApiUrls.getOrderDetailUrl(), HttpMethod.POST, OrderBean.class, paramsMap, listener);
        }

    }

    /**
     * Each listener receives notifyStatusWithDetail with both arguments; the list size is read on
     * every pass of the loop.
     */
    public void notifyOrderChanged(String orderInfo, String type) {
        for(int i = 0; i < this.listeners.size(); ++i) {
            this.listeners.get(i).notifyStatusWithDetail(orderInfo, type);
        }

    }

    /**
     * Calls notifyError on each listener with the same two arguments.
     */
    public void notifyOrderUpdated(String orderInfo, String type) {
        for(int i = 0; i < this.listeners.size(); ++i) {
            this.listeners.get(i).notifyError(orderInfo, type);
        }

    }

    public void notifyOrderStatus(String originInfo) {
        for(int i = 0; i < this.listeners.size(); ++i) {
            this.listeners.get(i).notifyStatus(originInfo);
        }

    }

    public int getDistance() {
        return this.distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
