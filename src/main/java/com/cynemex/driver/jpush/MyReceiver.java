/*
 * Handles JPush custom messages for a logged-in driver; in the background a new order is grabbed
 * through OrderManager, and the grab response comes back to this receiver's onSuccess. For a
 * waiting immediate order, onSuccess starts a driving route search. Its result, in
 * onDriveRouteSearched, fills distance texts on the order, submits info and status, speaks a
 * summary, notifies, posts EventBus events and opens ShowOrderListActivity. A reservation order
 * opens that activity at once. The order and the message extras are kept in instance fields
 * between these callbacks, so the same receiver instance serves the grab, the route search and the
 * submits, while static flags shared with other screens decide whether a new order is taken.
 */
package com.cynemex.driver.jpush;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.asus.AsusPushMessageReceiver;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.cynemex.base.ActivityLifecycleTracker;
import com.cynemex.base.helper.LoadingHelper;
import com.cynemex.base.http.ApiResponse;
import com.cynemex.base.http.HttpResponse;
import com.cynemex.base.http.RequestListener;
import com.cynemex.base.utils.LatLngConverter;
import com.cynemex.base.utils.LogUtils2;
import com.cynemex.base.utils.LoginUtil;
import com.cynemex.base.utils.ScreenUtils;
import com.cynemex.base.utils.ToastUtils;
import com.cynemex.driver.image.OrderManager;
import com.cynemex.driver.module.home.HomeAty;
import com.cynemex.driver.module.order.ShowOrderListActivity;
import com.cynemex.drivercommon.data.bean.JPushMsgBean;
import com.cynemex.drivercommon.data.bean.OrderBean;
import com.cynemex.drivercommon.data.entity.OrderInfo;
import com.cynemex.drivercommon.util.HttpUtil;
import com.cynemex.drivercommon.util.SoundUtil;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 自定义 JPush 消息接收器
 */
public class MyReceiver extends AsusPushMessageReceiver implements RequestListener , RouteSearch.OnRouteSearchListener {
    private static final String TAG = "MyReceiver";
    /**
     * Replaced with the context of each received message; onSuccess stops while it is still null,
     * and the route search, submits and speech use it.
     */
    public static Context appContext;
    public static boolean isAppActive;
    /**
     * Set in onSuccess from the grab response, then read and filled in by onDriveRouteSearched; it
     * is null until a grab succeeds.
     */
    private OrderInfo orderInfo;
    /**
     * Extras of the latest received message, later handed to the notification and to
     * ShowOrderListActivity.
     */
    private Bundle extras;
    public static boolean isOrderPageShown;
    /**
     * While true, new-order messages received in the background are only logged and never grabbed.
     */
    public static boolean isProcessingOrder;//当前是否正在订单


    /**
     * Looks up this app's own process in the running-process list and reports background only when
     * that entry's importance is IMPORTANCE_BACKGROUND, foreground for any other importance, and
     * background again when no entry carries the package name.
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getApplicationContext().getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    LogUtils2.d(TAG, "处于后台：" + appProcess.processName);
                    return true;
                } else {
                    LogUtils2.d(TAG, "处于前台：" + appProcess.processName);
                    return false;
                }
            }
        }
        return true;

    }


    /**
     * 接收 JPush 各类消息的通知
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // 如果用户没有登录，则不处理任何 JPush 消息
        if (!LoginUtil.isLoggedIn())
            return;

        // Stored before the bundle check so the callbacks that follow a grab have a context.
        appContext = context;
        Bundle bundle = intent.getExtras();
        if (bundle == null)
            return;
        extras = bundle;
        String action = intent.getAction();
        // Only custom messages are handled; other JPush actions pass through with nothing done.
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
            // Orders are grabbed only while the tracker reports the app in the background; in the
            // foreground the message is parsed and logged only.
            if (ActivityLifecycleTracker.isBackground) {
                LogUtils2.d(TAG, "处于后台~");
                JPushMsgBean jPushMsgBean = JPushMsgParser.parseMessage(bundle);
                if (jPushMsgBean == null) {
                    LogUtils2.e(TAG, "收到订单，无法解析 Bean");
                    return;
                }

                // When this HomeAty flag is set, the order is dropped before any grab.
                if (HomeAty.isFlagEnabled) {
                    LogUtils2.e(TAG, "收到订单，不在主页面不弹单");
                    return;
                }

                // A new order is ignored while another is being processed, and messages that are
                // not new orders fall to the last branch and are only logged.
                if (jPushMsgBean.isNewOrder() && isProcessingOrder)
                { LogUtils2.w(TAG, "忽略收到的新订单" + jPushMsgBean.getOrderId() + "，当前在订单" + (orderInfo == null ? null : orderInfo.getId()));
                } else if (jPushMsgBean.isNewOrder() && !isProcessingOrder) {

                    LogUtils2.d(TAG, "JPush订单：" + jPushMsgBean);
                    // This receiver is the listener, so the grab result arrives in
                    // onSuccess or onFailure.
                    OrderManager.grabOrder(appContext, jPushMsgBean, jPushMsgBean.getOrderId(), this);
                } else {
                    LogUtils2.e(TAG, "未处理的JPush消息" + jPushMsgBean);
                }
            } else {
                LogUtils2.d(TAG, "处于前台~");

                JPushMsgBean jPushMsgBean = JPushMsgParser.parseMessage(bundle);

                if (jPushMsgBean == null) {
                    LogUtils2.e(TAG, "收到订单，无法解析 Bean");
                    return;
                }

                if (jPushMsgBean.isNewOrder()) {
                    LogUtils2.d(TAG,"未处理JPush新订单");
                } else {
                    LogUtils2.d(TAG,"未处理JPush订单");
                }
            }

        }
    }


    /**
     * 处理订单消息：发送通知、播放提示音
     */
    private void dispatchOrderNotification(Bundle bundle, Context context) {
        OrderNotifier.notifyOrder(context, bundle, orderInfo);
        SoundUtil.getInstance().playDefaultSound();
        ScreenUtils.wakeUpScreen(context);
    }

