/*
 * Runs the driver's screen for an ongoing order on an embedded AMap navigation view and moves the
 * order through statuses 2 to 5. Status changes arrive from the status buttons (advanceStatus),
 * from CHANGE_STATUS events and from server codes (setOrderStatus), and each one re-plans the
 * route, clears the map or starts fare handling. Route planning is a chain: planRoute asks the
 * navigation SDK for a drive route, and onCalculateRouteSuccess then starts navigation. At status
 * 5 the current location is reverse-geocoded, a drive route from the order origin to the driver
 * position is searched, and its length in kilometres is posted with CALL_TAXI. onCreateView must
 * run initViews, which loads order, before initMap and the address setup, and naviInstance only
 * exists after onResume.
 */
package com.cynemex.driver.module.order;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.cynemex.base.ActionCallback;
import com.cynemex.base.message.MessageUtils;
import com.cynemex.base.request.BaseResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.request.RequestError;
import com.cynemex.base.http.RequestParams;
import com.cynemex.base.utils.DialogUtils;
import com.cynemex.base.utils.GeoHelper;
import com.cynemex.base.utils.LogUtils;
import com.cynemex.base.utils.PhoneUtils;
import com.cynemex.base.utils.StringUtils;
import com.cynemex.base.utils.ToastHelper;
import com.cynemex.base.utils.UserManager;
import com.cynemex.driver.R;
import com.cynemex.driver.common.CancelReportHelper;
import com.cynemex.driver.common.DriverDialogs;
import com.cynemex.driver.common.DriverEventListener;
import com.cynemex.driver.common.DriverEventManager;
import com.cynemex.driver.module.navi.GPSNaviActivity;
import com.cynemex.taxicommon.NaviCallback;
import com.cynemex.taxicommon.api.ApiUrls;
import com.cynemex.taxicommon.helper.ComplaintLauncher;
import com.cynemex.taxicommon.helper.LocationHelper;
import com.cynemex.taxicommon.helper.MapNavigator;
import com.cynemex.taxicommon.helper.OrderDialogHelper;
import com.cynemex.taxicommon.helper.SoundPlayer;
import com.cynemex.taxicommon.data.bean.AddressBean;
import com.cynemex.taxicommon.data.bean.CarOffBean;
import com.cynemex.taxicommon.data.entity.AddressInfo;
import com.cynemex.taxicommon.data.entity.AddressType;
import com.cynemex.taxicommon.data.entity.OnGoingSpecialOrderInfo;
import com.cynemex.taxicommon.data.entity.OrderInfo;
import com.cynemex.taxicommon.module.addr.AddressAty;
import com.cynemex.taxicommon.module.order.MyOrderFrg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Ongoing-order fragment that handles clicks, dialog results, driver events and navigation
 * callbacks itself; MyOrderFrg supplies naviView, aMap, naviInstance, orderHelper and the
 * start/end point lists.
 */
public class DriverOnekeyOngoingNaviFrg extends MyOrderFrg implements ActionCallback, DriverEventListener, NaviCallback {
    /**
     * Current order, loaded from orderHelper in initViews and replaced in onOrderReceived;
     * planRoute and the click and navigation handlers read it and assume it is not null.
     */
    private OrderInfo order;
    private OnGoingSpecialOrderInfo specialOrder;
    private Marker driverMarker;
    private Marker passengerMarker;
    /**
     * Touch-driven follow mode: a touch turns cameraFollow off, and resumeTimer turns it back on
     * resumeDelay milliseconds (5 s) after the finger lifts.
     */
    private Timer resumeTimer;
    private boolean cameraFollow = true;
    private long resumeDelay = 5000;
    private double distance;
    private AddressBean.AddressData originData;
    private AddressBean.AddressData destData;

    /** 界面控件 */
    OrderViewHolder views;

    /** 驾驶员位置 */
    protected LatLng currentLatLng;
    /** 用户选择的目的地 */
    protected AddressInfo selectedDest;
    /** 目的地信息 */
    protected AddressInfo destInfo;

    /**
     * Set once the status-2 route has been planned, so status 3 does not plan the same pickup leg
     * again; cleared before handing over to GPSNaviActivity.
     */
    boolean navStarted;
    ReasonAdapter cancelReasonAdapter;

