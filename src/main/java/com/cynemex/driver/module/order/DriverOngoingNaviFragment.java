/*
 * Runs the driver's in-progress order screen on an AMap navigation view. It binds order data to
 * DriverOngoingOrderHolder, routes the driver according to order status, and moves the status
 * forward through orderListener. Status changes come from button clicks, the slide button, or
 * pushed codes in notifyStatus. updateOrderStatus writes the new status and passes it to
 * onEventReceived, which reroutes, speaks a tip and refreshes the views. Driver positions reach
 * currentLatLng from DriverLocationUtils and from a background broadcast, and the arrival step
 * reverse-geocodes that position. onCreateView registers the listeners and the receiver and
 * onDestroyView removes them, while onResume fetches aMapNavi, which calculateRoute relies on.
 */
package com.cynemex.driver.module.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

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
import com.cynemex.base.http.ApiResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.HttpResponse;
import com.cynemex.base.speech.SpeechUtils;
import com.cynemex.base.utils.AppInstallUtils;
import com.cynemex.base.utils.LocationHelper;
import com.cynemex.base.utils.LogUtils2;
import com.cynemex.base.utils.PhoneUtils;
import com.cynemex.base.utils.SpUtil;
import com.cynemex.base.utils.StatusBarUtils;
import com.cynemex.base.utils.StringUtils;
import com.cynemex.base.utils.ToastUtils;
import com.cynemex.base.widget.SlideButtonListener;
import com.cynemex.driver.dialog.MapChooserDialog;
import com.cynemex.driver.image.ActionListener;
import com.cynemex.driver.image.CommonDialogs;
import com.cynemex.driver.image.DialogUtils;
import com.cynemex.driver.image.OrderManager;
import com.cynemex.driver.jpush.MyReceiver;
import com.cynemex.driver.module.navi.GPSNaviActivity;
import com.cynemex.driver.session.DriverSession;
import com.cynemex.drivercommon.ResultCallback;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.data.bean.AddressBean;
import com.cynemex.drivercommon.data.bean.CarOffBean;
import com.cynemex.drivercommon.data.entity.AddressInfo;
import com.cynemex.drivercommon.data.entity.OnGoingSpecialOrderInfo;
import com.cynemex.drivercommon.data.entity.OrderInfo;
import com.cynemex.drivercommon.module.order.OrderFragment;
import com.cynemex.drivercommon.util.BitmapScaler;
import com.cynemex.drivercommon.util.DriverLocationUtils;
import com.cynemex.drivercommon.util.HttpUtil;
import com.cynemex.drivercommon.util.NaviViewUtil;
import com.cynemex.drivercommon.util.OrderUtils;
import com.cynemex.drivercommon.util.SoundUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import szaz.taxi.driver.R;

