/*
 * Runs the driver's screen for an order in progress: it binds the order to an OrderViewHolder,
 * hosts a map, and turns button taps, dialog results and server codes into presenter actions.
 * Order status moves through 2, 3, 4 and 5. The two action buttons ask the presenter for the next
 * status through advanceStatus, while server codes 103, 104 and 105 apply a status locally through
 * changeStatus. changeStatus announces the status, writes it into the presenter's order and feeds
 * CHANGE_STATUS back through onEvent so the view holder can update and trigger a reload. At status
 * 5 the driver confirms cash or enters a fee, and a successful ENDTRIP request then asks for
 * online payment. Listeners registered in onCreateView and initViews are released in
 * onDestroyView.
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

import overlay.route.OverlayBase;
import overlay.route.RouteOverlay;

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
import com.cynemex.driver.view.SpecialOrderEvent;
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
import com.cynemex.taxicommon.data.entity.OnGoingSpecialOrderInfo;
import com.cynemex.taxicommon.data.entity.OrderInfo;
import com.cynemex.taxicommon.module.order.MyOrderFrg;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment is the click listener for every header and action view, the route-plan result
 * listener, the dialog callback for cancel and close reports, and a registered driver event
 * listener.
 */
public class DriverOngoingFrg extends MyOrderFrg
        implements OnGetRoutePlanResultListener, ActionCallback, DriverEventListener, NaviCallback {

    /**
     * Route overlay whose start and end pins use the A and B location icons. A new one is built
     * for each successful driving result and is also installed as the map's marker click listener.
     */
    private class RouteMarkerOverlay extends RouteOverlay {
        public RouteMarkerOverlay(BaiduMap map) {
            super(map);
        }

        @Override
        public BitmapDescriptor getStartIcon() {
            // Builds a new descriptor from the resource on every call rather than caching one.
            return BitmapDescriptorFactory.fromResource(R.drawable.public_icon_location_big_a);
        }

        @Override
        public BitmapDescriptor getEndIcon() {
            return BitmapDescriptorFactory.fromResource(R.drawable.public_icon_location_big_b);
        }
    }

    MapView mapView;
    /**
     * Holds the overlay drawn for the most recent successful driving route and is replaced on each
     * result.
     */
    OverlayBase routeOverlay;
    RoutePlanSearch routeSearch;
    OrderViewHolder viewHolder;
    /**
     * Decoded once in initViews and recycled in onDestroyView.
     */
    Bitmap startIcon, endIcon;

    /**
     * Latest device position, copied into Baidu's LatLng type. It stays null until the first
     * location callback arrives, and it is the point reverse-geocoded when code 105 comes in.
     */
    com.baidu.mapapi.model.LatLng location;
    /**
     * Drop-off address built by addressCallback. A later driving result at status 5 sends it with
     * CALL_TAXI.
     */
    AddressInfo destination;
    MarkerManager markerManager;

    ReasonAdapter reasonAdapter;
    /**
     * Length of the last drawn driving route, as returned by DrivingRouteLine.getDistance.
     */
    private double routeDistance;
    private OnGoingSpecialOrderInfo specialOrder;

    /**
     * Cached order. It is refreshed by onOrderReceived and is read by navigation and route
     * handling instead of asking the presenter each time.
     */
    private OrderInfo order;
    private AddressBean.AddressData startAddress;
    private AddressBean.AddressData destAddress;

    /**
     * Handed to the view holder in initViews. Message 115 carries a Long delay in milliseconds, so
     * its obj must be a Long for the unboxing cast to succeed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 115) {
                long interval = (long) msg.obj;
                // Removing first keeps at most one refresh pending, so a message with obj 5000L
                // replaces any earlier schedule with a single refresh five seconds later.
                handler.removeCallbacks(refreshTask);
                handler.postDelayed(refreshTask, interval);
            }
        }
    };

    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // The presenter may be gone by the time a delayed refresh fires.
            if (presenter != null) {
                presenter.refresh();
            }
        }
    };

    LocationHelper.LocationCallback locationListener = new LocationHelper.LocationCallback() {
        @Override
        public void onLocationChanged(LatLng loc) {
            // Copies the latitude and longitude across unchanged; no coordinate conversion is
            // applied between the two map libraries.
            location = new com.baidu.mapapi.model.LatLng(loc.latitude, loc.longitude);
        }
    };

    GeoHelper.GeocodeCallback addressCallback = new GeoHelper.GeocodeCallback() {
        @Override
        public void onResult(String address, String detail) {
            // The geocoder returns only text, so the coordinates come from the location field as
            // it stands when the callback runs.
            AddressInfo addr = new AddressInfo();
            addr.setAddress(address);
            addr.setDetail(StringUtils.format(detail));
            addr.setLat(location.latitude);
            addr.setLng(location.longitude);
            destination = addr;

            updateLocation(order, location);
        }
    };


    /**
     * Receives the options dialog and the cancel-reason dialog. Each action except REPORT and an
     * unselected CANCEL_ORDER closes the current dialog first.
     */
    ActionCallback actionListener = new ActionCallback() {
        @Override
        public void onDialogResult(String action, Object data) {
            if ("CONTACT".equals(action)) {
                // 联系乘客
                DialogUtils.dismiss();
                String phone = presenter.getOrder().getPassPhone();
                if (TextUtils.isEmpty(phone)) {
                    showToast("未获取到乘客电话");
                    return;
                }
                PhoneUtils.call(context, phone);
            } else if ("CANCEL".equals(action)) {
                // 取消订单
                DialogUtils.dismiss();
                // Clears the previous choice so a reopened reason dialog starts with nothing
                // selected.
                reasonAdapter.clearSelection();
                DriverDialogs.showReasonDialog(context, actionListener, reasonAdapter);
            } else if ("CANCEL_ORDER".equals(action)) {
                // 取消原因
                String reason = reasonAdapter.getSelectedReason();
                // Returning before dismiss keeps the reason dialog open until a reason is chosen.
                if (TextUtils.isEmpty(reason)) {
                    showToast("");
                    return;
                }
                DialogUtils.dismiss();
                presenter.handleAction("CANCEL_ORDER", reason);
            } else if ("REPORT".equals(action)) {
                // 拨打举报电话
                String phone = ((String) data);
                PhoneUtils.call(context, phone);
            } else {
                DialogUtils.dismiss();
            }
        }
    };

    private void updateSpecialOrder(OrderInfo info, com.baidu.mapapi.model.LatLng latLng) {
        if (info.getOrderType() == 2 && info.getStatus().intValue() == 4) {
            if (specialOrder == null) {
                specialOrder = new OnGoingSpecialOrderInfo();
                specialOrder.setOrderId(Integer.parseInt(info.getId()));
                specialOrder.setDistance(0.0);
                specialOrder.setLatitude(latLng.latitude);
                specialOrder.setLongitude(latLng.longitude);
                specialOrder.setStartTimeStamp(System.currentTimeMillis());
            }
            double distance = DistanceUtil.getDistance(specialOrder.getLatlng(), latLng);
            double increment = !(distance <= 0.0) ? distance : 0.0;
            specialOrder.distance = increment + specialOrder.distance;
            long elapsed = System.currentTimeMillis() - specialOrder.startTimeStamp;
            specialOrder.setLongitude(latLng.longitude);
            specialOrder.setLatitude(latLng.latitude);
            specialOrder.setRemain(routeDistance);
            EventBus.getDefault().postSticky(new SpecialOrderEvent(1, specialOrder));
        } else {
            EventBus.getDefault().postSticky(new SpecialOrderEvent(1, null));
            if (isResumed()) {
                mapView.getMap().hideInfoWindow();
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without a parent. initViews below needs rootView set before it runs.
        rootView = inflater.inflate(R.layout.frg_driver_ongoing, null);

        initViews();
        // Registration here pairs with the unregistration in onDestroyView, so order events only
        // reach a fragment that has a view.
        DriverEventManager.getInstance().register(this);
        LocationHelper.getInstance().addListener(locationListener);
        initRoutePlan();

        showOrder(presenter.getOrder());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // One try covers every teardown step, so an exception in any step skips the rest and is
        // only logged.
        try {
            LocationHelper.getInstance().removeListener(locationListener);
            DriverEventManager.getInstance().unregister(this);
            // Detaching the handler stops the view holder from scheduling refreshes after the view
            // is gone, and the next line drops any refresh already queued.
            viewHolder.handler = null;
            handler.removeCallbacks(refreshTask);

            mapView.onDestroy();
            startIcon.recycle();
            endIcon.recycle();
        } catch (Exception e) {
            LogUtils.e("DriverOngoingFrg --- onDestroyView出现异常！");
        }
    }

    private void initViews() {
        viewHolder = new OrderViewHolder(rootView);
        // Every clickable view routes to this fragment's onClick, which dispatches on the view id.
        viewHolder.imgTopLeft.setOnClickListener(this);
        viewHolder.tvBtn.setOnClickListener(this);
        viewHolder.imgDirection.setOnClickListener(this);
        viewHolder.imgPhone.setOnClickListener(this);
        viewHolder.tvTopRight.setOnClickListener(this);
        viewHolder.imgRelocation.setOnClickListener(this);
        viewHolder.tvBtn2.setOnClickListener(this);
        viewHolder.handler = handler;

        mapView = MapNavigator.createMapView(context, viewHolder.mapContainer);
        markerManager = new MarkerManager(mapView);

        startIcon = BitmapFactory.decodeResource(getResources(), R.drawable.public_icon_location_big_a);
        endIcon = BitmapFactory.decodeResource(getResources(), R.drawable.public_icon_location_big_b);

        // Caches the presenter's current order before binding it, so later clicks can read it
        // through the order field.
        order = presenter.getOrder();
        refreshOrder(order);

        reasonAdapter = new ReasonAdapter(context);
        // Cancel reasons come from a string-array resource, and the reason dialog shows them in
        // that order.
        List<String> reasons = Arrays.asList(getResources().getStringArray(R.array.reason_cancel));
        reasonAdapter.setData(reasons);
    }

    @Override
    public void onOrderReceived(OrderInfo order) {
        // Stores the new order before delegating, so the cached field already holds it when the
        // holder is rebound below.
        this.order = order;
        super.onOrderReceived(order);

        refreshOrder(order);
    }

    @Override
    public void onEvent(String tag, Object data) {
        super.onEvent(tag, data);

        if ("CHANGE_STATUS".equals(tag)) {
            // CHANGE_STATUS data must be an Integer. The view holder decides whether the status
            // really changed, and only then is the order reloaded.
            int status = (Integer) data;
            if (viewHolder.updateStatus(status)) {
                reload();
            }
        }
    }

    private void refreshOrder(OrderInfo order) {
        if (viewHolder != null) {
            viewHolder.bind(order);
        }
    }

    @Override
    public void onRequestResult(BaseResponse resp, RequestError error) {
        super.onRequestResult(resp, error);
        // Only successful responses are acted on here: a null response or a non-zero error code
        // stops after the superclass handling.
        if (resp == null || resp.getErrCode() != 0) return;

        if ("ENDTRIP".equals(resp.getRequestTag())) {
            // Ending the trip is followed by the online payment step, which chains the fee dialog
            // into payment.
            presenter.handleAction("onlinePayOrder", null);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvBtn2) {
            // 流程按钮
            int status = presenter.getStatus();
            if (status == 5) {
                // Order type 2 goes straight to online payment, and every other type first asks
                // the driver for a fee.
                if(presenter.getOrder().getOrderType()==2){
                    presenter.handleAction("onlinePayOrder",null);

                }else {
                    DialogUtils.showInputDialog(getActivity(), R.string.str_fee, new ActionCallback() {
                        @Override
                        public void onDialogResult(String tag, Object data) {
                            // The input dialog passes the typed fee as the tag argument. Empty
                            // input sends nothing and leaves the trip at status 5.
                            if (TextUtils.isEmpty(tag)) return;
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("token", UserManager.getInstance().getToken());
                            params.put("orderId", presenter.getOrderId());
                            params.put("", tag);
                            DriverOngoingFrg.this.request("ENDTRIP", ApiUrls.endTrip(), HttpMethod.POST, CarOffBean.class, params);
                        }
                    });
                }
            } else {
                advanceStatus(status);
            }
        } else if (id == R.id.tvBtn) {
            int status = presenter.getStatus();
            // At status 5 this button means the driver has collected cash, so it asks for
            // confirmation before the cashPayOrder action.
            if (status == 5) {
                DialogUtils.showConfirmDialog(getActivity(), R.string.comfirm_receive_money, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.handleAction("cashPayOrder", null);
                    }
                });
            } else {
                advanceStatus(status);
            }
        } else if (id == R.id.imgRelocation) {
            // 重新定位
            relocate();
        } else if (id == R.id.imgDirection) {
            // 导航
            startAddress = order.getOrigin();
            destAddress = order.getDest();
            // While heading to the passenger (status 2) the route runs from the driver's position
            // to the pickup point. In every other status it runs from pickup to destination.
            if (order.getStatus()==2){
                MapNavigator.navigate(getContext(),new com.baidu.mapapi.model.LatLng(order.getDriver().getLat(),order.getDriver().getLng()),"",
                        new com.baidu.mapapi.model.LatLng(startAddress.getLat(),startAddress.getLng()),startAddress.getAddress());
            }else {
                MapNavigator.navigate(getContext(), new com.baidu.mapapi.model.LatLng(startAddress.getLat(), startAddress.getLng()), startAddress.getAddress(),
                        new com.baidu.mapapi.model.LatLng(destAddress.getLat(), destAddress.getLng()), destAddress.getAddress());
            }
        } else if (id == R.id.imgPhone) {
            // 联系乘客
            String phone = presenter.getOrder().getPassPhone();
            if (TextUtils.isEmpty(phone)) {
                showToast("未获取到乘客电话");
                return;
            }
            PhoneUtils.call(context, phone);
        } else if (id == R.id.imgTopLeft) {
            // 返回
            goBack();
        } else if (id == R.id.tvTopRight) {
            // 取消或投诉
            switch (presenter.getStatus()) {
                // Only statuses 2 and 3 offer contact or cancel options, and every other status
                // opens a complaint for the order.
                case 2:
                case 3:
                    DriverDialogs.showOptionsDialog(context, actionListener);
                    break;
                default:
                    // 其他状态,投诉
                    ComplaintLauncher.launch(context, presenter.getOrderId()); // 投诉
                    break;
            }
        }
    }


    /**
     * Requests exactly one step forward: for example, a current status of 3 sends CHANGE_STATUS
     * with 4. Any status outside 2 to 4 shows a toast and reloads the order instead.
     */
    private void advanceStatus(int currStatus) {
        switch (currStatus) {
            case 2:
                presenter.handleAction("CHANGE_STATUS", 3);
                break;
            case 3:
                presenter.handleAction("CHANGE_STATUS", 4);
                break;
            case 4:
                presenter.handleAction("CHANGE_STATUS", 5);
                break;
            default:
                showToast("");
                reload();
                break;
        }
    }

    @Override
    public boolean isTrackingEnabled() {
        return true;
    }

    @Override
    public void onDataRefresh() {
    }

    // 添加标记
    private void addMarker(com.baidu.mapapi.model.LatLng location, int iconindex, Bitmap bitmap, BaiduMap mBaiduMap) {
        //构建Marker图标
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions maxMarkerOption = new MarkerOptions().position(location).icon(bitmapDescriptor).zIndex(iconindex);
        //在地图上添加Marker
        mBaiduMap.addOverlay(maxMarkerOption);
    }


    /**
     * 订单取消
     *
     * @param orderId
     */
    @Override
    public void onOrderCanceled(String orderId,String reason) {
        // Events for other orders are ignored. Passing this as the callback sends the report
        // dialog's choice to onDialogResult.
        if (presenter.getOrderId().equals(orderId)) {
            CancelReportHelper.show(context, this, StringUtils.format(reason));
            MessageUtils.showResource(context, R.string.report_order_canceled);
        }
    }

    @Override
    public void onOrderClosed(String orderId,String reason) {
        if (presenter.getOrderId().equals(orderId)) {

            OrderDialogHelper.show(context, this,reason);
            MessageUtils.showResource(context, R.string.report_order_closed);
        }
    }

    /**
     * Handles the cancel and close report dialogs. Complaint and report leave the screen after a
     * 600 ms delay so the launched screen or call can start first, ignore leaves at once, and any
     * other action only closes the dialog.
     */
    @Override
    public void onDialogResult(String action, Object data) {
        DialogUtils.dismiss(); // 关闭当前对话框
        if ("COMPLAINT".equals(action)) {
            // 投诉
            ComplaintLauncher.launch(context, presenter.getOrderId());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    goBack();
                }
            }, 600);
        } else if ("REPORT".equals(action)) {
            // 拨打举报电话
            PhoneUtils.call(context, (String) data);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    goBack();
                }
            }, 600);
        } else if ("IGNORE".equals(action)) {
            // 忽略
            goBack();
        }
    }

    private void initRoutePlan() {
        routeSearch = RoutePlanSearch.newInstance();
        // Results of searches issued on routeSearch come back to the onGet...RouteResult methods
        // of this fragment, and only the driving result is handled.
        routeSearch.setOnGetRoutePlanResultListener(this);

    }

    private void showOrder(OrderInfo order) {
    }

    private void updateLocation(OrderInfo order, com.baidu.mapapi.model.LatLng location) {
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        //驾车路线结果回调
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            // A null result or any search error shows a toast and draws nothing.
            showToast("");
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            //起终点或途经点地址有岐义
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            routeOverlay = new RouteMarkerOverlay(mapView.getMap());
            mapView.getMap().setOnMarkerClickListener((RouteMarkerOverlay) routeOverlay);
            // Uses the first returned route line.
            DrivingRouteLine routeLine = result.getRouteLines().get(0);
            if (order.getStatus() == 5) {
                // Converts the route distance to kilometres, so a 12,345 m route is sent as
                // 12.345.
                double dob = routeLine.getDistance() / 1000d;
                if (destination != null) {
                    // At status 5 with a geocoded drop-off, the route only measures the trip for
                    // the CALL_TAXI request, and the early return skips drawing it.
                    sendRequest("CALL_TAXI",
                            ApiUrls.callTaxi(),
                            HttpMethod.POST,
                            BaseResponse.class,
                            new RequestParams.RequestParamsBuilder()
                                    .put("orderId", order.getId())
                                    .put("dest", destination.getAddress())
                                    .put("destLng", destination.getLng().doubleValue())
                                    .put("destLat", destination.getLat().doubleValue())
                                    .put("distance", dob)
                                    .build(),
                            true);
                    return;
                }
            }
            // A drawing failure is logged and swallowed, leaving routeDistance already updated to
            // the new route.
            try {
                routeDistance = routeLine.getDistance();
                ((RouteMarkerOverlay) routeOverlay).setData(routeLine);
                ((RouteMarkerOverlay) routeOverlay).addToMap();
                ((RouteMarkerOverlay) routeOverlay).zoomToSpan();
            } catch (Exception e) {

                LogUtils.e("OrderInfoFrg --- onGetDrivingRouteResult出现异常！");
            }
        }

    }


    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }





    @Override
    public void onServerCode(String code) {
        // Maps server codes to local changes: 103 and 104 set statuses 3 and 4, 105 ends the trip,
        // and 206 and 666 both leave the screen. Unknown codes are ignored.
        switch (code) {
            case "103":
                changeStatus(3);
                break;
            case "104":
                changeStatus(4);
                break;
            case "105":
                // Orders from source 2 settle in cash at once. Other orders first geocode the
                // current position as the drop-off, clear the map marker and then move to status
                // 5.
                if(presenter.getOrder().getSource()==2){
                    presenter.handleAction("cashPayOrder",null);
                }else {
                    GeoHelper.getInstance().reverseGeocode(location, addressCallback);   // 获取详细地址
                    markerManager.setMarker((Marker) null);
                    changeStatus(5);
                }

                break;


            case "206":
                goBack();
                break;
            case "666":
                goBack();
                break;

            default:
        }
    }

    /**
     * Announces the status first, then writes it into the presenter's order, then replays
     * CHANGE_STATUS through onEvent so the view holder updates and can trigger a reload.
     */
    public void changeStatus(int status) {
        notifyStatusChange(status);

        OrderInfo order = presenter.getOrder();
        order.setStatus(status);
        presenter.setOrder(order);
        onEvent("CHANGE_STATUS", status);
    }

    /**
     * Only statuses 3, 4 and 5 produce feedback: a sound for 3 and a text prompt built from the
     * destination address for 4 and 5.
     */
    private void notifyStatusChange(int status) {
        switch (status) {
            case 3:
                SoundPlayer.getInstance().play(R.raw.arrive_start);
                break;
            case 4:
                String startPrompt = "";
                try {
                    // If the order, its destination or the address lookup throws, the exception is
                    // swallowed and an empty prompt is still shown.
                    startPrompt +=presenter.getOrder().getDest().getAddress();
                } catch (Exception e) {
                }
                MessageUtils.showText(context, startPrompt);
                break;
            case 5:
                String endPrompt = "";
                try {
                    // Appends a notice to the destination address that the driver can take new
                    // orders again.
                    endPrompt += presenter.getOrder().getDest()
                            .getAddress() + "，您可继续接单了";
                } catch (Exception e) {
                }
                MessageUtils.showText(context, endPrompt);
                break;
        }
    }

    private void relocate() {
    }


}
