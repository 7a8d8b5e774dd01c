/*
 * Shows an incoming order in a sliding panel with a map and lets the driver close it or grab it.
 * The arguments supply the order. bindOrder fills OrderInfoView, blurs the host's background and
 * either rings or shows why the order is gone. A grab posts the order id and is finished by the
 * callbacks tagged OndutyGrab. The fragment also forwards the panel's expand and collapse events
 * to the view, draws a driving route with start and end markers when a route result arrives, and
 * reports order selection to HomeAty. The isHandled flag, set by grabOrder and cleared by
 * bindOrder and failed grabs, blocks automatic dismissal while a grab is pending.
 */
package com.cynemex.driver.module.order;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import map.overlay.OverlayBase;
import map.overlay.RouteOverlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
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
import com.cynemex.base.BaseFrg;
import com.cynemex.base.utils.LogUtils;
import com.cynemex.base.message.MessageUtils;
import com.cynemex.base.request.BaseResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.request.RequestError;
import com.cynemex.base.http.RequestParams;
import com.cynemex.driver.AndroidApplication;
import com.cynemex.driver.R;
import com.cynemex.driver.module.home.HomeAty;
import com.cynemex.driver.module.home.HomeMsgFactory;
import com.cynemex.driver.util.BackgroundHost;
import com.cynemex.driver.util.BitmapBlurTask;
import com.cynemex.driver.util.ItemSettings;
import com.cynemex.taxicommon.api.ApiUrls;
import com.cynemex.taxicommon.data.bean.OrderBean;
import com.cynemex.taxicommon.data.entity.HomeMsgInfo;
import com.cynemex.taxicommon.data.entity.OrderInfo;
import com.cynemex.taxicommon.media.SoundPlayer;
import com.cynemex.taxicommon.module.order.OrderDetailAty;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * 订单信息页
 */