    /**
     * One options object shared by initMap and planRoute; each change takes effect only after it
     * is passed to naviView.setViewOptions again.
     */
    AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent view is created first; rootView is then replaced by this fragment's own
        // layout.
        super.onCreateView(inflater, container, savedInstanceState);
        // 获取界面视图
        rootView = inflater.inflate(R.layout.frg_driver_ongoing, null);
        // 界面元素及交互初始化
        initViews();
        // Registered here and unregistered in onDestroyView, so driver events and location updates
        // reach this fragment only while its view exists.
        DriverEventManager.getInstance().register(this);
        // 注册位置回调
        LocationHelper.getInstance().addCallback(locationCallback);
        // 设置地图
        initMap(savedInstanceState);
        // 设置出发地与目的地
        AddressBean.AddressData tempOrigin = order.getOrigin();
        AddressBean.AddressData tempDest = order.getDest();
        String originAddress = tempOrigin == null ? "" : StringUtils.clean(tempOrigin.getAddress());
        views.originView.setText(originAddress);
        String destAddress = tempDest == null ? "" : StringUtils.clean(tempDest.getAddress());
        // When the destination equals the origin it is treated as unknown, so the field stays
        // empty and the hint shows; two missing addresses both give "" and also clear the field.
        if (originAddress.equals(destAddress))
            views.destView.setText("");
        else
            views.destView.setText(destAddress);
        views.destView.setHint("点此输入目的地");
        // Empty text means no destination yet, and several branches below use the same empty test
        // to decide whether to draw a route.
        if (views.destView.getText().equals(""))
            views.destView.setTextSize(15);


