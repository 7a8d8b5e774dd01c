/*
 * Runs the driver's screen for an order in progress, moving it through status 2 (heading to the
 * pickup), 3, 4 (passenger on board) and 5 (trip ended, payment). Status changes come from the
 * driver's button clicks through advanceStatus and from pushed codes through onPushStatus;
 * setOrderStatus writes the new status into orderManager's order and then replays it through
 * onStatusEvent so the view holder can redraw. The last Amap location fix is kept in
 * currentLocation; on drop-off it is reverse-geocoded into changedAddress, which the driving-route
 * callback later sends for pricing. Route results draw an overlay whose markers depend on the
 * status. Server replies come back through onRequestResult, keyed by request tag.
 */
package com.cynemex.driver.module.order;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import map.overlay.OverlayBase;
import map.overlay.RouteOverlay;

import com.amap.api.maps.model.LatLng;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.cynemex.base.ActionCallback;
import com.cynemex.base.http.BaseResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.RequestError;
import com.cynemex.base.http.RequestParams;
import com.cynemex.base.message.MessageUtils;
import com.cynemex.base.utils.DialogUtils;
import com.cynemex.base.utils.GeoHelper;
import com.cynemex.base.utils.LogUtils;
import com.cynemex.base.utils.PhoneUtils;
import com.cynemex.base.utils.StringUtils;
import com.cynemex.base.utils.UserManager;
import com.cynemex.driver.R;
import com.cynemex.driver.helper.CancelReportHelper;
import com.cynemex.driver.helper.DriverDialogs;
import com.cynemex.driver.helper.DriverEventListener;
import com.cynemex.driver.helper.DriverEventManager;
import com.cynemex.driver.view.OrderStatusEvent;
import com.cynemex.taxicommon.NaviCallback;
import com.cynemex.taxicommon.config.ApiUrls;
import com.cynemex.taxicommon.utils.ComplaintLauncher;
import com.cynemex.taxicommon.utils.LocationHelper;
import com.cynemex.taxicommon.utils.MapNavigator;
import com.cynemex.taxicommon.utils.OrderDialogHelper;
import com.cynemex.taxicommon.utils.SoundPlayer;
import com.cynemex.taxicommon.data.bean.AddressBean;
import com.cynemex.taxicommon.data.bean.CarOffBean;
import com.cynemex.taxicommon.data.entity.AddressInfo;
import com.cynemex.taxicommon.data.entity.OnGoingSpecialOrderInfo;
import com.cynemex.taxicommon.data.entity.OrderInfo;
import com.cynemex.taxicommon.module.order.MyOrderFrg;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 司机端订单执行中界面
 */