public class OrderInfoFrg extends BaseFrg
        implements OnGetRoutePlanResultListener, SlidingUpPanelLayout.PanelSlideListener
{
    /**
     * Created in initViews and used by every callback below; it is public, so code outside this
     * class can reach the panel and its views.
     */
    public OrderInfoView deskView;
    BitmapBlurTask bitmapTask;

    /**
     * Holds the driving-route overlay that was last drawn on the map.
     */
    OverlayBase routeOverlay;
    RoutePlanSearch routeSearch;
    OrderInfo orderInfo;

    boolean configFlag;
    /**
     * True from the moment a grab request is sent until the next bind or a failed grab; while it
     * is true, automatic dismissals from the view are ignored.
     */
    boolean   isHandled;
    /**
     * Static, so one value is shared by every instance and is visible to other classes; the grab
     * click sets it to true and nothing here sets it back.
     */
    public static boolean slideOpened = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.frg_order_info, null);

        // Precondition: the arguments carry an OrderInfo under PARAMS, because bindOrder calls
        // methods on it straight away.
        Bundle bundle = getArguments();
        configFlag = bundle.getBoolean("CONFIG");
        orderInfo = (OrderInfo) bundle.getSerializable("PARAMS");

        // initViews must run before bindOrder, because bindOrder writes into deskView.
        initViews();
        bindOrder(orderInfo);

        deskView.setInfoListener(deskListener);

        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Stops a blur that is still running and drops the reference before the view is released.
        if (bitmapTask != null) {
            bitmapTask.cancel(true);
            bitmapTask = null;
        }

        deskView.release();
        deskView.destroy();
    }

    private void initViews()
    {
        deskView = new OrderInfoView(rootView);

        deskView.closeButton.setOnClickListener(this);
        deskView.grabButton.setOnClickListener(this);

        // This fragment receives the panel's slide and state events, which are handled in
        // onPanelStateChanged.
        deskView.setPanelSlideListener(this);
    }

    private void bindOrder(OrderInfo orderInfo)
    {
        // A newly bound order starts unhandled, so a dismissal from the view can close the panel
        // again.
        isHandled = false;

        deskView.setOrder(orderInfo);

        // Only BackgroundHost hosts supply a bitmap to blur; any earlier blur is cancelled so that
        // only the latest task runs to the end.
        if (hostActivity instanceof BackgroundHost) {
            Bitmap srcImage = ((BackgroundHost) hostActivity).getBackgroundBitmap();
            if (bitmapTask != null) {
                bitmapTask.cancel(true);
            }
            bitmapTask = new BitmapBlurTask(deskView.backgroundView);
            bitmapTask.execute(srcImage);
        }

        // A waiting order also marks the view as waiting before it rings: tone_neworder if the
        // order is immediate, tone_tap otherwise.
        if (orderInfo.isWaiting()) {
            int sound = (orderInfo.isImme()) ? R.raw.tone_neworder : R.raw.tone_tap;
            deskView.waiting = true;
            SoundPlayer.getInstance().play(sound);
        } else {
            // A cancelled order shows the passenger-cancelled text with success true; any other
            // non-waiting order shows the already-grabbed text with success false, and both play
            // the failure tone.
            boolean success = orderInfo.isCancel();
            String tip = success ? "乘客已经取消该订单" : "该订单已被抢";
            deskView.showResult(tip, success);

            int sound = R.raw.tone_failure;
            SoundPlayer.getInstance().play(sound);

            MessageUtils.show(hostActivity, tip);
        }
    }

    /**
     * Rebinds this fragment to another order; a later grab or order selection then uses this
     * order's id.
     */
    public void updateOrder(OrderInfo orderInfo)
    {
        this.orderInfo = orderInfo;
        bindOrder(orderInfo);
    }

    private void initRouteSearch()
    {
        // Creates a route planner and registers this fragment for its results, which arrive in
        // onGetDrivingRouteResult.
        routeSearch = RoutePlanSearch.newInstance();
        routeSearch.setOnGetRoutePlanResultListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Clicks are dropped while the base fragment reports that it is busy, so a click during a
        // request sends nothing.
        if (isBusy()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.imgClose) {
            MessageUtils.dismiss(hostActivity);

            closeDesk();
        } else if (id == R.id.tvGap) {
            // If the view reports the order as invalid, the grab button only closes the panel and
            // sends no request.
            if (deskView.isInvalid()) {
                closeDesk();
            } else {
                slideOpened = true;
                grabOrder();
            }
        }
    }

    OrderInfoView.InfoListener deskListener = new OrderInfoView.InfoListener()
    {
        @Override
        public void onDismiss(boolean manual)
        {
            // Manual dismissals always close the panel; automatic ones close it only when no grab
            // is pending.
            if (manual || !isHandled) {
                closeDesk();
            }
        }

        @Override
        public void onOrderSelected()
        {
            // Selecting the order in the view passes its id to HomeAty; in any other host nothing
            // happens.
            if (hostActivity != null && hostActivity instanceof HomeAty) {
                ((HomeAty) hostActivity).selectOrder(orderInfo.getId());
            }
        }
    };

    //***************************************************************************************//
    // 滑动状态监听
    //***************************************************************************************//

    @Override
    public void onPanelSlide(View panel, float slideOffset) {}

    @Override
    public void onPanelStateChanged(View panel,
                  SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState)
    {
        // Only the two resting states reach the view; dragging and every other state are ignored.
        switch (newState) {
            case EXPANDED:
                deskView.onPanelExpanded();
                break;

            case COLLAPSED:
                deskView.onPanelCollapsed();
                break;

            default:
                break;
        }
    }

    private void resetPanelState()
    {
    }

    //***************************************************************************************//
    // 地图路线回调方法
    //***************************************************************************************//

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result)
    {
        // A null result and a search error both show the same toast; only a null result returns
        // early, and an error result just skips the drawing block.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            showToast("抱歉，路线无法正常显示");
        }

        if (result == null) {
            return;
        }

        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // A new overlay is built for each result and also becomes the map's marker click
            // listener.
            DrivingRouteOverlay overlay = new DrivingRouteOverlay(deskView.mapView.getMap());
            routeOverlay = overlay;
            deskView.mapView.getMap().setOnMarkerClickListener(overlay);
            // Only the first route line is drawn and measured, and it is read whenever the search
            // reports no error.
            DrivingRouteLine line = result.getRouteLines().get(0);

            // A failure while drawing is logged and swallowed, so the distance below is still
            // shown even if the line is not drawn.
            try {
                overlay.setData(line);
                overlay.addToMap();
                overlay.zoomToSpan();
            } catch (Exception e) {
                LogUtils.e("OrderInfoFrg --- onGetDrivingRouteResult出现异常！");
            }

            deskView.setDistance(line.getDistance());
        }
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {}

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {}

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {}

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {}

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {}

    //***************************************************************************************//
    // 路线规划器实现类
    //***************************************************************************************//

    private class DrivingRouteOverlay extends RouteOverlay
    {
        /**
         * Binds the overlay to the map it draws on; the two overrides below mark the route start
         * with the location_a icon and the end with the location_b icon.
         */
        public DrivingRouteOverlay(BaiduMap baiduMap)
        {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker()
        {
            return BitmapDescriptorFactory.fromResource(R.drawable.public_icon_location_a);
        }

        @Override
        public BitmapDescriptor getEndMarker()
        {
            return BitmapDescriptorFactory.fromResource(R.drawable.public_icon_location_b);
        }
    }

    public void closeDesk()
    {
        // Tells the view it is closing; inside HomeAty it then closes the order panel, and in any
        // other host it finishes the activity.
        deskView.onClose();

        if (hostActivity instanceof HomeAty) {
            ((HomeAty) hostActivity).closeOrderPanel();
            // After HomeAty closes the panel, the sliding layout is set back to expanded, so the
            // next order bound here starts out expanded.
            deskView.panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        } else {
            finishActivity();
        }
    }

    private void grabOrder()
    {
        // With no order only a toast is shown and isHandled is left unchanged.
        if (orderInfo == null) {
            showToast("未获取到订单信息");
        } else {
            // Marked as handled before the request goes out, so an automatic dismissal in the
            // meantime does not close the panel.
            isHandled = true;
            requestData("OndutyGrab", ApiUrls.getGrabOrderUrl(), HttpMethod.POST, OrderBean.class,
                    new RequestParams.RequestParamsBuilder().add("orderId", orderInfo.getId()).build(), true);
        }
    }

    @Override
    public void onRequestSuccess(BaseResponse response, RequestError error)
    {
        // The base class handles the response first; the rest runs only for the grab tag.
        super.onRequestSuccess(response, error);

        if ("OndutyGrab".equals(response.getRequestTag())) {
            OrderInfo orderInfo = ((OrderBean) response).getData();
            // The server's copy of the order replaces the bound one, so sendOrderMsg passes on
            // what the server returned.
            this.orderInfo = orderInfo;
            // An immediate order opens its detail screen and shows a message with its start
            // address; any other order shows the sh_grab_success_pre text and is handed to the
            // home screen.
            if (orderInfo.isImme()) {
                OrderDetailAty.start(hostActivity, orderInfo);

                SoundPlayer.getInstance().play(R.raw.tone_notification);
                String msg = hostActivity.getString(R.string.sh_grab_success_imme, orderInfo.getStartAddr());
                MessageUtils.show(hostActivity, msg);
            } else {
                SoundPlayer.getInstance().play(R.raw.tone_notification);
                MessageUtils.showRes(hostActivity, R.string.sh_grab_success_pre);

                sendOrderMsg();
            }

            // The reloaded item tag goes to HomeAty only; every successful grab then closes the
            // panel.
            String itemTag = ItemSettings.getItemTag();
            if (hostActivity != null && hostActivity instanceof HomeAty) {
                ((HomeAty) hostActivity).updateItemTag(itemTag);
            }

            closeDesk();
        }
    }

    @Override
    public void onRequestFailure(BaseResponse response, RequestError error)
    {
        // This is decided inside the grab branch but acted on only after the base class has
        // handled the failure.
        boolean requestDismiss = false;

        if ("OndutyGrab".equals(response.getRequestTag())) {
            // Clearing isHandled lets automatic dismissals close the panel again after a failed
            // grab.
            isHandled = false;
            int code = response.getErrCode();
            String msg = response.getMessage();
            // Error 5001 is shown in the panel itself. An empty message falls back to
            // temp_order_fail_reason1, and a message containing the word for cancel gets success
            // true while any other gets false.
            if (code == 5001) {
                if (TextUtils.isEmpty(msg)) {
                    msg = getString(R.string.temp_order_fail_reason1);
                }

                boolean success = msg.contains("取消");
                deskView.showResult(msg, success);

                int sound = R.raw.tone_failure;
                SoundPlayer.getInstance().play(sound);

                MessageUtils.show(hostActivity, msg);

                // The message is already on screen, so the base class is told not to show its own
                // error.
                error.setShowError(false);
            } else {
                // For any other error code, the view decides whether the panel should close.
                requestDismiss = deskView.checkDismiss();
            }
        }

        super.onRequestFailure(response, error);

        if (requestDismiss) {
            closeDesk();
        }
    }

    private void sendOrderMsg()
    {
        // Within HomeAty, the grabbed order is posted to its handler as message 42.
        if (hostActivity != null && orderInfo != null && hostActivity instanceof HomeAty) {
            HomeMsgInfo msgInfo = HomeMsgFactory.create(orderInfo);
            Handler handler = ((HomeAty) hostActivity).handler;
            handler.sendMessage(handler.obtainMessage(42, msgInfo));
        } else {
            // Outside HomeAty, the home screen is started first, and then each HomeAty already in
            // the application's activity list gets message 42 with the order; with one open
            // HomeAty, that one instance receives it.
            if (hostActivity != null) {
                HomeAty.start(hostActivity);
            }
            AndroidApplication application = hostActivity == null ? null : (AndroidApplication) hostActivity.getApplication();
            for (Activity activity : AndroidApplication.getActivities()) {
                if (activity.getClass().equals(HomeAty.class)) {
                    HomeMsgInfo msgInfo = HomeMsgFactory.create(orderInfo);
                    Handler handler = ((HomeAty) activity).handler;
                    handler.sendMessage(handler.obtainMessage(42, msgInfo));
                }
            }
        }
    }

    /**
     * 面板未收起时隐藏路线提示
     */
    public void hideRouteTip()
    {
        // Does nothing if called before initViews has created deskView.
        if (deskView != null) {
            if (deskView.panelLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                deskView.routeTip.setVisibility(View.GONE);
            }
        }
    }
}
