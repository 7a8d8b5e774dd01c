/*
 * Presents a new order as a grab card with a map. The page is launched with the order, an extra
 * bundle and an optional precomputed drive route. onCreate builds an OrderGrabCard, and each
 * resume binds the order to it, sets the info text, draws the route and shows status toasts. The
 * card's countdown calls onTick, which silently polls order details under the "NEWORDER" tag, and
 * onResult, which may close the page. Tapping the grab view posts an "OndutyGrab" request, and the
 * success and error callbacks branch on these tags to open order details, message the home screen,
 * show failure or close.
 */
package com.cynemex.driver.module.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.cynemex.base.BaseApplication;
import com.cynemex.base.BaseAty;
import com.cynemex.base.map.RouteOverlay;
import com.cynemex.base.manager.AppManager;
import com.cynemex.base.http.ApiResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.HttpResponse;
import com.cynemex.base.http.RequestParams;
import com.cynemex.base.helper.LoadingHelper;
import com.cynemex.base.utils.LogUtils2;
import com.cynemex.base.utils.ToastUtils;
import com.cynemex.driver.AndroidApplication;
import com.cynemex.driver.image.BlurImageTask;
import com.cynemex.driver.image.OrderManager;
import com.cynemex.driver.module.home.HomeAty;
import com.cynemex.driver.module.home.HomeOrderGrabUtils;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.data.bean.OrderBean;
import com.cynemex.drivercommon.data.entity.HomeMsgInfo;
import com.cynemex.drivercommon.data.entity.OrderInfo;
import com.cynemex.drivercommon.module.order.OrderDetailAty;
import com.cynemex.drivercommon.util.DriverLocationUtils;
import com.cynemex.drivercommon.util.SoundRecordUtils;
import com.cynemex.drivercommon.util.SoundUtil;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.Serializable;
import java.util.HashMap;

import common.lib.analytics.AnalyticsAgent;
import szaz.taxi.driver.R;

public class NewOrderDeskAty extends BaseAty implements SlidingUpPanelLayout.PanelSlideListener {

    private OrderInfo orderInfo;
    /**
     * May be null when the launcher had no route. drawRoute is only reached when it is present.
     */
    private DriveRouteResult routeResult;
    private String reportText;

    private OrderGrabCard panel;

    /**
     * When false, any countdown result closes the page. When true, only a successful result does.
     */
    private boolean keepOpen;
    /**
     * Cancelled and released in onDestroy when set.
     */
    private BlurImageTask task;

    /**
     * Every close path goes through here. Stopping the countdown before finish keeps ticks from
     * firing more detail polls after the page ends.
     */
    private void closeDesk() {
        panel.stopCountdown();
        finish();
    }

    /**
     * Bridges the card's countdown to this page. Ticks poll the server, and results decide whether
     * to close.
     */
    OrderGrabCard.OrderGrabListener panelListener = new OrderGrabCard.OrderGrabListener() {
        @Override
        public void onTick() {
            // Each tick re-fetches the order so that a cancel or a change of state reaches
            // onRequestSuccess under "NEWORDER".
            loadOrder(orderInfo.getId());
        }

        @Override
        public void onResult(boolean isSu) {
            // For example, a failed result with keepOpen false closes the page, and a failed
            // result with keepOpen true leaves it open.
            if (isSu || !keepOpen) {
                closeDesk();
            }
        }
    };

    /**
     * Brings the home screen forward, then posts message 42 carrying a success message built from
     * the current order to the messageHandler2 of each running HomeAty instance.
     */
    private void notifyHome() {
        HomeAty.start(this);
        AndroidApplication application = (AndroidApplication)getApplication();
        for (Activity aty : BaseApplication.getActivities()) {
            if (aty.getClass().equals(HomeAty.class)) {
                HomeMsgInfo msg = HomeOrderGrabUtils.successMsgFromOrder(orderInfo);
                HomeAty h = ((HomeAty) aty);
                Handler handler = h.messageHandler2;
                handler.sendMessage(handler.obtainMessage(42, msg));
            }
        }
    }

    /**
     * A null order only shows a toast. Otherwise the grab is posted with its loading option set,
     * and the result arrives tagged "OndutyGrab".
     */
    private void grabOrder() {
        if (orderInfo == null) {
            showToastText("未获取到订单信息");
            return;
        }
        requestWithLoadingOption("OndutyGrab", ApiUrls.getGrabSingleUrl(), HttpMethod.POST,
                OrderBean.class,
                new RequestParams.ParamsBuilder()
                        .add("orderId", orderInfo.getId())
                        .build(), true);
    }

    /**
     * An empty id sends nothing. The request is silent so that periodic ticks show no loading UI.
     */
    public void loadOrder(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        requestSilently("NEWORDER", ApiUrls.getOrderDetailUrl(), HttpMethod.POST,
                OrderBean.class, params);
    }

