/*
 * Guides a driver by turn-by-turn navigation for one order and lets them step the order through
 * its statuses from the same screen. onCreate sets up the navigation engine and views, and the
 * engine's init-success callback loads the order detail. The "REQUEST" reply fills the address,
 * phone and status views and plans a single route that starts guidance. A tap on the tip text or a
 * confirmed slide sends the current status code to handleStatusAction, which posts the next
 * status, moves to another screen or asks for cash payment. The header's left button opens a
 * cancel flow whose dialog events all arrive at dialogCallback.
 */
package com.cynemex.driver.module.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.cynemex.base.BaseAty;
import com.cynemex.base.OnEventListener;
import com.cynemex.base.manager.AppManager;
import com.cynemex.base.http.ApiResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.HttpResponse;
import com.cynemex.base.helper.LoadingHelper;
import com.cynemex.base.utils.DialogUtils;
import com.cynemex.base.utils.JsonUtils;
import com.cynemex.base.utils.LogUtils2;
import com.cynemex.base.utils.LoginUtil;
import com.cynemex.base.utils.PhoneUtils;
import com.cynemex.base.utils.StatusBarUtils;
import com.cynemex.base.utils.ToastUtils;
import com.cynemex.base.widget.SlideButton;
import com.cynemex.base.widget.SlideButtonListener;
import com.cynemex.driver.image.ActionListener;
import com.cynemex.driver.image.CommonDialogs;
import com.cynemex.driver.image.NaviEventHelper;
import com.cynemex.driver.image.OrderManager;
import com.cynemex.driver.module.order.CancelReasonAdapter;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.data.bean.CanselBean;
import com.cynemex.drivercommon.data.bean.OrderBean;
import com.cynemex.drivercommon.data.entity.AddressInfo;
import com.cynemex.drivercommon.data.entity.OrderInfo;
import com.cynemex.drivercommon.module.order.OrderDetailAty;
import com.cynemex.drivercommon.service.SocketManager;
import com.cynemex.drivercommon.util.HttpUtil;
import com.cynemex.drivercommon.util.OrderUtils;
import com.cynemex.drivercommon.util.SoundRecordUtils;
import com.cynemex.drivercommon.view.HeaderView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import szaz.taxi.driver.R;

