/*
 * Shows one incoming order offer on a sliding panel and runs the driver's attempt to take it.
 * onCreateView reads the order and an optional drive route from the arguments, builds an
 * OrderInfoPanel and binds the order, which starts the panel's countdown and plays a tone. A tap
 * on the grab button posts a request tagged "OndutyGrab". onRequestSuccess and onRequestError pick
 * out its reply by that tag and either hand the order on or switch the panel to its failure
 * screen. The panel reports the end of each countdown through panelListener, and closeOrder stops
 * the countdown and then either restores the home screen or finishes the fragment.
 */
package com.cynemex.driver.module.order;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import analytics.tracking.agent.AnalyticsAgent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.cynemex.base.BaseApplication;
import com.cynemex.base.BaseAty;
import com.cynemex.base.BaseFragment;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.RequestParams;
import com.cynemex.base.http.ApiResponse;
import com.cynemex.base.http.HttpResponse;
import com.cynemex.base.helper.LoadingHelper;
import com.cynemex.base.map.RouteOverlay;
import com.cynemex.driver.AndroidApplication;
import com.cynemex.driver.image.BlurImageTask;
import com.cynemex.driver.module.home.HomeAty;
import com.cynemex.driver.module.home.HomeOrderGrabUtils;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.data.bean.OrderBean;
import com.cynemex.drivercommon.data.entity.HomeMsgInfo;
import com.cynemex.drivercommon.data.entity.OrderInfo;
import com.cynemex.drivercommon.util.DriverLocationUtils;
import com.cynemex.drivercommon.util.SoundUtil;
import com.cynemex.drivercommon.module.order.OrderDetailAty;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import java.text.DecimalFormat;

import szaz.taxi.driver.R;

/**
 * Registered as the sliding panel's listener in initPanel and as a route-search callback, of which
 * only the drive-route callback does any work.
 */
public class OrderInfoFragment extends BaseFragment implements SlidingUpPanelLayout.PanelSlideListener, RouteSearch.OnRouteSearchListener {

    /**
     * Event id sent to analytics on every grab-button tap; DELIVERY_PAGE is sent on every resume.
     */
    public static final String ACCEPTANCE_PAGE = "order_acceptance_Android";
    public static final String DELIVERY_PAGE = "order_delivery_Android";
    /**
     * Cancelled and cleared in onDestroyView if it is still set.
     */
    BlurImageTask grabTask;
    /**
     * Reset to false on every bindOrder; while it is false, either end-of-countdown report from
     * the panel closes the offer.
     */
    boolean orderBound;
    boolean configFlag;
    /**
     * Replaced by the server's copy after a successful grab, so later steps such as
     * sendOrderToHome see the taken order.
     */
    OrderInfo order;
    OrderInfoPanel panel;
    private DriveRouteResult routeResult;

    /**
     * Delivers the taken order to the home screen as message 42, carrying a HomeMsgInfo built from
     * the order. When this fragment sits in a HomeAty and has an order, the host's messageHandler2
     * gets the message directly. Otherwise HomeAty is started first, when there is an activity to
     * start it from, and the message goes to the home screens found in the application's activity
     * list.
     */
    private void sendOrderToHome() {
        if (aty == null || order == null || !(aty instanceof HomeAty)) {
            // 抢单成功后，直接将订单推送给Home页面
            if (aty != null) {
                HomeAty.start(aty);
            }
            AndroidApplication application = aty == null ? null : (AndroidApplication) aty.getApplication();

            // Each HomeAty instance in the list gets its own message, so more than one open home
            // screen all receive the order.
            for (Activity activity : BaseApplication.getActivities()) {
                if (activity.getClass().equals(HomeAty.class)) {

                    HomeMsgInfo msg = HomeOrderGrabUtils.successMsgFromOrder(order);
                    Handler handler = ((HomeAty) activity).messageHandler2;
                    handler.sendMessage(handler.obtainMessage(42, msg));
                }
            }
        } else {
            HomeMsgInfo msg = HomeOrderGrabUtils.successMsgFromOrder(order);
            Handler handler = ((HomeAty) aty).messageHandler2;
            handler.sendMessage(handler.obtainMessage(42, msg));
        }
    }

    /**
     * The "OndutyGrab" tag is how the two request callbacks recognise this request's reply. With
     * no order, a toast is shown and nothing is sent.
     */
    private void grabOrder() {
        if (order == null) {
            showToast("\u672a\u83b7\u53d6\u5230\u8ba2\u5355\u4fe1\u606f");
            return;
        }
        String key = order.getId();
        requestData("OndutyGrab", ApiUrls.getGrabSingleUrl(), HttpMethod.POST, OrderBean.class,
                new RequestParams.Builder().put("orderId", key).build(), true);
    }