    @Override
    public void onClick(View v) {
        // Fast repeated taps are dropped before any action, so one tap cannot post two grabs.
        if (isRepeatClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.imgClose:
                LoadingHelper.dismiss(this);
                closeDesk();
                break;
            case R.id.tvGap:
                // Ticks stop before the grab so polling does not race the grab response. If the
                // card reports it is continuing, the tap just closes the page.
                panel.tickEnabled = false;
                LogUtils2.info("", "");
                AnalyticsAgent.recordEvent(this, "order_acceptance_Android");
                if (panel.isContinuing()) {
                    closeDesk();
                } else {
                    // Set before the request so that later "NEWORDER" responses skip their status
                    // toasts and the finish-all branch while this grab is pending.
                    OrderInfoFragment2.grabRequested = true;
                    grabOrder();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_desk_new_order);
        // 保持屏幕亮着
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Serializable orderInfo = getIntent().getSerializableExtra("PARAMS");
        Bundle extra = getIntent().getBundleExtra("PARAMS2");
        Parcelable route = getIntent().getParcelableExtra("PARAMS3");

        // The same guards as the list page apply. Without an order, the bundle or a known
        // location, the page finishes and returns before the card is built.
        if (orderInfo == null || extra == null || DriverLocationUtils.getInstance().getLastLocation() == null) {
            finish();
            return;
        }

        OrderInfo info = (OrderInfo) orderInfo;
        this.keepOpen = false;
        this.orderInfo = info;
        this.routeResult = (DriveRouteResult) route;
        this.reportText = info.getLocalReport();

        // The card is built on the root child view with the saved state. Its close and grab views
        // route to onClick, and its slide events reach onPanelStateChanged. Setting tickEnabled
        // lets countdown ticks poll.
        panel = new OrderGrabCard(getRootChildView(), savedInstanceState);
        panel.closeButton.setOnClickListener(this);
        panel.gapView.setOnClickListener(this);
        panel.addPanelListener(this);
        panel.setListener(panelListener);
        panel.tickEnabled = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any running blur task before the card is torn down, then detaches the card's
        // listener so no callback reaches a destroyed page.
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        if (panel != null) {
            panel.clearListener();
            panel.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils2.info("", "");
        AnalyticsAgent.recordEvent(this, "order_delivery_Android");
        OrderManager.enabled = true;
        // Binding and view updates run on every resume, so the failure sound and the toasts repeat
        // each time the page comes back to the foreground.
        panel.bindOrder(orderInfo);
        updateOrderView(orderInfo, reportText, routeResult);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the flag set in onResume once the page is no longer visible.
        OrderManager.enabled = false;
    }

    /**
     * The route goes under "PARAMS3" and may be null. onCreate casts it back to DriveRouteResult.
     */
    public static void start(Context activity, Bundle extra, OrderInfo orderInfo, DriveRouteResult result) {
        Intent starter = new Intent(activity, NewOrderDeskAty.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.putExtra("PARAMS", orderInfo);
        starter.putExtra("PARAMS2", extra);
        starter.putExtra("PARAMS3", result);
        activity.startActivity(starter);
    }

    @Override
    public void onRequestError(ApiResponse response, HttpResponse httpResponse) {
        boolean timeout = false;
        // Only grab errors get special handling. Poll errors go straight to the base handler.
        if ("OndutyGrab".equals(response.getRequestTag())) {
            int code = response.getErrCode();
            String msg = response.getMessage();
            // Code 5001 means the grab failed with a reason. An empty message falls back to a
            // string resource, and the card shows the failure alongside a sound and a toast.
            if (code == 5001) {
                if(TextUtils.isEmpty(msg)) {
                    msg = getString(R.string.temp_order_fail_reason1);
                }
                boolean canceled = msg.contains("");
                panel.showFail(msg, canceled);

                SoundUtil.getInstance().playSound(R.raw.tone_failure);

                LoadingHelper.showToast(this, msg);
                httpResponse.setHandled(false);
            } else {
                // For any other grab error, the page records whether the card's time is up. It
                // closes only after base handling has run.
                timeout = panel.isTimeUp();
            }
        }

        super.onRequestError(response, httpResponse);
        if (timeout) {
            closeDesk();
        }
    }

    @Override
    public void onRequestSuccess(ApiResponse response, HttpResponse httpResponse) {
        super.onRequestSuccess(response, httpResponse);
        if ("OndutyGrab".equals(response.getRequestTag())) {
            // The server's order replaces the launch order, so later steps use the grabbed data.
            OrderBean res = (OrderBean) response;
            OrderInfo info = res.getData();
            this.orderInfo = info;
            // Immediate orders open the order detail page. Other orders notify the home screen
            // instead. Both paths close this page.
            if (info.isImme()) {
                OrderDetailAty.start(this, info);
                SoundUtil.getInstance().playSound(R.raw.tone_notification);
                LoadingHelper.showToast(this, getString(R.string.sh_grab_success_imme, info.getStartAddr()) + "");
            } else {
                SoundUtil.getInstance().playSound(R.raw.tone_notification);
                LoadingHelper.showToast(this, R.string.sh_grab_success_pre);
                notifyHome();
            }
            closeDesk();
        } else if ("NEWORDER".equals(response.getRequestTag())) {
            OrderInfo info = ((OrderBean) response).getData();
            // Polls do nothing while the order is still waiting. Once it is not, ticks stop,
            // loading is dismissed and the page closes.
            if (!info.isWaiting()) {
                panel.tickEnabled = false;
                LoadingHelper.dismiss(this);
                if (!OrderInfoFragment2.grabRequested) {
                    // Statuses 21, 22 and 23 finish every activity and turn off recording for this
                    // order id. Other statuses only toast. Both are skipped once a grab was
                    // requested.
                    if (info.getStatus() == 21 || info.getStatus() == 22 || info.getStatus() == 23) {
                        ToastUtils.getInstance().show("");
                        AppManager.finishAll();
                        SoundRecordUtils.toggleRecording(this, false, info.getId());
                    } else {
                        ToastUtils.getInstance().show("");
                    }
                }
                closeDesk();
            }
        }
    }

    /**
     * Immediate orders show the stored distance info. Other orders show the time string from
     * getStrTime(0).
     */
    private void updateOrderView(OrderInfo info, String report, DriveRouteResult result) {
        // 更新界面
        if (info.isImme()) {
            panel.setInfoText(info.getDistanceInfo());
        } else {
            panel.setInfoText(info.getStrTime(0));
        }
        if (result != null) {
            drawRoute(result);
        }
        // An order that is already not waiting is shown as failed at once, with its cancel flag
        // passed to the card.
        if (!info.isWaiting()) {
            boolean c = info.isCancel();
            String text = c ? "" : "";
            panel.showFail(text, c);
            SoundUtil.getInstance().playSound(R.raw.tone_failure);
            LoadingHelper.showToast(this, text);
        }

        // Uses the same report splitting as NewOrderAty.showOrder, but appends the order's
        // getDistanceReport instead of a locally computed distance.
        if (!TextUtils.isEmpty(report)) {
            String[] result2 = report.split("");
            if (result2[0].equals("")) {
                String ciContent = "";
                if (result2.length > 2) {
                    int aIndex = result2[2].indexOf("");
                    ciContent = result2[2].substring(0, aIndex);
                    LoadingHelper.showToast(this, result2[0] + "" + ciContent + "" + info.getDistanceReport());
                } else {
                    int aIndex = result2[1].indexOf("");
                    if (aIndex > -1) {
                        ciContent = result2[1].substring(0, aIndex);
                        report = result2[0] + "" + ciContent + "" + info.getDistanceReport();
                        LoadingHelper.showToast(this, report);
                    } else {
                        LoadingHelper.showToast(this, result2[0] + "" + result2[1] + info.getDistanceReport());
                    }
                }
            } else if (result2[0].equals("")) {
                LoadingHelper.showToast(this, report);
            }
        } else {
            if(info.isWaiting()) {
                LoadingHelper.showToast(this, info.getLocalReport());
            }
        }
    }

    /**
     * Clears the map and marks the car at the last known location. It then overlays the first path
     * with its start and end markers hidden, zooms to fit it and draws the path.
     */
    private void drawRoute(DriveRouteResult result) {
        if (result != null && result.getPaths().size() > 0) {
            // 显示地图及轨迹定位
            AMap aMap = panel.mapView.getMap();
            aMap.clear();

            aMap.addMarker(new MarkerOptions()
                    .position(DriverLocationUtils.getInstance().getLastLocation())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_car)));

            DrivePath drivePath = result.getPaths().get(0);
            RouteOverlay drivingRouteOverlay = new RouteOverlay(
                    this, aMap, drivePath,
                    result.getStartPos(),
                    result.getTargetPos(), null);
            drivingRouteOverlay.setStartMarkerVisible(false);
            drivingRouteOverlay.setEndMarkerVisible(false);
            drivingRouteOverlay.addToMap();
            drivingRouteOverlay.zoomToFit();

            drivingRouteOverlay.drawPath();

        }
    }

    @Override
    public void onPanelSlide(View view, float slideOffset) {

    }

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
                                    SlidingUpPanelLayout.PanelState newState) {
        // Expanded and collapsed states switch the card's slide hint. Other states are ignored.
        // The parameter named panel shadows the field, hence this.panel.
        switch (newState) {
            case EXPANDED:
                this.panel.showSlideUp();
                break;
            case COLLAPSED:
                this.panel.showSlideDown();
                break;
        }
    }
}