public class DriverOngoingNaviFragment extends OrderFragment
        implements ResultCallback, ActionListener, com.cynemex.base.ActionListener, SlideButtonListener {
    private static final String TAG5 = "DriverOngoingNaviFrg";

    DriverOngoingOrderHolder viewHolder;
    protected AddressInfo addressInfo;
    /**
     * When true, onEventReceived skips recalculating the route to the pickup point on status 3.
     */
    boolean navigationStarted;
    /**
     * Latest driver position, written by both locationListener and locationReceiver. The status-5
     * branch of onEventReceived reads it to start reverse geocoding, and geocodeCallback reads it
     * again when the address comes back.
     */
    protected LatLng currentLatLng;
    /**
     * One shared options object: initNaviView fills it once, and calculateRoute changes only the
     * start and end bitmaps before reapplying it, so all other settings carry across routes.
     */
    AMapNaviViewOptions naviViewOptions = new AMapNaviViewOptions();
    DriverLocationUtils.LocationCallback locationListener = new DriverLocationUtils.LocationCallback() {

        @Override
        public void onLocation(LatLng latLng) {
            currentLatLng = latLng;
        }
    };
    /**
     * Order copy taken from orderListener in initViews and replaced in onOrderChanged. Routing and
     * display read this field, while status transitions read orderListener.getOrderStatus().
     */
    private OrderInfo orderInfo;
    /**
     * Created only in onInitNaviSuccess for statuses 2 and 3; updateOrderUi moves it only once it
     * exists.
     */
    private Marker passengerMarker;
    private OnGoingSpecialOrderInfo onGoingOrderInfo;
    /**
     * Holds the cancel reasons and keeps the driver's choice between the reason dialog and the
     * CANCEL_ORDER event.
     */
    CancelReasonAdapter cancelDialog;
    /**
     * Serves both the cancel-notice dialog and the cancel-reason dialog, dispatching on the event
     * string.
     */
    com.cynemex.base.ActionListener cancelListener = new com.cynemex.base.ActionListener() {
        @Override
        public void onDialogAction(String event, Object messsage) {
            if ("CONTACT".equals(event)) {
                com.cynemex.base.utils.DialogUtils.dismiss();
                final String phone = orderListener.getOrderInfo()
                        .getPassPhone();
                if (TextUtils.isEmpty(phone)) {
                    showToast("未获取到乘客电话");
                } else {
                    PhoneUtils.call(baseAty, phone);
                }
            } else if ("CANCEL".equals(event)) {
                com.cynemex.base.utils.DialogUtils.dismiss();
                // Clears the previous choice so a reopened reason dialog starts empty and
                // CANCEL_ORDER cannot reuse an old reason.
                cancelDialog.clearSelection();
                CommonDialogs.showCancelReasonDialog(baseAty, cancelListener, cancelDialog);
            } else if ("CANCEL_ORDER".equals(event)) {
                String reason = cancelDialog.getSelectedReason();
                // Returning before dismiss keeps the reason dialog open so the driver can still
                // pick a reason.
                if (TextUtils.isEmpty(reason)) {
                    showToast("请选择取消原因");
                    return;
                }
                com.cynemex.base.utils.DialogUtils.dismiss();
                orderListener.handleAction("CANCEL_ORDER", reason);
            } else if ("REPORT".equals(event)) {
                // For REPORT the message object carries the number to call, and the dialog is left
                // open.
                String msg = (String) messsage;
                PhoneUtils.call(baseAty, msg);
            } else {
                com.cynemex.base.utils.DialogUtils.dismiss();
            }
        }
    };

    private double distance;

    RouteSearch.OnRouteSearchListener routeSearchListener = new RouteSearch.OnRouteSearchListener() {
        @Override
        public void onBusRouteSearched(BusRouteResult arg0, int arg1) {

        }

        @Override
        public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
            // 1000 is the AMap search success code; other codes, and results without paths, are
            // ignored.
            if (errorCode == 1000) {
                if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                    DrivePath drivePath = result.getPaths().get(0);
                    drivePath.getDistance();
                }
            }
        }

        @Override
        public void onRideRouteSearched(RideRouteResult arg0, int arg1) {

        }

        @Override
        public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {

        }
    };
    /**
     * Runs when the reverse geocode started at status 5 replies. It stores the address with
     * whatever position is current at reply time, then requests a driving route from the order's
     * origin to the driver's recorded position.
     */
    LocationHelper.GeocodeCallback geocodeCallback = new LocationHelper.GeocodeCallback() {

        @Override
        public void onGeocodeResult(String address, String detail) {
            AddressInfo addressInfo = new AddressInfo();
            addressInfo.setAddress(address);
            addressInfo.setDetail(StringUtils.nullToEmpty(detail));
            addressInfo.setLat(currentLatLng.latitude);
            addressInfo.setLng(currentLatLng.longitude);
            DriverOngoingNaviFragment.this.addressInfo = addressInfo;
            RouteSearch routeSearch = new RouteSearch(getContext());
            routeSearch.setRouteSearchListener(routeSearchListener);

            LatLng origin = convertLatLng(orderInfo.getOriginLL());
            LatLonPoint start = new LatLonPoint(origin.latitude, origin.longitude);
            LatLng carLatLng = convertLatLng(orderInfo.getDriverPosition());
            LatLonPoint end = new LatLonPoint(carLatLng.latitude, carLatLng.longitude);

            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);
            // Mode 0, with no waypoints, no avoid areas and an empty avoid road.
            RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");
            routeSearch.calculateDriveRouteAsyn(driveRouteQuery);
        }
    };

    /**
     * Needs rootView already inflated. It wires each clickable view to onClick and the slide
     * button to onSlideConfirmed and onSlideIncomplete, then loads the order and the cancel
     * reasons.
     */
    private void initViews() {
        viewHolder = new DriverOngoingOrderHolder(rootView);
        viewHolder.topLeftImage.setOnClickListener(this);
        viewHolder.mainStatusText.setOnClickListener(this);
        viewHolder.secondButton.setOnClickListener(this);
        viewHolder.relocateButton.setOnClickListener(this);
        viewHolder.directionButton.setOnClickListener(this);
        viewHolder.phoneButton.setOnClickListener(this);
        viewHolder.topRightText.setOnClickListener(this);
        rootView.findViewById(R.id.call_phone).setOnClickListener(this);
        viewHolder.headerLeftButton.setOnClickListener(this);
        viewHolder.slideButton.setOnSlideListner(this);
        viewHolder.policeButton.setOnClickListener(this);
        StatusBarUtils.fitStatusBar(rootView.findViewById(R.id.layHeader), true);
        StatusBarUtils.fitStatusBar(viewHolder.topRightText, true);
        StatusBarUtils.fitStatusBar(viewHolder.topLeftImage, true);

        // The field must be set before updateOrderUi runs, because status visibility there reads
        // this field rather than the argument.
        orderInfo = orderListener.getOrderInfo();
        updateOrderUi(orderInfo);
        cancelDialog = new CancelReasonAdapter(baseAty);
        List<String> reasons = Arrays.asList(getResources().getStringArray(R.array.reason_cancel));
        cancelDialog.setData(reasons);
    }


    /**
     * 初始化位置管理器
     */
    private void initLocationManager() {
        // Starts location only when no fix exists yet, so an existing location session is not
        // restarted.
        if (DriverLocationUtils.getInstance().getLastLocation() == null) {
            DriverLocationUtils.getInstance().startLocation();
        }
    }

    private void refreshOrderInfo() {
        AddressBean.AddressData origin = orderInfo.getOrigin();
        // A missing origin or destination shows an empty line instead of null.
        String addr = origin == null ? "" : StringUtils.nullToEmpty(origin.getAddress());
        viewHolder.secondaryText.setText(addr);

        AddressBean.AddressData dest = orderInfo.getDest();
        addr = dest == null ? "" : StringUtils.nullToEmpty(dest.getAddress());
        viewHolder.tertiaryText.setText(addr);

        if (!TextUtils.isEmpty(orderInfo.getPassPhone())) {
            // substring(7) keeps everything after the seventh character, so an 11-character mobile
            // number shows only its last four characters.
            viewHolder.phoneEndNumber.setText("尾号" + orderInfo.getPassPhone().substring(7));
        }
    }


    /**
     * Posts a request tagged passengerSeekHelp with the order id, the driver's mobile under the
     * passengerMobile key, the last address held by DriverLocationUtils, and type 0.
     */
    public void sendSeekHelp(){
        HashMap<String, String> requestParam = new HashMap<>();
        requestParam.put("orderId", orderInfo.getId());
        requestParam.put("passengerMobile", DriverSession.getInstance().getDriverInfo().getMobile());
        requestParam.put("position", DriverLocationUtils.getInstance().address);
        requestParam.put("type", String.valueOf(0));
        request("passengerSeekHelp", ApiUrls.getPassengerSeekHelpUrl(), HttpMethod.POST, ApiResponse.class,
                requestParam, true);
    }

    /**
     * The AMap option hands navigation to GPSNaviActivity and finishes this activity; the other
     * option opens an installed map app by URI with the order's origin and destination.
     */
    public void showNaviMapChooser() {
        MapChooserDialog mapChooserDialog = new MapChooserDialog(getActivity(), R.layout.show_map_list_windows_layout);
        mapChooserDialog.show(getActivity());
        mapChooserDialog.setListener(v -> {
            switch (v.getId()) {
                case R.id.gode_map:
                    // Without dest, GPSNaviActivity routes to the pickup and asks for a destination.
                    AddressInfo addressInfo = null;
                    if (dest != null) {
                        addressInfo = new AddressInfo();
                        addressInfo.setLat(dest.getLat());
                        addressInfo.setLng(dest.getLng());
                    }
                    // Clears the map and tears down the shared AMapNavi before GPSNaviActivity
                    // starts its own navigation; finish() then closes this screen.
                    aMap.clear(true);
                    if(null != aMapNavi) {
                        aMapNavi.stopNavi();
                        AMapNavi.destroy();
                    }
                    GPSNaviActivity.start(baseAty, orderInfo.getId(), addressInfo);
                    getActivity().finish();
                    break;
                case R.id.baidu_map:
                    // The package is checked first, because a VIEW intent with no installed
                    // handler would make startActivity throw.
                    if (AppInstallUtils.isInstalled(getContext(), "com.baidu.BaiduMap")) {
                        // Origin and destination are each given as latitude,longitude plus a
                        // display name, with driving mode.
                        Uri uri = Uri.parse("baidumap://map/direction?origin=latlng:" + orderInfo.getOriginLL().latitude + "," + orderInfo.getOriginLL().longitude +
                                "|name:" + orderInfo.getStartAddr() + "&destination=latlng:" + orderInfo.getDestLL().latitude + "," + orderInfo.getDestLL().longitude +
                                "|name:" + orderInfo.getEndAddr() + "&mode=driving");
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        getActivity().startActivity(intent);
                    } else {
                        showToast("请先安装百度地图");
                    }
                    break;
            }
        });
    }


    @Override
    public void onCalculateRouteSuccess(int[] ids) {
        // Each successful calculateRoute ends here, so every computed route turns straight into
        // live guidance.
        super.onCalculateRouteSuccess(ids);
        // GPS navigation mode
        aMapNavi.startNavi(1);
    }

    /**
     * Dispatches on the clicked view id. Both status buttons advance the order through
     * handleOrderStatus, except at status 5, where they start a payment step instead.
     */
    @Override
    public void onClick(View view) {
        // This raw-id branch at status 5 starts online payment for order type 2 and otherwise asks
        // for the fee; at any other status it advances the order.
        if (view.getId() == 2131297293) {
            int newStatus = orderListener.getOrderStatus();
            if (newStatus == 5) {
                viewHolder.updateStatusVisibility(orderInfo);
                if (orderListener.getOrderInfo().getOrderType() == 2) {
                    orderListener.handleAction("onlinePayOrder", null);
                } else {
                    com.cynemex.base.utils.DialogUtils.showInputDialog(getActivity(), com.cynemex.base.R.string.str_fee,
                            new com.cynemex.base.ActionListener() {

                                @Override
                                public void onDialogAction(String event, Object message) {
                                    // The input dialog passes the typed text as the event string.
                                    // Empty or non-positive input is rejected; for example "0" and
                                    // "abc" both count as 0 through parseFee.
                                    String num = event;
                                    if (num.equals("")) {
                                        ToastUtils.getInstance().show("请输入正确金额");
                                    } else if (parseFee(num) > 0) {
                                        HashMap<String, String> requestParam = new HashMap<String, String>();
                                        requestParam.put("token", SpUtil.getInstance().getToken());
                                        requestParam.put("orderId", orderListener.getOrderId());
                                        requestParam.put("fee", num);
                                        // Success for the ENDTRIP tag is handled in
                                        // onRequestSuccess, which then starts online payment.
                                        sendRequest("ENDTRIP", ApiUrls.getOffCarMessageUrl(),
                                                HttpMethod.POST, CarOffBean.class, requestParam);
                                    } else {
                                        ToastUtils.getInstance().show("请输入正确金额");
                                    }
                                }
                            });
                }
            } else {
                handleOrderStatus(newStatus);
            }

        } else if (view.getId() == R.id.tvBtn2) {
            int newStatus = orderListener.getOrderStatus();
            // At status 5 this button confirms cash receipt instead of advancing the status.
            if (newStatus == 5) {
                com.cynemex.base.utils.DialogUtils.showConfirmDialog(getActivity(), R.string.comfirm_receive_money, new View.OnClickListener() {

                    public void onClick(View view) {
                        orderListener.handleAction("cashPayOrder", null);
                    }
                });
            } else {
                handleOrderStatus(newStatus);
            }
        } else if (view.getId() == R.id.imgRelocation) {
            // Puts the navigation camera back into lock mode following the car after the driver
            // has moved the map.
            naviView.recoverLockMode();
        } else if (view.getId() == R.id.imgDirection) {
            showNaviMapChooser();
        } else if (view.getId() == R.id.imgPhone) {
            String phone = orderListener.getOrderInfo().getPassPhone();
            if (TextUtils.isEmpty(phone)) {
                showToast("未获取到乘客电话");
                return;
            }
            PhoneUtils.call(baseAty, phone);
        } else if (view.getId() == R.id.imgTopLeft) {
            goBack();
        } else if (view.getId() == R.id.tvTopRight) {
            CommonDialogs.showCancelNoticeDialog(baseAty, cancelListener);
        } else if (view.getId() == 2131296413) {
            // Another raw view id; the call is placed through HttpUtil using the order itself
            // rather than a number.
            HttpUtil.getInstance().makeCall(getActivity(), orderInfo, null);
        } else if (view.getId() == R.id.header_left_btn) {
            goBack();
        } else if (view.getId() == R.id.pilice_btn) {
            // dial the police
            PhoneUtils.dial(getContext(),"110");
            // The help request is posted right after the dial intent, whether or not the call goes
            // through.
            sendSeekHelp();
        }
    }

    /**
     * Parses the entered fee; input that is not a number counts as 0.
     */
    private static double parseFee(String num) {
        // For example "12.5" returns 12.5, while "12,5" throws inside and returns 0, which the fee
        // dialog rejects.
        try {
            return Double.parseDouble(num);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflating with a null parent means the layout root's params are not resolved against any
        // container.
        rootView = inflater.inflate(R.layout.frg_driver_ongoing, null);
        initViews();
        // Everything registered here is undone in onDestroyView, and the two lists must stay
        // paired.
        OrderManager.getInstance().addListener(this);
        DriverLocationUtils.getInstance().addListener(locationListener);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("location_in_background");        //只有持有相同的action的发送者发送的广播接收者才能收到广播。
        // From API 33 a receiver registered at runtime can pass RECEIVER_NOT_EXPORTED, which keeps
        // broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            baseAty.registerReceiver(locationReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            baseAty.registerReceiver(locationReceiver, intentFilter);
        }
        // initNaviView needs viewHolder.mapContainer, so it must follow initViews.
        initNaviView(savedInstanceState);
        // Set for the lifetime of this view and cleared again in onDestroyView.
        MyReceiver.isProcessingOrder = true;
        refreshOrderInfo();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MyReceiver.isProcessingOrder = false;
        // A single try covers every removal, so an exception logs a message and skips the removals
        // after the one that failed.
        try {
            DriverLocationUtils.getInstance().removeListener(locationListener);
            OrderManager.getInstance().removeListener(this);
            baseAty.unregisterReceiver(locationReceiver);
            viewHolder.handler = null;
            // Pairs with addAMapNaviListener in onResume.
            aMapNavi.removeAMapNaviListener(this);
        } catch (Exception e) {
            LogUtils2.e(TAG5,TAG5+" --- " + "onDestroyView出现异常！");
        }
    }

    @Override
    public void onInitNaviSuccess() {
        super.onInitNaviSuccess();
        // At statuses 2 and 3 the route runs from the driver to the pickup point and a passenger
        // marker is added; at any other status the route runs from pickup to destination.
        if (orderInfo.getStatus().intValue() == 2
                || orderInfo.getStatus().intValue() == 3) {
            calculateRoute(orderInfo.getDriver().getLocation(), orderInfo.getOriginLL());
            passengerMarker = aMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.public_icon_positation_p)))
                    .infoWindowEnable(false));
            LatLng latLng = convertLatLng(orderInfo.getPassengerPosition());
            passengerMarker.setPosition(latLng);
        } else {
            calculateRoute(orderInfo.getOriginLL(), orderInfo.getDestLL());
        }
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
        super.onLocationChange(location);
        // A null fix only shows a toast, and navigation carries on.
        if (location == null) {
            ToastUtils.getInstance().show("定位出现异常");
            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The instance is fetched again on each resume, and the listener is attached to it here.
        aMapNavi = AMapNavi.getInstance(getContext().getApplicationContext());
        aMapNavi.addAMapNaviListener(this);
    }

    @Override
    public void onSlideConfirmed() {
        // Uses the same transition table as the buttons but has no status-5 payment step, so
        // status 5 reaches the default branch.
        int newStatus = orderListener.getOrderStatus();
        handleOrderStatus(newStatus);
    }

    @Override
    public void onSlideIncomplete() {
        Toast.makeText(getContext(), "未完成滑动", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyError(String orderId, String s) {
        // Acts only on events for this screen's order id; events for other orders are ignored.
        if (orderListener.getOrderId().equals(orderId)) {
            DialogUtils.showOrderCanceledDialog(baseAty, this, StringUtils.nullToEmpty(s));
            SpeechUtils.speak(baseAty, R.string.report_order_canceled);
        }
    }

    @Override
    public void notifyStatusWithDetail(String orderId, String detail) {
        if (orderListener.getOrderId().equals(orderId)) {
            com.cynemex.drivercommon.util.DialogUtils.showCloseDialog(baseAty, this, detail);
            SpeechUtils.speak(baseAty, R.string.report_order_closed);
        }
    }

    private void handleOrderStatus(int newStatus) {
        // Asks orderListener for the next status: 2 to 3, 3 to 4, 4 to 5. Any other value shows an
        // error toast and ends the order.
        switch (newStatus) {
            case 2:
                orderListener.handleAction("CHANGE_STATUS", 3);
                break;
            case 3:
                orderListener.handleAction("CHANGE_STATUS", 4);
                break;
            case 4:
                orderListener.handleAction("CHANGE_STATUS", 5);
                break;
            default:
                showToast("订单状态异常！");
                finishOrder();
                break;
        }
    }

    /**
     * @param status
     */
    private void showArriveTip(int status) {
        // Status 2 gives no tip, 3 plays the arrive_start sound, 4 speaks a pickup line, and 5
        // speaks arrival at the destination.
        String tip = "到达终点";
        String tip2 = "";
        switch (status) {
            case 2:
                break;
            case 3:
                SoundUtil.getInstance().playSound(R.raw.arrive_start);
                break;
            case 4:
                tip2 = "已接到乘客";
                // An exception anywhere in the dest or origin chain is swallowed, so tip2 keeps
                // the plain pickup line.
                try {
                    // An origin equal to the destination, or an empty destination, leaves the trip
                    // end unknown, so the driver is asked to confirm it with the passenger.
                    if (orderInfo.getDest().getAddress().equals(orderInfo.getOrigin().getAddress())
                            || orderInfo.getDest().getAddress().equals("")) {
                        tip2 = "已接到乘客，请和乘客确认目的地";
                    } else {
                        tip2 = "已接到乘客，现在前往" + orderListener.getOrderInfo().getDest()
                                .getAddress();
                    }
                } catch (Exception e) {

                }

                SpeechUtils.speak(baseAty, tip2);
                break;
            case 5:
                // If getDest() is null the exception is swallowed and tip stays the bare arrival
                // text.
                try {
                    tip = "到达终点" + orderListener.getOrderInfo().getDest()
                            .getAddress() + "，您可继续接单了";
                } catch (Exception e) {

                }
                SpeechUtils.speak(baseAty, tip);
                break;
            default:
                break;
        }
    }

    /**
     * The status is written, and then the change is sent through onEventReceived. That call
     * plays the tip, reroutes and refreshes the views for the new status.
     */
    public void updateOrderStatus(int newStatus) {
        OrderInfo oi = orderListener.getOrderInfo();
        oi.setStatus(newStatus);
        orderListener.setOrderInfo(oi);
        onEventReceived("CHANGE_STATUS", newStatus);
    }

    private void initNaviView(Bundle savedInstanceState) {
        // The navigation view is placed into mapContainer and gets savedInstanceState. aMap comes
        // from this view, so map calls elsewhere need this method to have run first.
        naviView = NaviViewUtil.addNaviView(baseAty, viewHolder.mapContainer);
        naviView.onCreate(savedInstanceState);
        naviView.setAMapNaviViewListener(this);
        naviView.setTrafficLine(true);

        naviViewOptions.setTilt(0);
        naviViewOptions.setCameraInfoUpdateEnabled(false);
        naviViewOptions.setLeaderLineEnabled(-1);
        // The car icon is scaled by 2 on both axes through BitmapScaler.
        naviViewOptions.setCarBitmap(BitmapScaler.scale(BitmapFactory.decodeResource(getResources(), R.drawable.map_car),
                2.0f, 2.0f));
        naviViewOptions.setStartPointBitmap(BitmapFactory.decodeResource(getResources(), R
                .drawable.public_icon_location_big_a));
        naviViewOptions.setEndPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable
                .public_icon_location_big_b));
        // Hides the SDK's own navigation layout so the fragment's views show over the map.
        naviViewOptions.setLayoutVisible(false);
        naviViewOptions.setScreenAlwaysBright(true);
        naviViewOptions.setSettingMenuEnabled(false);
        naviViewOptions.setTrafficBarEnabled(false);
        naviViewOptions.setTrafficInfoUpdateEnabled(false);

        naviView.setViewOptions(naviViewOptions);
        aMap = naviView.getMap();
        // The initial camera target is a fixed coordinate, passed through convertLatLng like the
        // order points.
        LatLng latLng = convertLatLng(new LatLng(22.81781, 108.373451));
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
    }

    private void updateOrderUi(OrderInfo orderInfo) {
        // Binds the passed order, but status visibility uses the field; onOrderChanged sets the
        // field first, so both are the same there.
        if (viewHolder != null) {
            viewHolder.bindOrder(orderInfo);
            viewHolder.updateStatusVisibility(DriverOngoingNaviFragment.this.orderInfo);
        }
        // saveAddress caches origin and dest only when both are present.
        if (orderInfo != null) {
            saveAddress(orderInfo.getOrigin(), orderInfo.getDest());
        }

        LatLng latLng = null;
        // passengerMarker exists only after onInitNaviSuccess, so earlier calls skip the marker.
        if (passengerMarker != null) {
            latLng = convertLatLng(orderInfo.getPassengerPosition());
            passengerMarker.setPosition(latLng);
        }
    }

    @Override
    public void onEventReceived(String event, Object message) {
        super.onEventReceived(event, message);
        // Order of steps: reroute for the new status, speak the tip, refresh visibility, then
        // finish the order when updateStatusView returns true.
        if ("CHANGE_STATUS".equals(event)) {
            // The message must be an Integer; unboxing fails for any other type.
            int newStatus = (int) message;
            switch (newStatus) {
                case 2:
                    calculateRoute(orderInfo.getDriver().getLocation(), orderInfo.getOriginLL());
                    break;
                case 3:
                    if (!navigationStarted) {
                        calculateRoute(orderInfo.getDriver().getLocation(), orderInfo.getOriginLL());
                    }
                    break;
                case 4:
                    calculateRoute(orderInfo.getOriginLL(), orderInfo.getDestLL());
                    break;
                case 5:
                    aMapNavi.stopNavi();
                    // Reverse geocoding runs only for a fix whose latitude and longitude are both
                    // above zero; a missing fix or a 0,0 position skips the address step.
                    if (currentLatLng != null && currentLatLng.latitude > 0 && currentLatLng.longitude > 0) {
                        LatLng latLng = new LatLng(currentLatLng.latitude, currentLatLng.longitude);
                        LocationHelper.getInstance().reverseGeocode(latLng, geocodeCallback);
                    }
                    break;
                default:
                    break;
            }
            showArriveTip(newStatus);
            viewHolder.updateStatusVisibility(orderInfo);
            if (viewHolder.updateStatusView(newStatus)) {
                finishOrder();
            }
        }
    }

    /**
     * Filled by saveAddress; the AMap option in showNaviMapChooser passes dest on to
     * GPSNaviActivity.
     */
    private AddressBean.AddressData origin;

    private AddressBean.AddressData dest;

    private void saveAddress(AddressBean.AddressData origin,AddressBean.AddressData dest){
        // Keeps the previous pair when either side is missing, so origin and dest always change
        // together.
        if(origin == null || dest == null){
            LogUtils2.e(TAG5,TAG5+" --- " + "出发地或目的地地址为空！");
            return;
        }
        this.origin = origin;
        this.dest = dest;
    }

    @Override
    public void onDialogAction(String event, Object message) {
        com.cynemex.base.utils.DialogUtils.dismiss();
        if ("COMPLAINT".equals(event)) {
            OrderUtils.openComplaint(baseAty, orderListener.getOrderId());
            // goBack runs 600 ms later, after the complaint screen has been launched.
            new Handler().postDelayed(() -> goBack(), 600);
        } else if ("REPORT".equals(event)) {
            PhoneUtils.call(baseAty, (String) message);
            new Handler().postDelayed(() -> goBack(), 600);
        } else if ("IGNORE".equals(event)) {
            goBack();
        }
    }

    @Override
    public void onOrderChanged(OrderInfo newOrder) {
        super.onOrderChanged(newOrder);
        // The field is replaced before both refreshes because they read it.
        orderInfo = newOrder;
        refreshOrderInfo();
        updateOrderUi(orderInfo);
    }

    private void calculateRoute(LatLng start, LatLng end) {
        // The previous start and end lists are replaced, both points pass through convertLatLng,
        // and no waypoints are used.
        startPoints.clear();
        endPoints.clear();

        addNaviLatLng(convertLatLng(start), startPoints);
        addNaviLatLng(convertLatLng(end), endPoints);
        ArrayList<NaviLatLng> midPoints = new ArrayList<NaviLatLng>();
        // Skipped while the fragment is detached, because getResources() needs a host activity.
        if (isAdded()) {
            naviViewOptions.setStartPointBitmap(BitmapFactory.decodeResource(getResources(), R
                    .drawable.public_icon_location_big_a));
            naviViewOptions.setEndPointBitmap(BitmapFactory.decodeResource(getResources(), R
                    .drawable.public_icon_location_big_b));
            // On the way to pickup the start icon is blank and the pickup point gets the A icon as
            // the route end; later routes show A at the start and B at the end.
            if (orderInfo.getStatus().intValue() == 2
                    || orderInfo.getStatus().intValue() == 3) {
                naviViewOptions.setStartPointBitmap(BitmapFactory.decodeResource(getResources(), R
                        .drawable.blank));
                naviViewOptions.setEndPointBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.public_icon_location_big_a));
            }
            naviView.setViewOptions(naviViewOptions);
            // Success is reported to onCalculateRouteSuccess, which starts navigation.
            aMapNavi.calculateDriveRoute(startPoints, endPoints, midPoints, 0);
        }
    }

    @Override
    public void onReset() {

    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void notifyStatus(String status) {
        // Maps pushed codes: 103 to status 3, 104 to status 4, and 105 to status 5, or to cash
        // payment when the order source is 2. Codes 666 and 206 leave the screen, and any other
        // code is ignored.
        switch (status) {
            case "103":
                updateOrderStatus(3);
                break;
            case "104":
                updateOrderStatus(4);
                break;
            case "666":
                goBack();
                break;
            case "105":
                if (orderListener.getOrderInfo().getSource() == 2) {
                    orderListener.handleAction("cashPayOrder", null);
                } else {
                    updateOrderStatus(5);
                }
                break;
            case "206":
                goBack();
                break;
        }
    }

    @Override
    public void onRequestSuccess(ApiResponse data, HttpResponse
            response) {
        super.onRequestSuccess(data, response);
        // Only ENDTRIP has a follow-up here: once the fee is accepted, online payment begins.
        if ("ENDTRIP".equals(data.getRequestTag())) {
            orderListener.handleAction("onlinePayOrder", null);
        }
    }

    /**
     * Takes the LatLng stored under LOCLATLNG in the PARAMS bundle of the location_in_background
     * broadcast into currentLatLng. A missing bundle or point leaves the old value in place.
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("location_in_background".equals(intent.getAction())) {
                Bundle bundle = intent.getBundleExtra("PARAMS");
                if (bundle == null) {
                    return;
                }
                LatLng latLng = bundle.getParcelable("LOCLATLNG");
                if (latLng != null) {
                    currentLatLng  = latLng;
                }
            }
        }
    };
}