    /**
     * Attached to the panel after the first bind and cleared in onDestroyView, so panel callbacks
     * stop once the view is gone.
     */
    OrderInfoPanel.OrderPanelListener panelListener = new OrderInfoPanel.OrderPanelListener() {

        // Called on each second of the grab countdown while the panel's notifyOnTick is on. Each
        // call asks the home screen to start its progress for this order id; outside a HomeAty it
        // does nothing.
        @Override
        public void onOrderExpired() {
            if (aty == null) {
                return;
            }
            if (aty instanceof HomeAty) {
                ((HomeAty) aty).startOrderProgress(order.getId());
            }
        }

        // grabSuccess is false when the grab window runs out and true when the continue countdown
        // after a failure ends. The offer closes on true, and on false only while orderBound is
        // false.
        @Override
        public void onGrabFinished(boolean grabSuccess) {
            if (grabSuccess || !orderBound) {
                closeOrder();
            }
        }

    };

    /**
     * Stops the ticker first, so no later tick reaches a closed offer. Inside a HomeAty the
     * fragment is not finished; the host's applyFontScale is called instead.
     */
    public void closeOrder() {
        panel.stopCountdown();

        if (aty instanceof HomeAty) {
            ((HomeAty) aty).applyFontScale();
        } else {
            finishFragment();
        }
    }

    /**
     * The map is hidden only when the panel is not collapsed, matching showExpandedState; before
     * onCreateView has built the panel this does nothing.
     */
    public void hideMapLayer() {
        if (panel == null) {
            return;
        }
        if (panel.slidingPanel.getPanelState() != PanelState.COLLAPSED) {
            panel.mapLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored while the base class reports the click lock.
        if (isClickLocked()) {
            return;
        }

        int id = view.getId();
        if (id == R.id.imgClose) {
            // The loading overlay is dismissed before the offer is closed.
            LoadingHelper.dismiss(aty);
            closeOrder();
        } else if (id == R.id.tvGap) {
            // Turning notifyOnTick off ends the per-second onOrderExpired calls once the driver
            // has tapped.
            panel.notifyOnTick = false;

            AnalyticsAgent.onEvent(aty, ACCEPTANCE_PAGE);
            // Past second 18 the panel is in its continue countdown (seconds 19 to 22). There the
            // same button closes the offer instead of sending a request.
            if (panel.isPastGrabWindow()) {
                closeOrder();
            } else {
                grabPending = true;
                grabOrder();
            }
        }
    }

    /**
     * Static, so a single flag is shared by every instance; it is set just before each grab
     * request is sent.
     */
    public static boolean grabPending;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's own layout parameters are not applied by
        // this call.
        rootView = inflater.inflate(R.layout.frg_time_order_info, null);

        // The arguments must be present and must hold the order under "PARAMS", because bindOrder
        // reads it straight away. "PARAMS2" may hold a route to draw.
        Bundle b = getArguments();
        configFlag = b.getBoolean("CONFIG");
        order = (OrderInfo) b.getSerializable("PARAMS");
        routeResult = b.getParcelable("PARAMS2");

        // The panel must exist before bindOrder runs, and routeResult must already be read,
        // because bindOrder draws it.
        initPanel(savedInstanceState);

        bindOrder(order);
        // The listener is attached after binding. The first tick is only posted one second later,
        // so it still finds the listener in place.
        panel.setListener(panelListener);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (grabTask != null) {
            grabTask.cancel(true);
            grabTask = null;
        }
        panel.clearListener();
        panel.destroyMap();
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result,
                                   int errorCode) {
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    final DrivePath drivePath = result.getPaths()
                            .get(0);

                    float distance = drivePath.getDistance();
                    long duration = drivePath.getDuration();
                    StringBuilder stringBuilder = new StringBuilder();

                    String distanceText = "";
                    // Distances over 1000 m are shown in kilometres with one decimal, so 2345 m
                    // gives "2.3". Exactly 1000 m stays in metres, as "1000".
                    if (distance > 1000) {
                        DecimalFormat decimalFormat = new DecimalFormat("0.0");
                        distanceText = decimalFormat.format(distance / 1000.0F);
                        stringBuilder.append("\u8ddd\u79bb" + distanceText + "\u516c\u91cc");
                    } else {
                        DecimalFormat decimalFormat = new DecimalFormat("0");
                        distanceText = decimalFormat.format(distance);
                        stringBuilder.append("\u8ddd\u79bb" + distanceText + "\u7c73");
                    }
                    String minutes = "";
                    // Duration is in seconds and truncated to whole minutes: 425 s gives 7.
                    minutes = (int) (duration / 60) + "";
                    stringBuilder.append(",\u7ea6" + minutes + "\u5206\u949f");

                    distanceText = stringBuilder.toString();
                    panel.clearTitle(distanceText);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsAgent.onEvent(aty, DELIVERY_PAGE);
    }