    public void onRequestStarted(String requestTag, HttpResponse httpResponse) {

    }

    /**
     * 订单请求成功，弹出订单 Activity
     */
    @Override
    public void onSuccess(ApiResponse apiResponse, HttpResponse httpResponse) {
        // Both submit tags come from the two HttpUtil calls in onDriveRouteSearched and are only
        // logged; every other successful response is treated as the grab result and cast to
        // OrderBean.
        if ("submit_info".equals(apiResponse.getRequestTag())) {
            LogUtils2.d("yy55gg","---上传版本信息成功-----");
            return;
        }
        if ("submit_status".equals(apiResponse.getRequestTag())) {
            LogUtils2.d("yy55gg","---订单状态成功-----");
            return;
        }
        // While OrderManager.enabled is true, the grab result is only logged, so no route search
        // or order screen starts.
        if (!OrderManager.enabled) {

            OrderInfo orderInfo = (((OrderBean) apiResponse).getData());

            if (orderInfo == null){
                return;
            }

            if (appContext==null){
                LogUtils2.e(TAG,"mContext is null");
                return;
            }

            this.orderInfo = orderInfo;

            // Only status 1 goes on: an immediate order waits for the route result before the
            // screen opens, while a reservation opens at once with a null route result.
            if (orderInfo.getIntStatus() == 1) {// 订单状态 【等待接单】
                if (orderInfo.isImme()){// 立即单
                    searchDriveRoute(orderInfo);
                }else {// 预约单
                    // 开启订单展示Activity
                    ShowOrderListActivity.start(appContext, extras, orderInfo, null);
                }

            } else {

                LogUtils2.e(TAG, "订单不是 [等待接单] 状态，orderStatus = " + orderInfo.getIntStatus());

            }
        } else {
            // 订单页面已经显示，则不需要初始化新的界面
            LogUtils2.e(TAG, "请求订单成功，订单 Activity 已经显示");
        }

    }

    @Override
    public void onFailure(ApiResponse apiResponse, HttpResponse httpResponse) {
        // Failures of the grab and of both submits all end here as a toast of the response
        // message.
        ToastUtils.getInstance().show(apiResponse.getMessage());
    }