        views.destView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen address comes back through onActivityResult.
                AddressAty.start(activity, AddressType.EndAddr);
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A navigation instance is fetched with the application context on each resume, and the
        // listener is removed again in onPause, so navigation callbacks reach this fragment only
        // while it is resumed.
        naviInstance = AMapNavi.getInstance(getContext().getApplicationContext());
        naviInstance.addAMapNaviListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (naviInstance != null)
            naviInstance.removeAMapNaviListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Any exception during cleanup is only logged, so the rest of the view teardown still
        // completes.
        try {
            LocationHelper.getInstance().removeCallback(locationCallback);
            DriverEventManager.getInstance().unregister(this);
            views.cachedView = null;
        } catch (Exception e) {
            LogUtils.error("DriverOngoingFrg --- onDestroyView出现异常！");
        }
    }

    private void initViews() {
        // Every button sends its clicks to this fragment's onClick, which branches on the view id.
        views = new OrderViewHolder(rootView);

        views.primaryButton.setOnClickListener(this);
        views.secondaryButton.setOnClickListener(this);
        views.relocationButton.setOnClickListener(this);
        views.directionButton.setOnClickListener(this);
        views.phoneButton.setOnClickListener(this);
        views.topLeftButton.setOnClickListener(this);
        views.topRightButton.setOnClickListener(this);

        // The order must be loaded before refreshOrder, which fills the views and the stored
        // origin and destination from it.
        order = orderHelper.getOrder();
        refreshOrder(order);

        cancelReasonAdapter = new ReasonAdapter(activity);
        // The cancel reasons come from a resource array; the adapter keeps the driver's selection,
        // which actionHandler reads.
        List<String> reasons = Arrays.asList(getResources().getStringArray(R.array.reason_cancel));
        cancelReasonAdapter.setReasons(reasons);
    }

    private void initMap(Bundle savedInstanceState) {
        // Creates the navigation view inside the map container; onCreate must receive the saved
        // state before the map can be used.
        naviView = MapNavigator.create(activity, views.mapContainer);
        naviView.onCreate(savedInstanceState);
        naviView.setAMapNaviViewListener(this);
        naviView.setTrafficLine(true);

        // Hides the SDK's own panels, menus, traffic bar and junction views, keeps the screen on
        // and sets custom car and A/B point icons.
        viewOptions.setTilt(0);
        viewOptions.setCameraInfoUpdateEnabled(false);
        viewOptions.setLeaderLineEnabled(-1);
        viewOptions.setCarBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.map_car));
        viewOptions.setStartPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.public_icon_location_big_a));
        viewOptions.setEndPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.public_icon_location_big_b));
        viewOptions.setLayoutVisible(false);
        viewOptions.setScreenAlwaysBright(true);
        viewOptions.setSettingMenuEnabled(false);
        viewOptions.setTrafficBarEnabled(false);
        viewOptions.setTrafficInfoUpdateEnabled(false);
        viewOptions.setCrossDisplayShow(false);
        naviView.setViewOptions(viewOptions);

        aMap = naviView.getMap();
        // Fixed coordinate used only to place the camera before any real position is known; it
        // goes through the same convertCoord step as every other point drawn here.
        LatLng zero = new LatLng(22.817810, 108.373451);
        zero = convertCoord(zero);
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(zero));
    }

    /**
     * Replaces the start and end lists with one converted point each and no waypoints, then asks
     * the SDK for a drive route with strategy 0; success arrives in onCalculateRouteSuccess, which
     * starts navigation.
     */
    private void planRoute(LatLng start, LatLng end) {
        startPoints.clear();
        endPoints.clear();
        addPoint(convertCoord(start), startPoints);
        addPoint(convertCoord(end), endPoints);
        List<NaviLatLng> wayPoint = new ArrayList<>();
        // The icons are reset to A/B on every call so a pickup-leg setting does not carry over to
        // the trip leg.
        viewOptions.setStartPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.public_icon_location_big_a));
        viewOptions.setEndPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.public_icon_location_big_b));
        // Statuses 2 and 3 use the driver-to-origin leg, so the start icon is blanked and the
        // origin (the route end) gets the A icon.
        if (order.getStatus() == 2 || order.getStatus() == 3) {
            viewOptions.setStartPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.blank));
            viewOptions.setEndPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.public_icon_location_big_a));
        }
        naviView.setViewOptions(viewOptions);


        naviInstance.calculateDriveRoute(startPoints, endPoints, wayPoint, 0);
    }

    @Override
    public void onOrderReceived(OrderInfo order) {
        super.onOrderReceived(order);
        this.order = order;
        refreshOrder(order);
    }

    @Override
    public void onEvent(String eventType, Object data) {
        super.onEvent(eventType, data);
        // Status 2 plans the pickup leg; status 3 plans it only if that was not done yet; status 4
        // plans the trip leg or shows just the car; status 5 stops navigation and starts the
        // distance lookup.
        if ("CHANGE_STATUS".equals(eventType)) {
            int status = (int) data;
            if (status == 2) {
                planRoute(order.getDriver().getLocation(), order.getOriginLL());
                navStarted = true;
            } else if (status == 3) {
                if (!navStarted) {
                    planRoute(order.getDriver().getLocation(), order.getOriginLL());
                }
            } else if (status == 4) {
                // Navigation and all overlays are cleared before the trip leg so the pickup route
                // and passenger marker do not stay visible.
                naviInstance.stopNavi();
                aMap.clear(true);
                // Without a destination there is nothing to route to, so only a car marker is
                // placed at the driver's position and the camera centred on it.
                if (views.destView.getText().equals("")) {
                    driverMarker = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(
                            BitmapFactory.decodeResource(getResources(), R.drawable.map_car))));
                    LatLng driverLatLng = convertCoord(order.getDriverPosition());
                    driverMarker.setPosition(driverLatLng);
                    aMap.animateCamera(CameraUpdateFactory.changeLatLng(driverLatLng));
                } else {
                    // 未手动选择目的地时使用订单中的目的地
                    LatLng dest = selectedDest != null
                            ? new LatLng(selectedDest.getLat(), selectedDest.getLng())
                            : order.getDestLL();
                    // The trip leg starts at the order origin, not at the driver's live position.
                    planRoute(order.getOriginLL(), dest);
                }
            } else if (status == 5) {
                // The trip distance comes from the reverse geocode chain below, not from the
                // navigation session, which is stopped here.
                naviInstance.stopNavi();


                //根据当前位置计算距离
                if (currentLatLng != null) {
                    // GeoHelper.reverseGeocode takes the Baidu LatLng type, so the AMap coordinate
                    // is copied field by field; the result arrives in addressPickCallback.
                    com.baidu.mapapi.model.LatLng currentLatLng2 = new com.baidu.mapapi.model.LatLng(currentLatLng.latitude, currentLatLng.longitude);
                    GeoHelper.getInstance().reverseGeocode(currentLatLng2, addressPickCallback);
                } else {
                    ensureLocationStarted();
                }
            }

            showStatusHint(status);
            // After the hint, the view holder decides whether this status needs the page reset.
            if (views.shouldReset(status))
                resetPage();
        }
    }

    /**
     * Pushes the order into the views, keeps its origin and destination, and moves any markers
     * already on the map to the new positions.
     */
    private void refreshOrder(OrderInfo order) {
        if (views != null)
            views.applyOrder(order);
        if (order != null) {
            setAddressData(order.getOrigin(), order.getDest());
        }
        if (passengerMarker != null) {
            passengerMarker.setPosition(convertCoord(order.getPassengerPosition()));
        }
        if (driverMarker != null) {
            // Only the driver marker also moves the camera, so the map keeps centring on the car
            // as updates arrive.
            driverMarker.setPosition(convertCoord(order.getDriverPosition()));
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(convertCoord(order.getDriverPosition())));
        }
    }

    private void setAddressData(AddressBean.AddressData originData, AddressBean.AddressData destData) {
        // Both addresses are needed; if either is null the error is logged and the fields keep
        // their earlier values.
        if (originData == null || destData == null) {
            LogUtils.error("DriverOngoingFrg --- 出发地或目的地地址为空！");
            return;
        }
        this.originData = originData;
        this.destData = destData;
    }

    /**
     * The status buttons share one pattern: at status 5 they start payment handling, and at any
     * other status they call advanceStatus.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvBtn2) {
            int currentStatus = orderHelper.getOrderStatus();

            // At status 5, order type 2 goes straight to online payment; other orders first ask
            // for the fee, post ENDTRIP, and onRequestResult starts online payment once that
            // request succeeds.
            if (currentStatus == 5) {
                if (orderHelper.getOrder().getOrderType() == 2) {
                    orderHelper.performAction("onlinePayOrder", null);
                } else {
                    DialogUtils.showDialog(getActivity(), R.string.str_fee, new ActionCallback() {
                        @Override
                        public void onDialogResult(String action, Object data) {
                            // The dialog passes the entered fee as action; an empty action means
                            // nothing was entered and no request is sent.
                            if (!TextUtils.isEmpty(action)) {
                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put("token", UserManager.getInstance().getToken());
                                params.put("orderId", orderHelper.getOrderId());
                                params.put("fee", action);
                                postRequest("ENDTRIP",
                                        ApiUrls.endTripUrl(),
                                        HttpMethod.POST, CarOffBean.class,
                                        params);
                            }
                        }
                    });
                }

            } else {
                advanceStatus(currentStatus);
            }
        } else if (id == R.id.tvBtn) {
            int status = orderHelper.getOrderStatus();
            if (status == 5) {
                // Cash payment is recorded only after the driver confirms in this dialog.
                DialogUtils.showDialog(getActivity(), R.string.comfirm_receive_money, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        orderHelper.performAction("cashPayOrder", null);
                    }
                });
            } else {
                advanceStatus(status);
            }

        } else if (id == R.id.imgRelocation) {
            naviView.recoverLockMode();

        } else if (id == R.id.imgDirection) {
            int status = orderHelper.getOrderStatus();
            // From status 3 on, navigation needs a destination, so with an empty field the driver
            // only gets a notice.
            if (views.destView.getText().equals("") && status >= 3) {

                DialogUtils.showDialog(activity, "提示", "未输入目的地, 无法使用导航", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.dismissDialog();
                    }
                });
            } else {
                // Navigation is stopped and the SDK instance destroyed before GPSNaviActivity
                // starts, which receives the order id and selectedDest (null if none was picked);
                // this activity is then finished.
                aMap.clear(true);
                navStarted = false;
                aMap.clear(true);
                if (naviInstance != null) {
                    naviInstance.stopNavi();
                    naviInstance.destroy();
                }
                GPSNaviActivity.start(activity, order.getId(), selectedDest);
                getActivity().finish();
            }
        } else if (id == R.id.imgPhone) {
            String phone = orderHelper.getOrder().getPassPhone();
            if (TextUtils.isEmpty(phone))
                showToast("未获取到乘客电话");
            else
                PhoneUtils.dial(activity, phone);
        } else if (id == R.id.imgTopLeft) {
            goBack();

        } else if (id == R.id.tvTopRight) {
            // The report dialog's choices come back through actionHandler.
            DriverDialogs.showReportDialog(activity, actionHandler);
        }
    }

    //advance the next order status
    private void advanceStatus(int status) {
        // Moves one step forward by sending CHANGE_STATUS with the next status, e.g. 3 becomes 4;
        // any other status (such as 1) gives an error toast and resets the page.
        switch (status) {
            case 2:
                orderHelper.performAction("CHANGE_STATUS", 3);
                break;
            case 3:
                orderHelper.performAction("CHANGE_STATUS", 4);
                break;
            case 4:
                orderHelper.performAction("CHANGE_STATUS", 5);
                break;
            default:
                showToast("订单状态异常！");
                resetPage();
                break;
        }
    }

    @Override
    public void onDataRefresh() {
    }

    @Override
    public boolean isTrackingEnabled() {
        // Always true for this screen.
        return true;
    }

    /**
     * Handles the report and cancel dialogs; CANCEL opens the cancel dialog with this same
     * handler, so its CANCEL_ORDER result also comes back here.
     */
    ActionCallback actionHandler = new ActionCallback() {
        @Override
        public void onDialogResult(String action, Object data) {
            if ("CONTACT".equals(action)) {
                //联系电话
                DialogUtils.dismissDialog();
                String phone = orderHelper.getOrder().getPassPhone();
                if (TextUtils.isEmpty(phone))
                    showToast("未获取到乘客电话");
                else
                    PhoneUtils.dial(activity, phone);
            } else if ("CANCEL".equals(action)) {
                DialogUtils.dismissDialog();
                // Clears the previous selection so an earlier reason is not sent again by mistake.
                cancelReasonAdapter.clearSelection();
                //取消订单
                DriverDialogs.showCancelDialog(activity, actionHandler, cancelReasonAdapter);
            } else if ("CANCEL_ORDER".equals(action)) {
                String cancelReason = cancelReasonAdapter.getSelectedReason();
                // The cancel dialog stays open until a reason is chosen; only then is it dismissed
                // and the cancellation sent.
                if (TextUtils.isEmpty(cancelReason)) {
                    showToast("请选择取消原因");
                } else {
                    DialogUtils.dismissDialog();
                    orderHelper.performAction("CANCEL_ORDER", cancelReason);
                }
            } else if ("REPORT".equals(action)) {
                //投诉
                String tel = (String) data;
                // For REPORT, data carries the number to dial.
                PhoneUtils.dial(activity, tel);
            } else {
                DialogUtils.dismissDialog();
            }
        }
    };

    /**
     * Writes the new status into orderHelper's copy of the order and stores it back, then runs the
     * same handling as a CHANGE_STATUS event.
     */
    public void setOrderStatus(int status) {
        OrderInfo currentOrder = orderHelper.getOrder();
        currentOrder.setStatus(status);
        orderHelper.setOrder(currentOrder);
        onEvent("CHANGE_STATUS", status);
    }


    /**
     * Gives feedback for statuses 3, 4 and 5 and none for other values.
     */
    private void showStatusHint(int status) {
        switch (status) {
            case 3:
                SoundPlayer.getInstance().play(R.raw.arrive_start);
                break;
            case 4: {
                String msg = "已接到乘客";
                try {
                    // If the order or its destination is missing, the exception is swallowed and
                    // the message is shown without the destination part.
                    String destAddr = orderHelper.getOrder().getDest().getAddress();
                    msg += "，现在前往" + destAddr;
                } catch (Exception e) {
                }
                MessageUtils.showMessage(activity, msg);
                break;
            }
            case 5: {
                String msg = null;
                try {
                    msg = "到达终点，您可继续接单了";
                } catch (Exception e) {
                }
                MessageUtils.showMessage(activity, msg);
                break;
            }
        }
    }

    private void ensureLocationStarted() {
        // Starts the locator only when no location has been recorded yet.
        if (LocationHelper.getInstance().getLastLocation() == null) {
            LocationHelper.getInstance().start();
        }
    }

    @Override
    public void onRequestResult(BaseResponse result, RequestError error) {
        super.onRequestResult(result, error);
        // Failed requests and non-zero error codes are ignored here; the parent has already seen
        // them.
        if (result == null || result.getErrCode() != 0)
            return;
        String tag = result.getRequestTag();
        // A successful ENDTRIP post is followed by the online payment step.
        if ("ENDTRIP".equals(tag)) {
            orderHelper.performAction("onlinePayOrder", null);
        }
    }

    private void bindMapTouch() {
        // Touching the map stops camera follow at once; lifting the finger starts the timer that
        // turns it back on.
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        cancelResumeTimer();
                        cameraFollow = false;
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        scheduleResumeTimer();
                        break;
                    }
                }
            }
        });
    }

    private void cancelResumeTimer() {
        if (resumeTimer != null) {
            resumeTimer.cancel();
            resumeTimer = null;
        }
    }

    private void scheduleResumeTimer() {
        // Any pending timer is cancelled first, so at most one is scheduled and each lift restarts
        // the full 5 s wait.
        cancelResumeTimer();
        resumeTimer = new Timer();
        resumeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, not the UI thread.
                cameraFollow = true;
            }
        }, resumeDelay);
    }

    /**
     * 位置更新回调
     */
    LocationHelper.LocationCallback locationCallback = new LocationHelper.LocationCallback() {
        @Override
        public void onLocation(LatLng location) {
            // Keeps only the latest fix; status 5 reads it to start the reverse geocode.
            currentLatLng = location;
        }
    };

    /**
     * 路线规划回调
     */
    RouteSearch.OnRouteSearchListener routeSearchListener = new RouteSearch.OnRouteSearchListener() {
        @Override
        public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
        }

        @Override
        public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int result) {
            // Only result code 1000 with at least one path is used; any other result sends
            // nothing.
            if (result == 1000) {
                if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                    if (driveRouteResult.getPaths().size() > 0) {
                        DrivePath drivePath = driveRouteResult.getPaths().get(0);
                        // The first path's length in metres is converted to kilometres, e.g. 12345
                        // m gives 12.345.
                        float distance = drivePath.getDistance() / 1000.0F;
                        // destInfo is set in addressPickCallback before that callback starts the
                        // search, so it is only null if no geocode result has arrived.
                        if (destInfo != null) {
                            requestApi("CALL_TAXI", ApiUrls.callTaxiUrl(), HttpMethod.POST,
                                    BaseResponse.class, new RequestParams.RequestParamsBuilder()
                                            .put("orderId", order.getId())
                                            .put("dest", destInfo.getAddress())
                                            .put("destLng", destInfo.getLng().doubleValue())
                                            .put("destLat", destInfo.getLat().doubleValue())
                                            .put("distance", distance)
                                            .build(), true);
                        }
                    }
                }
            }
        }

        @Override
        public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
        }

        @Override
        public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
        }
    };

    /**
     * 逆地址解析回调
     */
    GeoHelper.GeocodeCallback addressPickCallback = new GeoHelper.GeocodeCallback() {
        @Override
        public void onGeocoded(String address, String displayName) {
            // Builds destInfo from the geocoded address and currentLatLng as read now, which can
            // differ from the point sent to the geocoder.
            AddressInfo addressInfo = new AddressInfo();
            addressInfo.setAddress(address);
            addressInfo.setDetail(StringUtils.clean(displayName));
            addressInfo.setLat(currentLatLng.latitude);
            addressInfo.setLng(currentLatLng.longitude);
            destInfo = addressInfo;


            // Searches a drive route from the converted order origin to the converted driver
            // position with mode 0 and no waypoints or avoid areas; the result arrives in
            // routeSearchListener.
            RouteSearch routeSearch = new RouteSearch(getContext());
            routeSearch.setRouteSearchListener(routeSearchListener);
            LatLng originLatlng = order.getOriginLL();
            originLatlng = convertCoord(originLatlng);

            LatLonPoint startPoint = new LatLonPoint(originLatlng.latitude, originLatlng.longitude);

            LatLng endLatlng = order.getDriverPosition();
            endLatlng = convertCoord(endLatlng);
            LatLonPoint endPoint = new LatLonPoint(endLatlng.latitude, endLatlng.longitude);
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0,
                    null, null, "");
            routeSearch.calculateDriveRouteAsyn(query);

        }
    };

    @Override
    public void onServerCode(String errcode) {
        // The local string shadows the order field within this method.
        String order = errcode;
        switch (order) {
            // Server codes 103 and 104 map to statuses 3 and 4; 105 pays cash at once for source-2
            // orders and sets status 5 for others; 206 and 666 leave the page, and other codes are
            // ignored.
            case "103":
                setOrderStatus(3);
                break;
            case "104":
                setOrderStatus(4);
                break;
            case "105":
                if (orderHelper.getOrder().getSource() == 2) {
                    orderHelper.performAction("cashPayOrder", null);
                } else {
                    setOrderStatus(5);
                }
                break;
            case "206":
                goBack();
                break;
            case "666":
                goBack();
                break;
        }
    }

    @Override
    public void onOrderCanceled(String orderId, String cancelReason) {
        // Events for any other order id are ignored; the dialog's result comes back to
        // onDialogResult.
        if (orderHelper.getOrderId().equals(orderId)) {
            CancelReportHelper.show(activity, this, StringUtils.clean(cancelReason));
            MessageUtils.showMessage(activity, R.string.report_order_canceled);
        }
    }

    @Override
    public void onOrderClosed(String orderId, String message) {
        if (orderHelper.getOrderId().equals(orderId)) {
            OrderDialogHelper.show(activity, this, message);
            MessageUtils.showMessage(activity, R.string.report_order_closed);
        }
    }

    @Override
    public void onDialogResult(String action, Object data) {
        // The dialog is always closed first; COMPLAINT and REPORT leave the page after 600 ms so
        // the complaint screen or dialer can open, and IGNORE leaves at once.
        DialogUtils.dismissDialog();
        if ("COMPLAINT".equals(action)) {
            ComplaintLauncher.launch(activity, orderHelper.getOrderId());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    goBack();
                }
            }, 600);
        } else if ("REPORT".equals(action)) {
            PhoneUtils.dial(activity, (String) data);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    goBack();
                }
            }, 600);
        } else if ("IGNORE".equals(action)) {
            goBack();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Neither code is checked, so any result carrying an AddressInfo under PARAMS is taken as
        // the new destination.
        if (data != null) {
            AddressInfo info = (AddressInfo) data.getSerializableExtra("PARAMS");
            if (info != null) {
                selectedDest = info;
                int status = orderHelper.getOrderStatus();
                // The trip leg is re-planned at once only at statuses 4 and 5; earlier statuses
                // keep the pickup route.
                if (status == 4 || status == 5) {
                    LatLng latLng = new LatLng(info.getLat(), info.getLng());
                    planRoute(order.getOriginLL(), latLng);
                }
                // The text is set through runOnUiThread before the new destination is posted.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        views.destView.setText(selectedDest.getAddress());
                    }
                });
                // This CALL_TAXI post sends the destination without a distance, unlike the one
                // sent from the route search callback.
                requestApi("CALL_TAXI", ApiUrls.callTaxiUrl(), HttpMethod.POST,
                        BaseResponse.class, new RequestParams.RequestParamsBuilder().
                                put("orderId", order.getId())
                                .put("dest", selectedDest.getAddress())
                                .put("destLng", selectedDest.getLng().doubleValue())
                                .put("destLat", selectedDest.getLat().doubleValue())
                                .build(), true);
            }
        }
    }

    @Override
    public void onInitNaviSuccess() {
        super.onInitNaviSuccess();

        // Rebuilds the map for the current status once the SDK is ready: the pickup route and
        // passenger marker at 2 or 3, the car or trip route at 4, and the order's own destination
        // route at 5.
        if (order.getStatus() == 2 || order.getStatus() == 3) {
            planRoute(order.getDriver().getLocation(), order.getOriginLL());
            passengerMarker = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(getResources(), R.drawable.public_icon_positation_p))));
            LatLng passengerLatLng = convertCoord(order.getPassengerPosition());
            passengerMarker.setPosition(passengerLatLng);
        } else if (order.getStatus() == 4) {
            if (views.destView.getText().equals("")) {
                driverMarker = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(getResources(), R.drawable.map_car))));
                LatLng driverLatLng = convertCoord(order.getDriverPosition());
                driverMarker.setPosition(driverLatLng);
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(driverLatLng));
            } else {
                planRoute(order.getOriginLL(), order.getDestLL());
            }
        } else if (order.getStatus() == 5) {
            planRoute(order.getOriginLL(), order.getDestLL());
        }
    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
        super.onCalculateRouteSuccess(routeIds);
        // Every successful route calculation starts navigation, so each planRoute call ends in a
        // running session.
        naviInstance.startNavi(1);
    }

    @Override
    public void onLocationChange(AMapNaviLocation naviLocation) {
        super.onLocationChange(naviLocation);
        // Each navigation fix recentres the camera; a null fix only shows an error toast.
        if (naviLocation != null) {
            LatLng latLng = new LatLng(naviLocation.getCoord().getLatitude(), naviLocation.getCoord().getLongitude());
            if (aMap != null) {
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
            }
        } else {
            ToastHelper.getInstance().show("定位出现异常");
        }

    }
}
