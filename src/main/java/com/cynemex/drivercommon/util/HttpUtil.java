package com.cynemex.drivercommon.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.cynemex.base.NetworkInit;
import com.cynemex.base.http.ApiResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.HttpResponse;
import com.cynemex.base.http.HttpUtils;
import com.cynemex.base.http.RequestListener;
import com.cynemex.base.http.RequestParams;
import com.cynemex.base.utils.AppVersionUtils;
import com.cynemex.base.utils.PhoneUtils;
import com.cynemex.base.utils.ToastUtils;
import com.cynemex.driver.AndroidApplication;
import com.cynemex.driver.net.ResultCallback;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.data.bean.CommonReqBean;
import com.cynemex.drivercommon.data.bean.PublicKeyBean;
import com.cynemex.drivercommon.data.entity.OrderInfo;

/**
 * Requests many screens send the same way: the push statistics of an order (submit_info,
 * submit_status; they show no loading and no error), the public key, the app version after
 * login, and the call to the passenger. Answers go to the given listener under the tags
 * "submit_info", "submit_status", "publicKey" and "driverVersion".
 */
public class HttpUtil {
    private static HttpUtil instance;
    private RequestQueue queue;

    public static synchronized HttpUtil getInstance() {
        if (instance == null) {
            instance = new HttpUtil();
        }
        return instance;
    }

    public synchronized RequestQueue queue(Context context) {
        if (queue == null) {
            NetworkInit.init();
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    private static HttpResponse silent() {
        return new HttpResponse(false, false);
    }

    /**
     * How the order reached the driver: channel (1 socket, 2 push) and the distances worked out
     * for it.
     */
    public void submitInfo(Context context, OrderInfo order, RequestListener listener) {
        RequestParams params = new RequestParams.ParamsBuilder()
                .put("orderId", order.getId())
                .put("channel", order.getChannel())
                .put("distance", order.getDistance())
                .put("distanceInfo", order.getDistanceInfo())
                .put("distanceReport", order.getDistanceReport())
                .put("tripDistance", order.getTripDistance())
                .put("passengerToDriverDistant", order.getPassengerToDriverDistant())
                .build();
        HttpUtils.request(queue(context), "submit_info", ApiUrls.getSubmitInfoUrl(), HttpMethod.POST, ApiResponse.class,
                params, listener, silent());
    }

    /**
     * What became of the order on this phone: recondStatus (2 shown, 3 grab tapped, 4 grabbed,
     * 5 grab failed, 6 closed, 7 driver cancelled, 8 passenger cancelled, 9 gone, 12 listed).
     */
    public void submitStatus(Context context, OrderInfo order, RequestListener listener) {
        RequestParams params = new RequestParams.ParamsBuilder()
                .put("orderId", order.getId())
                .put("status", order.getRecondStatus())
                .put("channel", order.getChannel())
                .build();
        HttpUtils.request(queue(context), "submit_status", ApiUrls.getSubmitStatusUrl(), HttpMethod.POST, ApiResponse.class,
                params, listener, silent());
    }

    public void getPublicKey(Activity activity, RequestListener listener) {
        HttpUtils.request(queue(activity), "publicKey", ApiUrls.getPublicKeyUrl(), HttpMethod.GET, PublicKeyBean.class,
                null, listener);
    }

    public void uploadDriverVersion(Context context, RequestListener listener) {
        RequestParams params = new RequestParams.ParamsBuilder()
                .put("appVer", AppVersionUtils.getVersionName(context))
                .put("versionNo", AppVersionUtils.getVersionCode(context))
                .put("os", 1)
                .put("osVersion", Build.VERSION.RELEASE)
                .put("model", Build.MODEL)
                .build();
        HttpUtils.request(queue(context), "driverVersion", ApiUrls.getDriverVersionUrl(), HttpMethod.POST, ApiResponse.class,
                params, listener, silent());
    }

    /**
     * Calls the order's passenger. With the privacy-number switch on (AndroidApplication.isReady,
     * from the server's properties) the server binds a number for the order and that number is
     * called; otherwise the passenger's own number. The callback, when given, hears the number or
     * the failure.
     */
    public void makeCall(final Activity activity, OrderInfo order, final ResultCallback<String> callback) {
        if (!((AndroidApplication) activity.getApplication()).isReady()) {
            PhoneUtils.call(activity, order.getPassPhone());
            return;
        }
        RequestParams params = new RequestParams.ParamsBuilder().put("orderId", order.getId()).build();
        HttpUtils.request(queue(activity), "privacyNumber", ApiUrls.baseUrl + "/api/order/getPrivacyNumber", HttpMethod.POST,
                CommonReqBean.class, params, new RequestListener() {
                    @Override
                    public void onSuccess(ApiResponse response, HttpResponse httpResponse) {
                        String number = ((CommonReqBean) response).getData();
                        PhoneUtils.call(activity, number);
                        if (callback != null) {
                            callback.onSuccess(number);
                        }
                    }

                    @Override
                    public void onFailure(ApiResponse response, HttpResponse httpResponse) {
                        String message = response == null ? "网络异常,请检查网络" : response.getMessage();
                        ToastUtils.getInstance().show(message);
                        if (callback != null) {
                            callback.onFailure(response == null ? "-1" : String.valueOf(response.getErrCode()), message);
                        }
                    }

                    @Override
                    public void onTokenInvalid(String message, HttpResponse httpResponse) {
                        ToastUtils.getInstance().show(message);
                        if (callback != null) {
                            callback.onFailure("2000", message);
                        }
                    }
                });
    }
}