    @Override
    public void onTokenInvalid(String message, HttpResponse httpResponse) {
        ToastUtils.getInstance().show(message);
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int code) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int code) {
        // Only result code 1000 with at least one path fills in distances; otherwise the block is
        // skipped, but the notification, events and screen below still run with the order as it
        // stands.
        if (code == 1000 && result != null && result.getPaths() != null && result.getPaths().size() > 0){
            // The first path supplies the trip distance and duration.
            DrivePath mDrivePath = result.getPaths().get(0);

            // 本次导航距离
            float distance = mDrivePath.getDistance();
            // 本次导航时间
            long time = (long)mDrivePath.getDuration();

            // 司机位置距离乘客起点距离
            double dComeCars = 1;

            if (String.valueOf(orderInfo.getRealDiatance()) != null){
                dComeCars = orderInfo.getRealDiatance();
            }

            // 司机到乘客本地距离
            String driverToPassengerDistant;
            // 司机到乘客本地导航
            String distanceInfo1;
            String distanceReport1;
            // 乘客起点到终点导航
            String distanceInfo2;
            String distanceReport2;

            // A distance above 1000 meters becomes kilometres with one decimal, otherwise whole
            // meters: 2345 gives "2.3" 公里, 856.4 gives "856" 米, and exactly 1000 stays "1000" 米.
            if (dComeCars > 1000){
                // 保留一位小数
                DecimalFormat fnum = new DecimalFormat("0.0");
                driverToPassengerDistant = fnum.format(dComeCars/1000);

                orderInfo.setPassengerToDriverDistant(driverToPassengerDistant);


                distanceInfo1 = "距您" + driverToPassengerDistant + "公里,";
                distanceReport1 = "，您距离乘客" + driverToPassengerDistant + "公里。";

            } else {
                // 不保留小数
                DecimalFormat fnum = new DecimalFormat("0");
                driverToPassengerDistant = fnum.format(dComeCars);

                orderInfo.setPassengerToDriverDistant(driverToPassengerDistant);


                distanceInfo1 = "距您" + driverToPassengerDistant + "米,";
                distanceReport1 = "，您距离乘客" + driverToPassengerDistant + "米。";

            }

            // The same rule applies to the planned trip length, so 15600 meters becomes "15.6" 公里
            // and 800 stays "800" 米.
            if (distance > 1000){
                // 保留一位小数
                DecimalFormat fnum2 = new DecimalFormat("0.0");
                String dStr2 = fnum2.format(distance/1000);

                orderInfo.setTripDistance(dStr2);

                // The shown text (distanceInfo2) and the spoken text (distanceReport2) each put
                // the driver-to-passenger part first, so they read as pickup distance, then whole
                // trip.
                distanceInfo2 = distanceInfo1 + "全程" + dStr2 + "公里";
                distanceReport2 = distanceReport1 + "，全程" + dStr2 + "公里。";

            } else {
                // 不保留小数
                DecimalFormat fnum2 = new DecimalFormat("0");
                String dStr2 = fnum2.format(distance);

                orderInfo.setTripDistance(dStr2);

                distanceInfo2 = distanceInfo1 + "全程" + dStr2 + "米";
                distanceReport2 = distanceReport1 + "，全程" + dStr2 + "米。";

            }

            // The raw real distance is kept as a plain string beside the formatted texts.
            orderInfo.distance = String.valueOf(orderInfo.getRealDiatance());
            orderInfo.setDistanceInfo(distanceInfo2);
            orderInfo.setDistanceReport(distanceReport2);
            orderInfo.setChannel(2);
            orderInfo.setRecondStatus(2);


            // Both submits report to this receiver and are recognised by their tags in
            // onSuccess.
            HttpUtil.getInstance().submitInfo(appContext, orderInfo, this);
            // Both submits use this receiver as listener, so their responses return through the
            // tag checks at the top of onSuccess.
            HttpUtil.getInstance().submitStatus(appContext, orderInfo, this);

            // The spoken summary joins start and end addresses with the report text built above.
            String voiceDisMsg = "实时，收到从" + orderInfo.getStartAddr() + "出发的订单,目的地为"+ orderInfo.getEndAddr() + distanceReport2 ;

            // 播报距离
            LoadingHelper.speak(appContext,voiceDisMsg);

        }
        // These four steps run after every route callback, success or not: the notification, an
        // EventBus event carrying the order, a "GrapOrderListFragment" string event, and the order
        // screen with the raw route result.
        dispatchOrderNotification(extras, appContext);
        EventBus.getDefault().post(orderInfo);
        EventBus.getDefault().post("GrapOrderListFragment");
        ShowOrderListActivity.start(appContext, extras, orderInfo, result);
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    /**
     * Builds a driving query from the order's origin and destination, converted through
     * LatLngConverter, with mode 0 and no waypoints or avoid areas; the answer arrives
     * asynchronously in onDriveRouteSearched on this receiver.
     */
    private void searchDriveRoute(OrderInfo orderInfo){
        RouteSearch mRouteSearch = new RouteSearch(appContext);
        mRouteSearch.setRouteSearchListener(this);

        LatLng originLL = LatLngConverter.toLatLng(orderInfo.getOriginLL(),appContext);

        LatLng destLL = LatLngConverter.toLatLng(orderInfo.getDestLL(),appContext);

        // 起点终点坐标
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                LatLngConverter.toLatLonPoint(originLL),
                LatLngConverter.toLatLonPoint(destLL));
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
                0,null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        mRouteSearch.calculateDriveRouteAsyn(query); // 发送计算驾车路径的请求
    }
}