public class DriverOnekeyOngoingFrg extends MyOrderFrg implements OnGetRoutePlanResultListener, ActionCallback,DriverEventListener,
        NaviCallback {

    /**
     * Holds the order views; onClick is wired to its buttons, and it is given the refresh handler
     * in initViews.
     */
    OrderViewHolder orderView;

    MapView mapView;

    MarkerManager markerManager;

    /**
     * Pin images decoded in initViews and recycled in onDestroyView.
     */
    Bitmap startBitmap, endBitmap;

    /**
     * Local copy of the order, replaced by onOrderUpdated; the navigation, route and
     * status-message code reads it rather than orderManager's order.
     */
    private OrderInfo orderInfo;
    /**
     * Filled only when the navigation button is pressed.
     */
    private AddressBean.AddressData originAddress, destinationAddress;

    ReasonAdapter reasonAdapter;

    /**
     * Drop-off point built by geocodeCallback from currentLocation; the status-5 route result
     * sends it as the new destination.
     */
    AddressInfo changedAddress;

    /**
     * Length in meters of the last drawn driving route, reported as the remaining distance by
     * accumulateDistance.
     */
    private double totalDistance;

    /**
     * Created on the first qualifying fix in accumulateDistance and reused after that, so the
     * running distance keeps adding up.
     */
    private OnGoingSpecialOrderInfo specialOrderInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and the order binding must exist before the listeners are added, because callbacks
        // such as onPushStatus and onStatusEvent read orderView and mapView.
        rootView = inflater.inflate(R.layout.frg_driver_ongoing, null);
        initViews();
        // Registers this fragment for driver events; onDestroyView unregisters it.
        DriverEventManager.getInstance().register(this);
        LocationHelper.getInstance().addCallback(locationListener);
        initRouteSearch();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All clean-up steps share one try block, so they run in order and the first exception
        // ends the sequence with only a log line.
        try {
            LocationHelper.getInstance().removeCallback(locationListener);
            DriverEventManager.getInstance().unregister(this);
            // Taking the handler back from the view holder and removing the pending
            // refreshRunnable stops any scheduled refresh after the view is gone.
            orderView.handler = null;
            handler.removeCallbacks(refreshRunnable);
            mapView.onDestroy();
            startBitmap.recycle();
            endBitmap.recycle();
        } catch (Exception e) {
            LogUtils.e("DriverOngoingFrg --- onDestroyView出现异常！");
        }
    }


    /**
     * Builds the view holder, map and icons, then binds the order currently held by orderManager.
     */
    private void initViews() {
        orderView = new OrderViewHolder(rootView);
        // Every clickable view is routed to this fragment's onClick, which branches on the view
        // id.
        orderView.tvBtn2.setOnClickListener(this);
        orderView.tvBtn.setOnClickListener(this);
        orderView.imgRelocation.setOnClickListener(this);
        orderView.imgDirection.setOnClickListener(this);
        orderView.imgPhone.setOnClickListener(this);
        orderView.imgTopLeft.setOnClickListener(this);
        orderView.tvTopRight.setOnClickListener(this);
        // Message 115 sent to this handler schedules the next order refresh; see handleMessage.
        orderView.handler = handler;

        mapView = MapNavigator.createMapView(context, orderView.mapContainer);
        markerManager = new MarkerManager(mapView);

        startBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.public_icon_location_big_a);
        endBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.public_icon_location_big_b);

        // The order is taken from orderManager once here; later copies arrive through
        // onOrderUpdated.
        orderInfo = orderManager.getOrder();
        refreshOrder(orderInfo);

        reasonAdapter = new ReasonAdapter(context);
        // The cancel reasons come from a string array resource; the adapter's selection is read
        // again when a cancellation is confirmed.
        List<String> cancelReasons = Arrays.asList(getResources().getStringArray(R.array.reason_cancel));
        reasonAdapter.setData(cancelReasons);
    }

    @Override
    public void onOrderUpdated(OrderInfo orderInfo) {
        // The field is set before super is called, so any overridden step run by super already
        // sees the new order.
        this.orderInfo = orderInfo;
        super.onOrderUpdated(orderInfo);
        refreshOrder(orderInfo);
    }

    @Override
    public void onStatusEvent(String status, Object object) {
        super.onStatusEvent(status, object);
        // setOrderStatus also calls this directly, with the new status as an Integer in object;
        // refreshPage runs only when the view holder reports a change.
        if ("CHANGE_STATUS".equals(status)) {
            int statusInt = (Integer) object;
            if (orderView.updateStatus(statusInt)) {
                refreshPage();
            }
        }
    }

    /**
     * Does nothing if the views are not built yet.
     */
    private void refreshOrder(OrderInfo order) {
        if (orderView != null) {
            orderView.bindOrder(order);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Status 5 means the trip has ended: order type 2 pays online at once; other orders first
        // ask for the fee and send ENDTRIP, whose successful reply starts online payment in
        // onRequestResult.
        if (i == R.id.tvBtn2) {
            int status = orderManager.getOrderStatus();
            if (status == 5) {
                if (orderManager.getOrder().getOrderType() == 2) {
                    orderManager.doAction("onlinePayOrder", null);
                } else {
                    DialogUtils.showInputDialog(getActivity(), R.string.str_fee, new ActionCallback() {

                        @Override
                        public void onDialogAction(String action, Object object) {
                            // A cancelled or empty input sends nothing; the entered text goes into
                            // the request parameters as it was typed.
                            if (!TextUtils.isEmpty(action)) {
                                String distance = action;
                                Map<String, String> param = new HashMap<String, String>();
                                param.put("token", UserManager.getInstance().getToken());
                                param.put("orderId", orderManager.getOrderId());
                                param.put("", distance);
                                sendRequest("ENDTRIP", ApiUrls.endTripUrl(), HttpMethod.POST, CarOffBean.class,
                                        param);
                            }
                        }
                    });
                }
            } else {
                advanceStatus(status);
            }
        } else if (i == R.id.tvBtn) {
            // At status 5 this button records cash payment after a confirmation; at any other
            // status it advances the status like tvBtn2.
            int status = orderManager.getOrderStatus();
            if (status == 5) {
                DialogUtils.showConfirmDialog(getActivity(), R.string.comfirm_receive_money, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        orderManager.doAction("cashPayOrder", null);
                    }
                });
            } else {
                advanceStatus(status);
            }
        } else if (i == R.id.imgRelocation) {
            relocate();

        } else if (i == R.id.imgDirection) {
            // 打开导航
            originAddress = orderInfo.getOrigin();
            destinationAddress = orderInfo.getDest();
            // At status 2 navigation runs from the driver's position to the pickup point; at every
            // other status it runs from the pickup point to the destination.
            if (orderInfo.getStatus() == 2) {
                MapNavigator.navigate(getContext(), new com.baidu.mapapi.model.LatLng(orderInfo.getDriver().getLat(), orderInfo.getDriver()
                        .getLng()), "", new com.baidu.mapapi.model.LatLng(originAddress.getLat(), originAddress.getLng()), originAddress.getAddress());
            } else {
                MapNavigator.navigate(getContext(), new com.baidu.mapapi.model.LatLng(originAddress.getLat(),
                        originAddress.getLng()), originAddress.getAddress(), new com.baidu.mapapi.model.LatLng(
                        destinationAddress.getLat(), destinationAddress.getLng()), destinationAddress.getAddress());
            }
        } else if (i == R.id.imgPhone) {
            // 打开拨号界面
            String phone = orderManager.getOrder().getPassPhone();
            if (TextUtils.isEmpty(phone)) {
                showToast("未获取到乘客电话");
            } else {
                PhoneUtils.dial(context, phone);
            }
        } else if (i == R.id.imgTopLeft) {
            closeFragment();
        } else if (i == R.id.tvTopRight) {
            DriverDialogs.showMenuDialog(context, actionCallback);
        }
    }

    /**
     * Moves the order one step forward by asking orderManager for the next status, for example 3
     * becomes 4; the view is not touched here but updates when the change comes back.
     */
    private void advanceStatus(int status) {
        switch (status) {
            case 2:
                // The navigation button is hidden once the driver reports arrival at the pickup
                // point.
                orderView.imgDirection.setVisibility(View.GONE);
                orderManager.doAction("CHANGE_STATUS", 3);
                break;
            case 3:
                orderManager.doAction("CHANGE_STATUS", 4);
                break;
            case 4:
                orderManager.doAction("CHANGE_STATUS", 5);
                break;

            // Statuses outside 2 to 4 only show a toast and refresh the page.
            default:
                showToast("");
                refreshPage();
                break;
        }
    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }

    @Override
    public void onEmptyCallback() {

    }

    /**
     * Handles refresh scheduling on the main thread; message 115 must carry the delay in
     * milliseconds as a Long in obj.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 115:
                    long period = (Long) msg.obj;
                    // 重新启动刷新
                    handler.removeCallbacks(refreshRunnable);
                    handler.postDelayed(refreshRunnable, period);
                    break;
            }
        }
    };

    /**
     * Refreshes once per run and does not repost itself, so another refresh needs another message
     * 115.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (orderManager != null) {
                orderManager.refresh();
            }
        }
    };

    /**
     * Copies each Amap fix's latitude and longitude unchanged into a Baidu LatLng.
     */
    LocationHelper.LocationCallback locationListener = new LocationHelper.LocationCallback() {

        @Override
        public void onLocationChanged(LatLng latLng) {
            currentLocation = new com.baidu.mapapi.model.LatLng(latLng.latitude, latLng.longitude);
        }
    };

    /**
     * Null until the first location fix arrives; the geocode callback and pushed code 105 read it.
     */
    com.baidu.mapapi.model.LatLng currentLocation;

    /**
     * Turns the reverse-geocoded drop-off point into changedAddress, using currentLocation for the
     * coordinates, then asks for the route overlay to be updated.
     */
    GeoHelper.GeocodeCallback geocodeCallback = new GeoHelper.GeocodeCallback() {
        @Override
        public void onGeocodeResult(String address, String detail) {
            AddressInfo addressInfo = new AddressInfo();
            addressInfo.setAddress(address);
            addressInfo.setDetail(StringUtils.safeString(detail));
            addressInfo.setLat(currentLocation.latitude);
            addressInfo.setLng(currentLocation.longitude);
            changedAddress = addressInfo;
            updateRouteOverlay(orderInfo, currentLocation);
        }
    };

    /**
     * Puts one pin on the given map at the given stacking level, using the bitmap as its icon.
     */
    private void addMarker(com.baidu.mapapi.model.LatLng center, int level, Bitmap icon, BaiduMap baiduMap) {
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(icon);
        OverlayOptions option = new MarkerOptions().position(center).icon(bitmap).zIndex(level);
        baiduMap.addOverlay(option);
    }

    /**
     * Receives the menu and cancel-dialog actions; CANCEL reopens a dialog with this same
     * callback, so its CANCEL_ORDER choice returns here.
     */
    ActionCallback actionCallback = new ActionCallback() {
        @Override
        public void onDialogAction(String action, Object object) {
            if ("CONTACT".equals(action)) {// 联系乘客
                DialogUtils.dismiss();
                String phone = orderManager.getOrder().getPassPhone();
                if (TextUtils.isEmpty(phone)) {
                    showToast("未获取到乘客电话");
                } else {
                    PhoneUtils.dial(context, phone);
                }
            } else if ("CANCEL".equals(action)) {// 取消按钮
                DialogUtils.dismiss();
                // Clearing the earlier choice means a cancellation needs a fresh reason pick each
                // time.
                reasonAdapter.clearSelection();
                DriverDialogs.showCancelDialog(context, actionCallback, reasonAdapter);

            } else if ("CANCEL_ORDER".equals(action)) {// 确定取消
                // Without a selected reason the dialog stays open and only a toast is shown.
                String reason = reasonAdapter.getSelectedReason();
                if (TextUtils.isEmpty(reason)) {
                    showToast("");
                } else {
                    DialogUtils.dismiss();
                    orderManager.doAction("CANCEL_ORDER", reason);
                }
            } else if ("REPORT".equals(action)) {// 拨打电话
                // REPORT passes the number to dial as object.
                String phoneNum = (String) object;
                PhoneUtils.dial(context, phoneNum);

            } else {
                DialogUtils.dismiss();
            }
        }
    };

    @Override
    public void onReportCanceled(String orderId, String msg) {
        // Only reports for the order shown here are handled; this fragment is passed as the dialog
        // callback, so the choice lands in onDialogAction.
        if (orderManager.getOrderId().equals(orderId)) {
            CancelReportHelper.showCanceledDialog(context, this, StringUtils.safeString(msg));
            MessageUtils.showMessageRes(context, R.string.report_order_canceled);
        }
    }

    @Override
    public void onReportClosed(String orderId, String msg) {
        if (orderManager.getOrderId().equals(orderId)) {
            OrderDialogHelper.showClosedDialog(context, this, msg);
            MessageUtils.showMessageRes(context, R.string.report_order_closed);
        }
    }


    /**
     * Handles the choices from the canceled or closed dialogs; any other action only dismisses the
     * dialog.
     */
    @Override
    public void onDialogAction(String action, Object object) {
        DialogUtils.dismiss();
        if ("COMPLAINT".equals(action)) {
            ComplaintLauncher.launch(context, orderManager.getOrderId());

            // The screen closes 600 ms after the complaint page or dialer is started, not
            // immediately.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeFragment();
                }
            }, 600l);
        } else if ("REPORT".equals(action)) {
            PhoneUtils.dial(context, (String) object);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeFragment();
                }
            }, 600l);
        } else if ("IGNORE".equals(action)) {
            // Ignoring closes the screen at once.
            closeFragment();
        }
    }


    /* 地图相关的代码 */

    RoutePlanSearch routePlanSearch;

    /**
     * Last route overlay drawn, also set as the map's marker click listener.
     */
    OverlayBase routeOverlay;

    /**
     * The search must get its listener before refreshRoute, because results arrive through
     * onGetDrivingRouteResult.
     */
    private void initRouteSearch() {
        routePlanSearch = RoutePlanSearch.newInstance();
        routePlanSearch.setOnGetRoutePlanResultListener(this);
        if (orderManager.getOrderStatus() == 2) {
            refreshRoute(orderManager.getOrder());
        }
    }

    private void refreshRoute(OrderInfo order) {
    }

    private void updateRouteOverlay(OrderInfo orderInfo, com.baidu.mapapi.model.LatLng latLng) {
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // A failed or empty result shows a toast; the branches below still read result.error.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            showToast("");
        }
        // An ambiguous address result is left without action.
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
        } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            int status = orderInfo.getStatus();
            // Only the first suggested route line is used.
            DrivingRouteLine routeLine = result.getRouteLines().get(0);
            // At status 5 the route length is sent for pricing with changedAddress as the
            // destination; for example 12345 meters becomes 12.345.
            if (status == 5) {
                // 到达终点，进行路线计价
                double routeDistance = ((double) routeLine.getDistance()) / 1000;
                requestData("CALL_TAXI", ApiUrls.callTaxiUrl(), HttpMethod.POST, BaseResponse.class, new RequestParams.RequestParamsBuilder()
                        .put("orderId", orderInfo.getId())
                        .put("dest", changedAddress.getAddress())
                        .put("destLng", changedAddress.getLng().doubleValue())
                        .put("destLat", changedAddress.getLat().doubleValue())
                        .put("distance", routeDistance).build(), true);

            } else {
                // 更新界面的路线信息
                RouteOverlay routeOverlay;
                // While heading to the pickup (status 2) only the pickup pin is drawn; at other
                // statuses both the A and B pins are drawn.
                if (status == 2) {
                    routeOverlay = new EndOnlyRouteOverlay(mapView.getMap());
                } else {
                    routeOverlay = new StartEndRouteOverlay(mapView.getMap());
                }
                this.routeOverlay = routeOverlay;
                mapView.getMap().setOnMarkerClickListener(routeOverlay);
                try {
                    // Overlay failures are only logged, so the map may stay without a route while
                    // totalDistance has already been updated.
                    totalDistance = (double) routeLine.getDistance();
                    routeOverlay.setRouteLine(routeLine);
                    routeOverlay.addToMap();
                    routeOverlay.zoomToSpan();
                } catch (Exception e) {
                    LogUtils.e("OrderInfoFrg --- onGetDrivingRouteResult出现异常！");
                }
            }
        }
    }

    /**
     * Only driving routes are requested, so the other result callbacks do nothing.
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
    }

    /**
     * 处理推送过来的订单状态
     */
    @Override
    public void onPushStatus(String status) {
        // Pushed codes 103, 104 and 105 move the order to status 3, 4 and 5; codes 206 and 666
        // close the screen; other codes are ignored.
        switch (status) {
            case "103":
                setOrderStatus(3);
                break;
            case "104":// 乘客上车
                setOrderStatus(4);
                // Once the passenger is on board the pickup route and pins are removed from the
                // map.
                clearRouteOverlays();
                break;
            case "105":// 乘客下车
                OrderInfo order = orderManager.getOrder();
                // Orders with source 2 go straight to cash payment without changing the status
                // here; other orders geocode the drop-off point, which feeds changedAddress,
                // before switching to status 5.
                if (order.getSource() == 2) {
                    orderManager.doAction("cashPayOrder", null);
                } else {
                    GeoHelper.getInstance().reverseGeocode(currentLocation, geocodeCallback);
                    markerManager.setMarker((Marker) null);
                    setOrderStatus(5);
                }
                break;
            case "206":
                closeFragment();
                break;
            case "666":
                closeFragment();
                break;
            default:
                break;
        }
    }

    /**
     * 状态的改变
     *
     * @param status
     */
    public void setOrderStatus(int status) {
        // The notice is built from the orderInfo field before the new status is stored; the order
        // is then written back to orderManager and replayed as a CHANGE_STATUS event so the view
        // redraws.
        notifyStatusChange(status);// 改变的文字提示
        OrderInfo order = orderManager.getOrder();
        order.setStatus(status);
        orderManager.setOrder(order);
        onStatusEvent("CHANGE_STATUS", status);
    }

    /**
     * 订单状态改变的文字提示
     *
     * @param status
     */
    private void notifyStatusChange(int status) {
        // Status 3 only plays a sound; status 4 and 5 show a text message and other statuses do
        // nothing.
        String msg = "";
        switch (status) {
            case 3:
                SoundPlayer.getInstance().play(R.raw.arrive_start);
                break;
            case 4:
                // The destination is named only when it is not empty and differs from the pickup
                // address; if the check fails or throws, msg keeps its initial value and is still
                // shown.
                try {
                    if (!orderInfo.getDest().getAddress().equals(orderInfo.getOrigin().getAddress()) && !orderInfo
                            .getDest().getAddress()
                            .equals(""))
                        msg = "已接到乘客，现在前往" + orderManager.getOrder().getDest().getAddress();
                } catch (Exception e) {

                }
                MessageUtils.showMessage(context, msg);
                break;
            case 5:
                // At status 5, when the destination cannot be named, a fixed text saying the trip
                // end was reached is shown instead.
                try {
                    if (!orderInfo.getDest().getAddress().equals(orderInfo.getOrigin().getAddress()) && !orderInfo
                            .getDest().getAddress()
                            .equals(""))
                        msg = orderManager.getOrder().getDest().getAddress() + "，您可继续接单了";
                    else {
                        msg = "已到达终点，您可继续接单了";
                    }
                } catch (Exception e) {
                }
                MessageUtils.showMessage(context, msg);
                break;
            default:
                break;
        }
    }

    /**
     * 清除地图上的路线和标志
     */
    private void clearRouteOverlays() {
        // Removes every overlay from the map and drops the marker held by the marker manager.
        if (mapView != null) {
            mapView.getMap().clear();
            markerManager.setMarker((Marker) null);
        }
    }

    private void relocate() {

    }

    /**
     * Adds up distance traveled for type 2 orders while the passenger is on board (status 4) and
     * posts it; other cases post an event with null data.
     */
    private void accumulateDistance(OrderInfo orderInfo, com.baidu.mapapi.model.LatLng latlng) {
        // 累计移动距离
        if (orderInfo.getOrderType() == 2 && orderInfo.getStatus() == 4) {
            // On the first call the start point equals the current point, so the first step adds 0
            // meters.
            if (specialOrderInfo == null) {
                specialOrderInfo = new OnGoingSpecialOrderInfo();
                specialOrderInfo.setOrderId(Integer.parseInt(orderInfo.getId()));
                specialOrderInfo.setDistance(0.0);
                specialOrderInfo.setLatitude(latlng.latitude);
                specialOrderInfo.setLongitude(latlng.longitude);
                Long currentTimeStamp = System.currentTimeMillis();
                specialOrderInfo.setStartTimeStamp(currentTimeStamp);
            }
            // Distance in meters from the last stored point; for example a fix 50 m away raises
            // the total by 50 and becomes the new stored point.
            double distance = DistanceUtil.getDistance(specialOrderInfo.getLatlng(), latlng);
            if (distance <= 0) {
                distance = 0.0;
            }
            specialOrderInfo.distance = distance + specialOrderInfo.distance;
            long stamp = System.currentTimeMillis() - specialOrderInfo.startTimeStamp;
            specialOrderInfo.setLongitude(latlng.longitude);
            specialOrderInfo.setLatitude(latlng.latitude);
            // The remaining value is the full length of the last drawn route, not reduced by the
            // distance traveled.
            specialOrderInfo.setRemain(totalDistance);

            EventBus.getDefault().post(new OrderStatusEvent(1, specialOrderInfo));
        } else {
            EventBus.getDefault().post(new OrderStatusEvent(1, null));
            // The map's info window is hidden only while the fragment is resumed.
            if (isResumed()) {
                mapView.getMap().hideInfoWindow();
            }
        }
    }

    /**
     * Route overlay with the A pin at the start and the B pin at the end.
     */
    private class StartEndRouteOverlay extends RouteOverlay {

        public StartEndRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.public_icon_location_big_a);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.public_icon_location_big_b);
        }
    }

    /**
     * Route overlay whose start pin is a blank image and whose end pin is the A icon, used while
     * driving to the pickup point.
     */
    private class EndOnlyRouteOverlay extends RouteOverlay {

        public EndOnlyRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.blank);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.public_icon_location_big_a);
        }
    }


    @Override
    public void onRequestResult(BaseResponse response, RequestError requestError) {
        super.onRequestResult(response, requestError);
        // Failed requests and replies with a non-zero error code are ignored after super has
        // handled them.
        if (response == null || response.getErrCode() != 0) return;
        if ("ENDTRIP".equals(response.getRequestTag())) {
             orderManager.doAction("onlinePayOrder", null);
        } else if ("CALL_TAXI".equals(response.getRequestTag())) {
        }
    }

}