    @Override
    public void onRequestError(ApiResponse resp, HttpResponse response) {
        boolean continueGrab = false;
        if ("OndutyGrab".equals(resp.getRequestTag())) {
            int code = resp.getErrCode();
            String message = resp.getMessage();
            if (code == 5001) {
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.temp_order_fail_reason1);
                }
                boolean cancelled = message.contains("\u53d6\u6d88");
                panel.showGrabFailed(message, cancelled);
                SoundUtil.getInstance().playSound(R.raw.tone_failure);
                LoadingHelper.show(aty, message);
                // The response's show-error flag is turned off before the superclass handler runs.
                response.setShowError(false);
            } else {
                // For any other error, the offer closes only if the ticker has already stopped at
                // the end of a countdown; otherwise the countdown keeps running.
                continueGrab = panel.isGrabClosed();
            }
        }

        super.onRequestError(resp, response);

        // closeOrder runs only after the superclass handler has finished with the error.
        if (continueGrab) {
            closeOrder();
        }
    }

    @Override
    public void onPanelSlide(View view, float v) {
    }

    @Override
    public void onPanelStateChanged(View view, PanelState prePanelState,
                                    PanelState currentPanelState) {
        switch (currentPanelState) {
            case EXPANDED:
                // 展开
                panel.showExpandedState();
                break;
            case COLLAPSED:
                // 收拢
                panel.showCollapsedState();
                break;
            case ANCHORED:
                break;
            case HIDDEN:
                break;
            case DRAGGING:
                break;
        }
    }

    @Override
    public void onRequestSuccess(ApiResponse resp, HttpResponse response) {
        super.onRequestSuccess(resp, response);
        if ("OndutyGrab".equals(resp.getRequestTag())) {

            OrderBean obj = (OrderBean) resp;
            OrderInfo order = obj.getData();
            this.order = order;

            if (order.isImme()) {
                OrderDetailAty.start(aty, order);
                SoundUtil.getInstance().playSound(R.raw.tone_notification);

                String content = aty.getString(R.string.sh_grab_success_imme, order.getStartAddr());
                content += "\uff0c\u8bf7\u5c3d\u5feb\u8054\u7cfb\u4e58\u5ba2\u3002";
                LoadingHelper.show(aty, content);
            } else {
                SoundUtil.getInstance().playSound(R.raw.tone_notification);
                LoadingHelper.show(aty, R.string.sh_grab_success_pre);
                sendOrderToHome();
            }

            closeOrder();
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
    }

    private void drawRoute(DriveRouteResult result) {
        // Nothing is drawn without a route. aMap.clear removes every marker already on the map,
        // including the origin marker placed by showOrder. The car marker at the last known
        // location and the first path are then added.
        if (result == null || result.getPaths().size() <= 0) {
            return;
        }
        AMap aMap = panel.mapView.getMap();
        aMap.clear();
        // 绘制驾车路线
        {
            aMap.addMarker(new MarkerOptions()
                    .position(DriverLocationUtils.getInstance().getLastLocation())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_car)));

            DrivePath drivePath = result.getPaths().get(0);
            RouteOverlay drivingRouteOverlay = new RouteOverlay(
                    aty, aMap, drivePath,
                    result.getStartPos(),
                    result.getTargetPos(), null);
            // Node icons are hidden and the line is drawn in one colour; zoomToSpan then fits the
            // camera to the route.
            drivingRouteOverlay.setNodeIconVisible(false);
            drivingRouteOverlay.setColorfulLine(false);
            drivingRouteOverlay.removeFromMap();
            drivingRouteOverlay.addToMap();
            drivingRouteOverlay.zoomToSpan();
        }
    }

    private void initPanel(Bundle savedInstanceState) {
        // Both buttons send taps to onClick, and slide state changes come back through
        // onPanelStateChanged.
        panel = new OrderInfoPanel(rootView, savedInstanceState);

        panel.closeButton.setOnClickListener(this);
        panel.grabButton.setOnClickListener(this);
        panel.setPanelListener(this);
    }

    private void bindOrder(OrderInfo order) {
        // Each bind resets the panel: showOrder restarts the grab countdown from zero. A waiting
        // order plays the new-order tone if immediate and the tap tone otherwise, and turns on
        // per-tick notification. Any other order goes straight to the failure screen, with its
        // message chosen by isCancel, which starts the continue countdown instead.
        orderBound = false;

        panel.showOrder(order);
        if (order.isImme()) {
            panel.clearTitle(order.getDistanceInfo());
        }

        this.drawRoute(this.routeResult);

        int ringSoundId = 0;

        if (order.isWaiting()) {
            ringSoundId = order.isImme() ? R.raw.tone_neworder :
                    R.raw.tone_tap;
            panel.notifyOnTick = true;

            SoundUtil.getInstance().playSound(ringSoundId);
        } else {
            boolean cancelled = order.isCancel();
            String message = cancelled ? "\u4e58\u5ba2\u5df2\u7ecf\u53d6\u6d88\u8be5\u8ba2\u5355" : "\u8be5\u8ba2\u5355\u5df2\u88ab\u62a2";
            panel.showGrabFailed(message, cancelled);
            SoundUtil.getInstance().playSound(R.raw.tone_failure);
            LoadingHelper.show(aty, message);
        }
    }

    /**
     * Only stores the route; it is drawn on the next bindOrder, for example through setOrder.
     */
    public void setRouteResult(DriveRouteResult routeResult) {
        this.routeResult = routeResult;

    }

    /**
     * Replaces the order and rebinds the panel, which restarts its countdown and plays its tone
     * again.
     */
    public void setOrder(OrderInfo order) {
        this.order = order;
        bindOrder(order);
    }

}