public class GPSNaviActivity extends BaseAty implements AMapNaviListener,
        AMapNaviViewListener, SlideButtonListener, ActionListener {

    private static final String TAG3 = "GPSNaviActivity";

    /**
     * Helper fetched as a process-wide instance in onCreate and also registered as a navigation
     * listener; it is released in onDestroy and paused in onPause.
     */
    protected NaviEventHelper naviEventHelper;
    protected AMapNaviView naviView;
    protected AMapNavi aMapNavi;
    private HeaderView headerView;
    protected AMapNaviViewOptions naviViewOptions;
    protected NaviLatLng startLatLng;
    protected NaviLatLng endLatLng;
    private TextView tipView;
    private SlideButton slideButton;
    private TextView phoneTailView;
    private TextView startAddrView;
    private TextView endAddrView;
    private ImageView contactButton;
    private ImageView startIconView;

    /**
     * Reused for every plan: planRoute clears both lists and then adds exactly one converted point
     * to each.
     */
    protected final List<NaviLatLng> startPoints = new ArrayList<>();
    protected final List<NaviLatLng> endPoints = new ArrayList<>();
    protected final List<NaviLatLng> wayPoints = new ArrayList<>();

    private String orderId;

    // Route is planned only once, after the order detail has been loaded
    private boolean routePending = false;
    /**
     * Null until the "REQUEST" reply arrives, yet dialogCallback, planRoute, onActivityResult and
     * the status actions all dereference it, so those paths rely on the detail having loaded
     * first.
     */
    private OrderInfo orderInfo;
    /**
     * Destination passed in by the caller; null means no destination was entered, which changes
     * how status 3 is handled and stops the initial plan for statuses other than 2 and 3.
     */
    private AddressInfo addressInfo;
    /**
     * Holds the cancel reasons from the string array; its selection is cleared each time the
     * reason dialog is reopened.
     */
    CancelReasonAdapter cancelReasonDialog;


    /**
     * Routes the cancel flow: "CANCEL" opens the reason dialog, and "CANCEL_ORDER" then submits
     * the chosen reason. "CONTACT" and "REPORT" place calls, and any other event only closes the
     * dialog.
     */
    OnEventListener dialogCallback = new OnEventListener() {
        @Override
        public void onEvent(String event, Object data) {
            if ("CONTACT".equals(event)) {
                DialogUtils.dismiss();
                String phone = orderInfo.getPassPhone();
                if (!TextUtils.isEmpty(phone)) {
                    PhoneUtils.callPhone(GPSNaviActivity.this, phone);
                } else {
                    showToastText("未获取到乘客电话");
                }
            } else if ("CANCEL".equals(event)) {
                DialogUtils.dismiss();
                cancelReasonDialog.clearSelection();
                CommonDialogs.showCancelReasonDialog(GPSNaviActivity.this, dialogCallback, cancelReasonDialog);
            } else if ("CANCEL_ORDER".equals(event)) {
                // When no reason is selected the method returns before dismissing, so the reason
                // dialog stays open for another choice.
                String extra = cancelReasonDialog.getSelectedReason();
                if (TextUtils.isEmpty(extra)) {
                    showToastText("");
                    return;
                }
                DialogUtils.dismiss();
                // The local record status is set to 7 before it is submitted, and the server-side
                // cancel request is sent straight after it.
                orderInfo.setRecondStatus(7);
                HttpUtil.getInstance().submitStatus(GPSNaviActivity.this, orderInfo, GPSNaviActivity.this);
                cancelOrder(extra);
            } else if ("REPORT".equals(event)) {
                // For "REPORT" the event data must be the phone number string; this branch does
                // not dismiss the dialog.
                String phone = (String) data;
                PhoneUtils.callPhone(GPSNaviActivity.this, phone);
            } else {
                DialogUtils.dismiss();
            }
        }
    };
    /**
     * A left click starts the cancel notice dialog. A right click only closes this screen and does
     * not stop navigation here, which is left to onDestroy.
     */
    private HeaderView.HeaderClickListener headerClickListener = new HeaderView.HeaderClickListener() {
        @Override
        public void onLeftClick() {
            CommonDialogs.showCancelNoticeDialog(GPSNaviActivity.this, dialogCallback);
        }

        @Override
        public void onRightClick() {
            finish();
        }
    };

    /**
     * Called through OrderManager; it overwrites orderId with the one given, so the cancel request
     * targets that order even if it is not the one shown.
     */
    @Override
    public void notifyError(String orderId, String string) {
        this.orderId = orderId;
        cancelOrder(string);
    }

    /**
     * 取消订单
     */
    public void cancelOrder(String string) {
        // The reply comes back to onRequestResult under the "CANCEL_ORDER" tag, where the screen
        // is torn down. A true final argument asks for the loading variant of the request.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("orderId", orderId);
        map.put("cancelMsg", string);
        map.put("type", "1");
        requestWithLoadingOption("CANCEL_ORDER", ApiUrls.getDriverCancelUrl(), HttpMethod.POST, ApiResponse.class, map, true);
    }

    /**
     * 修改订单状态
     */
    public void changeOrderStatus(String type) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("orderId", orderId);
        map.put("status", type);
        // The driver's last coordinates known to SocketManager go with every status change.
        map.put("lng", String.valueOf(SocketManager.getInstance().getLng()));
        map.put("lat", String.valueOf(SocketManager.getInstance().getLat()));
        LogUtils2.log("", "---开启导航---更改订单传的参数---=" + JsonUtils.toJson(map));
        // The requested status travels with the request in its HttpResponse, so a reply handler
        // can read it back from the "PARAMS" extra.
        HttpResponse response = buildStatusRequest(type);
        requestWithParams("CHANGE_STATUS", ApiUrls.getSetStatusUrl(), HttpMethod.POST, ApiResponse.class, map, response);
    }

    /**
     * 生成请求参数
     */
    private HttpResponse buildStatusRequest(String type) {
        Intent requestIntent = new Intent();
        requestIntent.putExtra("PARAMS", type);
        HttpResponse response = new HttpResponse().setIntent(requestIntent);
        return response;
    }


    /**
     * Handles an address picked on another screen by replanning from the order origin to that
     * address. The picked address drives only this route and does not replace the addressInfo
     * field, so status 3 still checks the original one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        final AddressInfo info = (AddressInfo) data.getSerializableExtra("PARAMS");
        if (info == null) return;
        LatLng marker = new LatLng(info.getLat(), info.getLng());
        // planRoute converts the points itself, and plans only while a route is pending.
        routePending = true;
        planRoute(orderInfo.getOriginLL(), marker);
    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onGetNavigationText(int i, String s) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onArriveDestination() {

    }

    /**
     * Only this int overload shows a message; the AMapCalcRouteResult overload further down does
     * nothing.
     */
    @Override
    public void onCalculateRouteFailure(int i) {
        ToastUtils.getInstance().show("");
    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] infos) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void onNaviSetting() {

    }

    @Override
    public void onNaviMapMode(int i) {

    }

    /**
     * Stops guidance, tears down the shared engine and hands over to the order detail screen
     * before closing.
     */
    @Override
    public void onNaviCancel() {
        if (aMapNavi != null) {
            aMapNavi.stopNavi();
            AMapNavi.destroy();
        }
        OrderDetailAty.start(GPSNaviActivity.this, orderInfo);
        finish();
    }

    /**
     * Returning false leaves the back click to the navigation view instead of consuming it here.
     */
    @Override
    public boolean onNaviBackClick() {
        return false;
    }

    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onNextRoadClick() {

    }

    @Override
    public void onScanViewButtonClick() {

    }

    @Override
    public void onLockMap(boolean b) {

    }

    @Override
    public void onNaviViewLoaded() {

    }

    @Override
    public void onMapTypeChanged(int i) {

    }

    @Override
    public void onNaviViewShowMode(int i) {

    }


    /**
     * The code comes from OrderUtils rather than straight from orderInfo.getStatus(), and
     * handleStatusAction switches on it.
     */
    public int getOrderStatusCode() {
        return OrderUtils.getStatusCode(orderInfo);
    }

    /**
     * The context must be an Activity because of the cast; the screen starts with request code 8,
     * and requestCashPay later returns result code 8 on success.
     */
    public static void start(Context context, String orderId, AddressInfo info) {
        Intent intent = new Intent(context, GPSNaviActivity.class);
        intent.putExtra("PARAMS", info);
        intent.putExtra("OrderId", orderId);
        ((Activity) context).startActivityForResult(intent, 8);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        naviEventHelper = NaviEventHelper.getInstance(getApplicationContext());
        naviEventHelper.init();
        // The engine is obtained with the application context, and this screen and the helper both
        // listen to it until onDestroy.
        aMapNavi = AMapNavi.getInstance(getApplicationContext());
        aMapNavi.addAMapNaviListener(this);
        aMapNavi.addAMapNaviListener(naviEventHelper);
        setContentView(R.layout.driver_nav_layout);
        // Registers as an ActionListener so notifyError and the notify callbacks can reach this
        // screen; it is removed in onDestroy.
        OrderManager.getInstance().addListener(this);
        naviView = findViewById(R.id.navi_view);
        // The map view must receive onCreate, and later onResume, onPause and onDestroy, to follow
        // the activity's lifecycle.
        naviView.onCreate(savedInstanceState);
        naviView.setAMapNaviViewListener(this);
        naviView.setTrafficLine(true);
        naviViewOptions = naviView.getViewOptions();
        headerView = (HeaderView) findViewById(R.id.header_view);
        StatusBarUtils.setColor(GPSNaviActivity.this, getResources().getColor(com.cynemex.base.R.color.clr_222222));
        headerView.setTitleTextColor(Color.WHITE);
        headerView.setBackgroundRe(getResources().getColor(com.cynemex.base.R.color.clr_222222));
        startIconView = findViewById(R.id.start_icon);
        contactButton = findViewById(R.id.contact);
        phoneTailView = findViewById(R.id.phone_end_number);
        startAddrView = findViewById(R.id.start_address);
        endAddrView = findViewById(R.id.end_address);
        contactButton.setOnClickListener(this);
        tipView = findViewById(R.id.tip_view);
        slideButton = (SlideButton) findViewById(R.id.slidebutton);
        findViewById(R.id.close_nav).setOnClickListener(this);
        slideButton.setOnSlideListner(this);
        tipView.setOnClickListener(this);
        orderId = getIntent().getStringExtra("OrderId");
        addressInfo = (AddressInfo) getIntent().getSerializableExtra("PARAMS");
        // Arms the single route plan that the first order-detail reply will use; planRoute clears
        // this flag again.
        routePending = true;
        cancelReasonDialog = new CancelReasonAdapter(this);
        List<String> reasonList = Arrays.asList(getResources().getStringArray(R.array.reason_cancel));
        cancelReasonDialog.setData(reasonList);
        headerView.setListener(headerClickListener);
    }

    /**
     * Dispatches replies by request tag. "REQUEST" redraws the screen and may plan the route,
     * "CHANGE_STATUS" reloads the detail, "cashPayOrder" closes with result 8, and "CANCEL_ORDER"
     * tears everything down.
     */
    @Override
    public void onRequestResult(ApiResponse response, HttpResponse httpResponse) {
        super.onRequestResult(response, httpResponse);
        if ("REQUEST".equals(response.getRequestTag())) {
            orderInfo = ((OrderBean) response).getData();
            startAddrView.setText(orderInfo.getStartAddr());
            endAddrView.setText(orderInfo.getEndAddr());
            if (!TextUtils.isEmpty(orderInfo.getPassPhone())) {
                // Shows only the phone from index 7 onward, so an 11-character number shows its
                // last 4 characters; the number needs at least 7 characters.
                phoneTailView.setText("" + orderInfo.getPassPhone().substring(7));
            }
            updateStatusViews(orderInfo.getStatus());
            // For statuses 2 and 3 the route runs from the driver to the pickup point. For other
            // statuses it runs from the pickup point to the passed destination, and only when one
            // was passed.
            if (orderInfo.getStatus() == 2 || orderInfo.getStatus() == 3) {
                LatLng start = orderInfo.getDriverPosition();
                LatLng marker = orderInfo.getOriginLL();
                planRoute(start, marker);
            } else if (addressInfo != null) {
                LatLng marker = new LatLng(addressInfo.getLat(), addressInfo.getLng());
                planRoute(orderInfo.getOriginLL(), marker);
            }
        } else if ("CHANGE_STATUS".equals(response.getRequestTag())) {
            // Reloading after a status change redraws the views, but no new route is drawn, since
            // routePending was already cleared by the first plan.
            requestOrderDetail();
        } else if ("cashPayOrder".equals(response.getRequestTag())) {
            setResult(8, new Intent());
            finish();
        } else if ("CANCEL_ORDER".equals(response.getRequestTag())) {
            showToastText("");
            // After the cancel succeeds, the managed activities are cleared, recording for this
            // order is switched off and a cancel event is posted before the screen closes.
            AppManager.clear();
            SoundRecordUtils.toggleRecording(GPSNaviActivity.this, false, orderId);
            EventBus.getDefault().post(new CanselBean(true, orderInfo.getId()));
            // Closing waits 2000 ms, and the Handler is tied to the thread running this reply.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 2000);
        }
    }

    public void requestOrderDetail() {
        // Skipped entirely when logged out, and then the screen never gets orderInfo or a route.
        if (LoginUtil.isNotLoggedIn()) return;
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        requestWithLoading("REQUEST", ApiUrls.getOrderDetailUrl(),
                HttpMethod.POST, OrderBean.class, params);
    }

    /**
     * Releases the listener registration, the map view, the engine and the helper. This also runs
     * after the status actions that already stopped the engine.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OrderManager.getInstance().removeListener(this);
        naviView.onDestroy();
        aMapNavi.stopNavi();
        AMapNavi.destroy();
        naviEventHelper.release();
    }

    /**
     * Sets the tip, header and slide texts for statuses 2 to 5; any other status leaves the views
     * as they were. Status 4 hides both header buttons, so the cancel entry is gone from then on.
     */
    private void updateStatusViews(int status) {
        switch (status) {
            case 2:
                tipView.setText("到达上车地点");
                headerView.setTitle("");
                headerView.showRightText("", -1);
                headerView.setLeftText("", -1);
                slideButton.setBgText("到达上车地点");
                slideButton.setCoverText("到达上车地点");
                break;
            case 3:
                tipView.setText("");
                headerView.setTitle("");
                headerView.showRightText("", -1);
                headerView.setLeftText("", -1);
                slideButton.setBgText("");
                slideButton.setCoverText("");
                slideButton.reset();
                break;
            case 4:
                tipView.setText("");
                headerView.setTitle("");
                headerView.hideRight();
                headerView.hideLeft();
                slideButton.setBgText("");
                slideButton.setCoverText("");
                slideButton.reset();
                break;
            case 5:
                tipView.setText("");
                break;
        }
    }

    /**
     * Acts on the current code. Status 2 posts status 3. Status 3 posts status 4 and opens
     * destination navigation. Status 4 opens the finished screen, and status 5 asks to confirm
     * cash received.
     */
    private void handleStatusAction(int status) {
        switch (status) {
            case 2:
                // The next status is sent as a string, for example status 2 gives "3"; the
                // "CHANGE_STATUS" reply then reloads the detail to update the views.
                changeOrderStatus("" + (status + 1));
                tipView.setText("");
                break;
            case 3:
                // Without a destination the status is not advanced, and the dialog's button ends
                // navigation and returns to order detail.
                if (addressInfo == null) {
                    DialogUtils.showMessageDialog(GPSNaviActivity.this, "", "未输入目的地，停止导航", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (aMapNavi != null) {
                                aMapNavi.stopNavi();
                                AMapNavi.destroy();
                                OrderDetailAty.start(GPSNaviActivity.this, orderInfo);
                                finish();
                            }
                        }
                    });
                } else {
                    // The engine is stopped and destroyed before the destination navigation screen
                    // starts, so that screen begins with a fresh instance.
                    if (aMapNavi != null) {
                        aMapNavi.stopNavi();
                        AMapNavi.destroy();
                    }

                    // The status-4 request is sent and then this screen finishes right away, so
                    // its reply may arrive after the screen has closed.
                    changeOrderStatus("" + (status + 1));
                    GPSNaviDesActivity.launch(this, orderId, addressInfo);
                    this.finish();

                }
                break;
            case 4:
                // Needs orderInfo with a passenger, since the passenger id is passed on together
                // with the status and source.
                DrivingFinishedActivity.start(this, status, orderId, orderInfo.getSource(), orderInfo.getPassenger().getId());
                this.finish();
                break;
            case 5:
                DialogUtils.showConfirmDialog(this, R.string.comfirm_receive_money, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.dismiss();
                        requestCashPay();
                    }
                });
                break;
        }
    }

    /**
     * Confirms the cash payment of the order.
     */
    private void requestCashPay() {
        // The "cashPayOrder" reply sets result 8 and closes this screen, and nothing is sent when
        // logged out.
        if (LoginUtil.isNotLoggedIn()) return;
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        requestWithLoading("cashPayOrder", ApiUrls.getCashPayOrderUrl(),
                HttpMethod.POST, ApiResponse.class, params);
    }

    /**
     * The three id checks are independent ifs, so each click runs at most the branch matching its
     * view id.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tip_view) {
            handleStatusAction(getOrderStatusCode());
        }
        // Calling goes through HttpUtil with the loaded order, not the phone number shown in the
        // tail view.
        if (id == R.id.contact) {
            HttpUtil.getInstance().makeCall(this, orderInfo, null);
        }
        // Shows a loading indicator and waits 1000 ms before opening order detail and closing;
        // navigation itself is stopped later in onDestroy.
        if (id == R.id.close_nav) {
            LoadingHelper.show(GPSNaviActivity.this, "");
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    OrderDetailAty.start(GPSNaviActivity.this, orderInfo);
                    finish();
                }
            }, 1000);
        }

    }

    /**
     * The order detail is requested only once the engine reports it is ready, so route planning
     * never runs before initialisation.
     */
    @Override
    public void onInitNaviSuccess() {
        LogUtils2.log(TAG3, "初始化导航成功");
        requestOrderDetail();

    }

    @Override
    public void onInitNaviFailure() {
        ToastUtils.getInstance().show("");
    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
    }

    @Override
    public void onStartNavi(int i) {
    }

    @Override
    public void onTrafficStatusUpdate() {
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult i) {
    }

    @Override
    public void onGpsSignalWeak(boolean b) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        naviView.onResume();
    }

    /**
     * The helper is paused together with the map view whenever the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        naviView.onPause();
        naviEventHelper.pause();
    }


    /**
     * A completed slide has the same effect as tapping the tip text.
     */
    @Override
    public void onSlideConfirmed() {
        handleStatusAction(getOrderStatusCode());
    }

    @Override
    public void onSlideFailed() {
        Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
    }

    /**
     * Plans at most once per arming of routePending. It converts both points, sets the start and
     * end markers and asks for a drive route with no waypoints and strategy 0, and success arrives
     * in onCalculateRouteSuccess(int[]).
     */
    private void planRoute(LatLng start, LatLng end) {
        if (!routePending) return;
        routePending = false;
        startPoints.clear();
        endPoints.clear();
        addNaviPoint(convertCoordinate(start), startPoints);
        addNaviPoint(convertCoordinate(end), endPoints);
        // Passed as the empty waypoint list, so every route is a direct start-to-end plan.
        final List<NaviLatLng> navis = new ArrayList<>();
        naviViewOptions.setStartPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.public_icon_location_big_a));
        naviViewOptions.setEndPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.public_icon_location_big_b));
        // When heading to pickup, the start marker is blank and the pickup uses the "a" icon;
        // otherwise the start shows "a" and the end shows "b".
        if (orderInfo.getStatus() == 2 || orderInfo.getStatus() == 3) {
            naviViewOptions.setStartPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.blank));
            naviViewOptions.setEndPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.public_icon_location_big_a));
        }
        naviViewOptions.setLayoutVisible(true);
        naviViewOptions.setTrafficBarEnabled(true);
        naviView.setViewOptions(naviViewOptions);
        aMapNavi.calculateDriveRoute(startPoints, endPoints, navis, 0);
    }

    /**
     * Treats the input as Baidu coordinates and converts it into the coordinate system AMap uses,
     * with a new converter for each point.
     */
    private LatLng convertCoordinate(LatLng raw) {
        CoordinateConverter converter = new CoordinateConverter(this);
        converter.from(CoordinateConverter.CoordType.BAIDU);
        converter.coord(raw);
        return converter.convert();
    }

    /**
     * Copies latitude and longitude into the navigation point type and appends it to the given
     * list.
     */
    private void addNaviPoint(LatLng latLng, List<NaviLatLng> naviList) {
        naviList.add(new NaviLatLng(latLng.latitude, latLng.longitude));
    }


    @Override
    public void notifyStatus(String status) {

    }

    @Override
    public void notifyStatusWithDetail(String status, String detail) {

    }

    /**
     * A planned route starts guidance at once with navigation type 1.
     */
    @Override
    public void onCalculateRouteSuccess(int[] ints) {
        aMapNavi.startNavi(1);
    }
}
