/*
 * Runs the screen for a ride order in progress on an AMap navigation view, moving the order
 * through statuses 2 to 5. Status changes arrive from button clicks, from push codes in
 * notifyStatus, and from onEventReceived. Each status change redraws the route through drawRoute,
 * whose successful calculation starts navigation in onCalculateRouteSuccess. The current order is
 * held in orderInfo, and currentLocation is fed by a location listener and a background broadcast.
 * Destinations from the address page or from reverse geocoding are posted to the
 * update-destination URL. Listeners and the receiver registered in onCreateView are removed in
 * onDestroyView, and onResume attaches the navigation listener that drawRoute relies on.
 */
package com.cynemex.driver.module.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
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
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.cynemex.base.http.ApiResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.HttpResponse;
import com.cynemex.base.http.RequestParams;
import com.cynemex.base.helper.LoadingHelper;
import com.cynemex.base.utils.DialogUtils;
import com.cynemex.base.utils.GeocodeUtils;
import com.cynemex.base.utils.PhoneUtils;
import com.cynemex.base.utils.SpUtil;
import com.cynemex.base.utils.StringUtils;
import com.cynemex.base.utils.ToastUtils;
import com.cynemex.base.utils.LogUtils2;
import com.cynemex.driver.image.ActionListener;
import com.cynemex.driver.image.CommonDialogs;
import com.cynemex.driver.image.OrderManager;
import com.cynemex.driver.jpush.MyReceiver;
import com.cynemex.driver.module.navi.GPSNaviActivity;
import com.cynemex.drivercommon.ResultCallback;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.data.bean.AddressBean;
import com.cynemex.drivercommon.data.bean.CarOffBean;
import com.cynemex.drivercommon.data.entity.AddressInfo;
import com.cynemex.drivercommon.data.entity.AddressType;
import com.cynemex.drivercommon.data.entity.OnGoingSpecialOrderInfo;
import com.cynemex.drivercommon.data.entity.OrderInfo;
import com.cynemex.drivercommon.module.order.OrderFragment;
import com.cynemex.drivercommon.util.DriverLocationUtils;
import com.cynemex.drivercommon.util.NaviViewUtil;
import com.cynemex.drivercommon.util.OrderUtils;
import com.cynemex.drivercommon.util.SoundUtil;
import com.cynemex.drivercommon.module.addr.AddressAty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import szaz.taxi.driver.R;

/**
 * Registered with OrderManager in onCreateView, so the order-level notifications notifyStatus,
 * notifyError and notifyStatusWithDetail reach it; onAction handles the dialogs that are shown
 * with this fragment as their listener.
 */
public class OngoingNaviFragment extends OrderFragment implements ResultCallback, ActionListener, com.cynemex.base.ActionListener
{

    /**
     * Log tag used by saveAddresses and onDestroyView.
     */
    private static final String TAG4 = "DriverOnekeyOngoingNavi";

    /**
     * Previous driver position, used as the start of the next car-marker move; it stays null until
     * updateCarMarker first runs.
     */
    private LatLng lastPosition;
    /**
     * Two-point path [previous, current] rebuilt on every updateCarMarker call.
     */
    private List<LatLng> trackPoints;
    /**
     * Created only at status 4 when no destination text is shown; bindOrder animates it only once
     * it exists.
     */
    private SmoothMoveMarker carMarker;
    /**
     * Created in onInitNaviSuccess for statuses 2 and 3; bindOrder moves it to the passenger
     * position on each order update.
     */
    private Marker passengerMarker;

    /**
     * Latest fix from locationListener or naviLocationReceiver; status 5 handling and
     * locationCallback read it.
     */
    protected LatLng currentLocation;
    /**
     * Address resolved from currentLocation at status 5; it is sent together with the route
     * distance once the drive search succeeds.
     */
    protected AddressInfo searchedDest;
    /**
     * Destination picked on the address page; status 4 routing prefers it, and the navigation
     * button passes it on, possibly as null.
     */
    protected AddressInfo editedDest;

    DriverOngoingOrderHolder holder;
    /**
     * Set when status 2 draws the pickup route, so that a later status 3 does not recalculate it;
     * cleared before handing over to GPSNaviActivity.
     */
    boolean navigating;
    private OrderInfo orderInfo;
    /**
     * Holds the cancel reasons from R.array.reason_cancel and the driver's current selection.
     */
    CancelReasonAdapter cancelReasonDialog;
    /**
     * Shared by initNavi and drawRoute; drawRoute changes the point icons and reapplies the whole
     * options object.
     */
    AMapNaviViewOptions naviViewOptions = new AMapNaviViewOptions();

    // 保存用户操作状态, 5s后恢复
    private boolean cameraFollowEnabled = true;
    /**
     * At most one pending timer: scheduleResumeFollow cancels any earlier one before creating a
     * new timer.
     */
    private Timer resumeTimer;
    /**
     * 5 * 1000 = 5000 ms between touch release and re-enabling camera follow.
     */
    private long resumeDelayMs = 5 * 1000L;

    /**
     * Registered in onCreateView and removed in onDestroyView; it only records the position for
     * later use.
     */
    DriverLocationUtils.LocationCallback locationListener = new DriverLocationUtils.LocationCallback()
    {

        @Override
        public void onLocation(LatLng latLng)
        {
            currentLocation = latLng;
        }
    };

    /**
     * Serves the cancel-notice dialog opened from tvTopRight; its CANCEL action opens the reason
     * dialog, whose confirm button comes back here as CANCEL_ORDER.
     */
    com.cynemex.base.ActionListener actionListener = new com.cynemex.base.ActionListener()
    {

        @Override
        public void onAction(String action, Object data)
        {
            if ("CONTACT".equals(action))
            {
                DialogUtils.dismissDialog();
                // Reads the phone from orderListener's order rather than the local copy; an empty
                // number only shows a toast.
                String passPhone = orderListener.getOrderInfo().getPassPhone();
                if (TextUtils.isEmpty(passPhone))
                {
                    showToast("未获取到乘客电话");
                } else
                {
                    PhoneUtils.callPhone(activity, passPhone);
                }
            } else if ("CANCEL".equals(action))
            {
                DialogUtils.dismissDialog();
                // Clears the selection so that a reason picked in an earlier, abandoned attempt is
                // not reused.
                cancelReasonDialog.clearSelection();
                CommonDialogs.showCancelReasonDialog(activity, actionListener, cancelReasonDialog);
            } else if ("CANCEL_ORDER".equals(action))
            {
                // With no reason chosen, the dialog stays open and a toast asks for one; otherwise
                // the reason is handed to orderListener.
                String reason = cancelReasonDialog.getSelectedReason();
                if (TextUtils.isEmpty(reason))
                {
                    showToast("请选择取消原因");
                } else
                {
                    DialogUtils.dismissDialog();
                    orderListener.handleAction("CANCEL_ORDER", reason);
                }
            } else if ("REPORT".equals(action))
            {
                // For REPORT, data carries the phone number as a String; the dialog is left open.
                String phone = (String) data;
                PhoneUtils.callPhone(activity, phone);
            } else
            {
                // Any other action only closes the dialog.
                DialogUtils.dismissDialog();
            }
        }
    };

    /**
     * Does nothing when no timer is pending; nulling the field lets scheduleResumeFollow start a
     * new Timer.
     */
    private void cancelResumeTimer()
    {
        if (resumeTimer != null)
        {
            resumeTimer.cancel();
            resumeTimer = null;
        }
    }

    private double totalDistance;

    /**
     * Only drive results are used; the walk, ride and bus callbacks are intentionally empty.
     */
    RouteSearch.OnRouteSearchListener routeSearchListener = new RouteSearch.OnRouteSearchListener()
    {

        @Override
        public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode)
        {

        }

        @Override
        public void onRideRouteSearched(RideRouteResult rideRouteResult, int rCode)
        {

        }

        @Override
        public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode)
        {
            // Nothing is posted unless the search succeeded and returned at least one path.
            if (rCode == AMapException.CODE_AMAP_SUCCESS)
            {
                if (driveRouteResult != null && driveRouteResult.getPaths() != null)
                {
                    if (driveRouteResult.getPaths().size() > 0)
                    {
                        // The first path's distance is in metres and the division is done in
                        // float, so 12345 m becomes 12.345 km.
                        float distance = driveRouteResult.getPaths().get(0).getDistance() / 1000;
                        // locationCallback assigns searchedDest before starting the search, so the
                        // request is only skipped if it was cleared in between.
                        if (searchedDest != null)
                        {
                            RequestParams params = new RequestParams.ParamsBuilder()
                                    .put("orderId", orderInfo.getId())
                                    .put("dest", searchedDest.getAddress())
                                    .put("destLng", searchedDest.getLng().doubleValue())
                                    .put("destLat", searchedDest.getLat().doubleValue())
                                    .put("distance", distance)
                                    .build();
                            // Uses the same CALL_TAXI tag as onActivityResult, so both destination
                            // updates follow the same response handling.
                            requestWithLoadingOption("CALL_TAXI", ApiUrls.getUpdateDestinationUrl(), HttpMethod.POST,
                                    ApiResponse.class, params, true);
                        }
                    }
                }
            }
        }

        @Override
        public void onBusRouteSearched(BusRouteResult busRouteResult, int i)
        {
        }
    };

    /**
     * Runs after the status 5 reverse geocode. It builds the destination from the resolved text,
     * but the coordinates come from currentLocation rather than from the returned point, and then
     * it searches a drive route.
     */
    GeocodeUtils.OnAddressResolvedListener locationCallback = new GeocodeUtils.OnAddressResolvedListener()
    {
        @Override
        public void onAddressResolved(String address, String province, LatLonPoint point)
        {
            AddressInfo addressInfo = new AddressInfo();
            addressInfo.setAddress(address);
            // A null province becomes an empty detail string.
            addressInfo.setDetail(StringUtils.emptyIfNull(province));
            addressInfo.setLat(currentLocation.latitude);
            addressInfo.setLng(currentLocation.longitude);

            searchedDest = addressInfo;

            // A new RouteSearch is built for each resolved address, and routeSearchListener
            // receives its result.
            RouteSearch routeSearch = new RouteSearch(getContext());
            routeSearch.setRouteSearchListener(routeSearchListener);

            // 起点
            LatLng northeast = convertCoordinate(orderInfo.getOriginLL());
            // Start point of the search: the order origin after convertCoordinate.
            LatLonPoint from = new LatLonPoint(northeast.latitude, northeast.longitude);
            // 终点
            LatLng southwest = convertCoordinate(orderInfo.getDriverPosition());
            // End point: the driver's reported position, so the distance covers pickup to where
            // the driver ended the trip.
            LatLonPoint to = new LatLonPoint(southwest.latitude, southwest.longitude);

            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(from, to);
            // Default driving strategy, with no pass-by points, no avoided areas and an empty
            // avoid-road name.
            routeSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(fromAndTo,
                    RouteSearch.DrivingDefault, null, null, ""));
        }
    };
    /**
     * Updated by saveAddresses only when both origin and destination are present.
     */
    private AddressBean.AddressData originData;
    private AddressBean.AddressData destData;
    private OnGoingSpecialOrderInfo specialOrderInfo;

    /**
     * Must run before initNavi, because initNavi places the map inside holder.mapContainer.
     */
    private void initViews()
    {
        holder = new DriverOngoingOrderHolder(rootView);
        holder.topLeftImage.setOnClickListener(this);
        holder.mainStatusText.setOnClickListener(this);
        holder.relocateButton.setOnClickListener(this);
        holder.directionButton.setOnClickListener(this);
        holder.phoneButton.setOnClickListener(this);
        holder.secondButton.setOnClickListener(this);
        holder.topRightText.setOnClickListener(this);
        // At this point aMap and the markers do not exist yet, so bindOrder only fills the holder
        // and stores the addresses.
        orderInfo = orderListener.getOrderInfo();
        bindOrder(orderInfo);
        cancelReasonDialog = new CancelReasonAdapter(activity);
        // The reason list comes from resources; the adapter keeps the selection that CANCEL_ORDER
        // reads.
        List<String> cancelReasons = Arrays.asList(getResources().getStringArray(R.array.reason_cancel));
        cancelReasonDialog.setData(cancelReasons);
    }

    /**
     * Starts location only when there is no last fix at all; the new fix arrives through
     * locationListener into currentLocation.
     */
    private void startLocation()
    {
        if (DriverLocationUtils.getInstance().getLastLocation() == null)
        {
            DriverLocationUtils.getInstance().startIfNotStarted();
        }
    }

    /**
     * Pauses camera follow while the map is touched and schedules it to resume 5 s after the
     * finger lifts.
     */
    private void setMapTouchListener()
    {
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener()
        {
            @Override
            public void onTouch(MotionEvent motionEvent)
            {
                switch (motionEvent.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        // A new touch cancels a pending resume, so follow stays off during
                        // repeated gestures.
                        cancelResumeTimer();
                        cameraFollowEnabled = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        scheduleResumeFollow();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Animates the car from lastPosition to the order's driver position over 4 seconds. On the
     * first call both points are the same P, giving [P, P] and no movement; a later update to Q
     * gives [P, Q].
     */
    private void updateCarMarker()
    {
        LatLng destLL = convertCoordinate(orderInfo.getDriverPosition());
        if (lastPosition == null || trackPoints == null)
        {
            trackPoints = new ArrayList<>();
            trackPoints.add(destLL);
            trackPoints.add(destLL);
            lastPosition = destLL;
        } else
        {
            trackPoints.clear();
            trackPoints.add(lastPosition);
            trackPoints.add(destLL);
            lastPosition = destLL;
        }
        carMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.map_car));
        // get car move steps and the passed path.
        LatLng drivePoint = trackPoints.get(0);
        // drivePoint is the first track point, so the nearest index is 0 and the sub-list normally
        // covers both points.
        Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(trackPoints, drivePoint);
        trackPoints.set(pair.first, drivePoint);
        List<LatLng> subList = trackPoints.subList(pair.first, trackPoints.size());

        // set car move steps and the passed path.
        carMarker.setPoints(subList);
        // SmoothMoveMarker takes its duration in seconds.
        carMarker.setTotalDuration(4);
        carMarker.startSmoothMove();
        carMarker.getMarker().setInfoWindowEnable(false);
    }

    /**
     * Null addresses become empty strings. A destination equal to the origin is cleared so that
     * the hint shows; for example, origin A and destination A leave the field empty at text size
     * 15.
     */
    private void refreshAddressViews()
    {
        AddressBean.AddressData originData = orderInfo.getOrigin();
        String origin = originData == null ? "" : StringUtils.emptyIfNull(originData.getAddress());
        holder.secondaryText.setText(origin);
        AddressBean.AddressData destData = orderInfo.getDest();
        String dest = destData == null ? "" : StringUtils.emptyIfNull(destData.getAddress());
        // The empty text produced here is what the navigation button and the status 4 handling
        // read as "no destination".
        if (origin.equals(dest))
        {
            holder.tertiaryText.setText("");
        } else
        {
            holder.tertiaryText.setText(dest);
        }
        holder.tertiaryText.setHint("点此输入目的地");
        if (holder.tertiaryText.getText().equals(""))
        {
            holder.tertiaryText.setTextSize(15);
        }
    }

    /**
     * The TimerTask runs on the Timer's own thread after 5000 ms and only flips the follow flag
     * back on.
     */
    private void scheduleResumeFollow()
    {
        cancelResumeTimer();
        resumeTimer = new Timer();
        resumeTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                cameraFollowEnabled = true;
            }
        }, resumeDelayMs);
    }

    /**
     * Receives the AddressAty result: only the PARAMS extra is checked, not requestCode or
     * resultCode. During trip statuses 4 and 5 it redraws the route, then posts the new
     * destination without a distance.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (data == null)
        {
            return;
        }

        AddressInfo addressInfo = (AddressInfo) data.getSerializableExtra("PARAMS");
        if (addressInfo == null)
        {
            return;
        }

        holder.tertiaryText.setText(addressInfo.getAddress());
        editedDest = addressInfo;
        int status = orderListener.getOrderStatus();
        if (status == 4 || status == 5)
        {
            // The raw AddressInfo coordinates are passed as they are; drawRoute applies
            // convertCoordinate.
            LatLng dest = new LatLng(addressInfo.getLat(), addressInfo.getLng());
            drawRoute(orderInfo.getOriginLL(), dest);
        }

        RequestParams params = new RequestParams.ParamsBuilder()
                .put("orderId", orderInfo.getId())
                .put("dest", editedDest.getAddress())
                .put("destLng", editedDest.getLng().doubleValue())
                .put("destLat", editedDest.getLat().doubleValue())
                .build();
        requestWithLoadingOption("CALL_TAXI", ApiUrls.getUpdateDestinationUrl(), HttpMethod.POST,
                ApiResponse.class, params, true);
    }

    /**
     * Reached after drawRoute's calculateDriveRoute succeeds; navigation starts on the newly
     * computed route.
     */
    @Override
    public void onCalculateRouteSuccess(int[] ids)
    {
        super.onCalculateRouteSuccess(ids);
        aMapNavi.startNavi(1);
    }

    /**
     * Reports ready unconditionally.
     */
    @Override
    public boolean isReady()
    {
        return true;
    }

    @Override
    public void onClick(View view)
    {
        // Dispatches on view id. The main and second buttons share status advancing through
        // handleStatusAction, except at status 5, where they lead to payment.
        int id = view.getId();
        if (id == R.id.tvMainStatus)
        {
            int status = orderListener.getOrderStatus();
            if (status == 5)
            {
                // Order type 2 goes straight to online payment; other types first ask for the
                // fare.
                if (orderListener.getOrderInfo().getOrderType() == 2)
                {
                    orderListener.handleAction("onlinePayOrder", null);
                } else
                {
                    DialogUtils.showInputDialog(getActivity(), com.cynemex.base.R.string.str_fee, new com.cynemex.base.ActionListener()
                    {
                        @Override
                        public void onAction(String action, Object data)
                        {
                            // The dialog passes the typed text as the action. "" or a value that
                            // is not positive shows a toast; for example, "25.5" is sent, while
                            // "abc" parses to 0 and is rejected.
                            if (action.equals(""))
                            {
                                ToastUtils.getInstance().showToast("请输入正确金额");
                            } else if (parseFee(action) > 0)
                            {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("token", SpUtil.getInstance().getToken());
                                map.put("orderId", orderListener.getOrderId());
                                map.put("fee", action);
                                // The ENDTRIP response is picked up in onRequestResult, which then
                                // starts online payment.
                                requestSilently("ENDTRIP", ApiUrls.getOffCarMessageUrl(), HttpMethod.POST, CarOffBean.class, map);
                            } else
                            {
                                ToastUtils.getInstance().showToast("请输入正确金额");
                            }
                        }
                    });
                }
            } else
            {
                handleStatusAction(status);
            }
        } else if ( id == R.id.tvBtn2)
        {
            int status = orderListener.getOrderStatus();
            if (status == 5)
            {
                // At status 5 the second button confirms cash receipt before handing cashPayOrder
                // to orderListener.
                DialogUtils.showConfirmDialog(getActivity(), R.string.comfirm_receive_money, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        orderListener.handleAction("cashPayOrder", null);
                    }
                });
            } else
            {
                handleStatusAction(status);
            }
        } else if (id == R.id.imgRelocation)
        {
            // Puts the navigation camera back into lock mode on the car.
            naviView.recoverLockMode();
        } else if (id == R.id.imgDirection)
        {
            int status = orderListener.getOrderStatus();
            // Navigation is allowed before status 3 or when a destination is shown; otherwise a
            // message dialog explains that no destination was entered.
            if (!holder.tertiaryText.getText().equals("") || status < 3)
            {
                aMap.clear(true);
                navigating = false;
                aMap.clear(true);
                // Stops and destroys the navigation singleton before GPSNaviActivity takes over,
                // then finishes the host activity.
                if (aMapNavi != null)
                {
                    aMapNavi.stopNavi();
                    AMapNavi.destroy();
                }
                GPSNaviActivity.start(activity, orderInfo.getId(), editedDest);
                getActivity().finish();
            } else
            {
                DialogUtils.showMessageDialog(activity, "提示", "未输入目的地, 无法使用导航", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        DialogUtils.dismissDialog();
                    }
                });
            }
        } else if (id == R.id.imgPhone)
        {
            String passPhone = orderListener.getOrderInfo().getPassPhone();
            if (TextUtils.isEmpty(passPhone))
            {
                showToast("未获取到乘客电话");
            } else
            {
                PhoneUtils.callPhone(activity, passPhone);
            }
        } else if (id == R.id.imgTopLeft)
        {
            closePage();
        } else if (id == R.id.tvTopRight)
        {
            CommonDialogs.showCancelNoticeDialog(activity, actionListener);
        }
    }

    /**
     * Returns 0 for unparseable text, which the caller treats like any amount that is not
     * positive.
     */
    private double parseFee(String text)
    {
        try
        {
            return Double.parseDouble(text);
        } catch (NumberFormatException e)
        {
            return 0;
        }
    }

    /**
     * Each press moves one step: 2→3, 3→4, 4→5, sent to orderListener as CHANGE_STATUS. Any other
     * value shows an abnormal-status toast and closes the order.
     */
    private void handleStatusAction(int status)
    {
        switch (status)
        {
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
                closeOrder();
                break;
        }
    }

    /**
     * Gives feedback for a new status: 5 shows the arrival message, 3 plays the arrive-at-pickup
     * sound, and 4 shows a pickup message that depends on the destination.
     */
    private void showStatusTip(int status)
    {
        String tip;
        switch (status)
        {
            case 5:
                String msg = null;
                try
                {
                    tip = "到达终点，您可继续接单了";
                    msg = tip;
                } catch (Exception e)
                {
                }
                LoadingHelper.show(activity, msg);
                break;
            case 3:
                SoundUtil.getInstance().playSound(R.raw.arrive_start);
                break;
            case 4:
                try
                {
                    // Example: origin A and destination B gives "heading to B". The same or an
                    // empty destination, or a null origin or destination caught by the catch, asks
                    // the driver to confirm the destination with the passenger.
                    if (!orderInfo.getDest().getAddress().equals(orderInfo.getOrigin().getAddress())
                            && !orderInfo.getDest().getAddress().equals(""))
                    {
                        tip = "已接到乘客，现在前往" + orderListener.getOrderInfo().getDest().getAddress();
                    } else
                    {
                        tip = "已接到乘客，请和乘客确认目的地";
                    }
                } catch (Exception e)
                {
                    tip = "已接到乘客，请和乘客确认目的地";
                }
                LoadingHelper.show(activity, tip);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // rootView must be inflated before initViews, which builds the holder from it.
        rootView = inflater.inflate(R.layout.frg_driver_ongoing, null);
        initViews();
        OrderManager.getInstance().addListener(this);
        // These registrations are undone in onDestroyView, along with the
        // MyReceiver.isProcessingOrder flag set below.
        DriverLocationUtils.getInstance().addListener(locationListener);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("location_in_background");
        // The RECEIVER_NOT_EXPORTED flag exists from API 33 onward; it keeps broadcasts from other
        // apps out of this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            activity.registerReceiver(naviLocationReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else
        {
            activity.registerReceiver(naviLocationReceiver, intentFilter);
        }

        // initNavi needs the holder built by initViews and creates aMap, which bindOrder and
        // drawRoute use afterwards.
        initNavi(savedInstanceState);
        refreshAddressViews();

        // Opens the address page; the chosen destination returns through onActivityResult.
        holder.tertiaryText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // 去编辑
                AddressAty.launchForResult(activity, AddressType.EndAddr);
            }
        });
        // 标识
        MyReceiver.isProcessingOrder = true;
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        // The flag reset sits outside the try, so it happens even if an unregister call throws;
        // failures inside the try are only logged.
        super.onDestroyView();
        // 标识
        MyReceiver.isProcessingOrder = false;
        try
        {
            DriverLocationUtils.getInstance().removeListener(locationListener);
            OrderManager.getInstance().removeListener(this);
            activity.unregisterReceiver(naviLocationReceiver);

            holder.handler = null;
            // Pairs with the registration made in onResume.
            aMapNavi.removeAMapNaviListener(this);
        } catch (Exception e)
        {
            LogUtils2.e(TAG4, "DriverOngoingNaviFrg --- onDestroyView出现异常！");
        }
    }

    /**
     * Draws the first route for the current status. Statuses 2 and 3 route from the driver to the
     * pickup and add the passenger marker. Status 4 without a destination only creates the car
     * marker, and status 4 with a destination or status 5 routes from origin to destination.
     */
    @Override
    public void onInitNaviSuccess()
    {
        super.onInitNaviSuccess();
        if ((orderInfo.getStatus() == 2) || (orderInfo.getStatus() == 3))
        {
            // 去接乘客
            drawRoute(orderInfo.getDriver().getLocation(), orderInfo.getOriginLL());
            passengerMarker = aMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.public_icon_positation_p)))
                    .infoWindowEnable(false));
            // The marker is created without a position and placed afterwards at the converted
            // passenger position.
            LatLng passengerPos = convertCoordinate(orderInfo.getPassengerPosition());
            passengerMarker.setPosition(passengerPos);
        } else if (orderInfo.getStatus() == 4)
        {
            if (holder.tertiaryText.getText().equals(""))
            {
                if (carMarker == null)
                {
                    carMarker = new SmoothMoveMarker(aMap);
                }
            } else
            {
                // 已接到乘客, 去送乘客
                drawRoute(orderInfo.getOriginLL(), orderInfo.getDestLL());
            }
        } else if (orderInfo.getStatus() == 5)
        {
            drawRoute(orderInfo.getOriginLL(), orderInfo.getDestLL());
        }
    }

    @Override
    public void onLocationChange(AMapNaviLocation location)
    {
        super.onLocationChange(location);
        // A null location only produces a toast.
        if (location != null)
        {
            new LatLng(location.getCoord().getLatitude(), location.getCoord().getLongitude());
        } else
        {
            ToastUtils.getInstance().showToast("定位出现异常");
        }
    }

    @Override
    public void onReset()
    {

    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Fetches the navigation singleton again on each resume and attaches this fragment,
        // because drawRoute and status changes call it.
        aMapNavi = AMapNavi.getInstance(getContext().getApplicationContext());
        aMapNavi.addAMapNaviListener(this);
    }

    @Override
    public void onEventReceived(String name, Object arg)
    {
        super.onEventReceived(name, arg);
        if ("CHANGE_STATUS".equals(name))
        {
            // arg arrives as an Integer, for example when updateStatus autoboxes its int.
            int status = (Integer) arg;
            if (status == 2)
            {
                // Pickup leg: routes from the driver to the origin and marks navigation as
                // running, so that status 3 skips a second calculation.
                drawRoute(orderInfo.getDriver().getLocation(), orderInfo.getOriginLL());
                navigating = true;
            } else if (status == 3)
            {
                if (!navigating)
                {
                    drawRoute(orderInfo.getDriver().getLocation(), orderInfo.getOriginLL());
                }
            } else if (status == 4)
            {
                // Ends pickup navigation and clears all overlays before the trip leg. A
                // destination picked on the address page wins over the order's own one.
                aMapNavi.stopNavi();
                aMap.clear(true);
                if (holder.tertiaryText.getText().equals(""))
                {
                    if (carMarker == null)
                    {
                        carMarker = new SmoothMoveMarker(aMap);
                    }
                } else
                {
                    LatLng dest = editedDest != null ? new LatLng(editedDest.getLat(), editedDest.getLng())
                            : orderInfo.getDestLL();
                    drawRoute(orderInfo.getOriginLL(), dest);
                }
            } else if (status == 5)
            {
                // Trip finished: navigation stops whether or not a location is available.
                aMapNavi.stopNavi();
                // currentLocation is set by the location listener or the background broadcast;
                // without a fix, location is started instead. The work continues in
                // locationCallback, which searches a route and then posts CALL_TAXI.
                if (currentLocation != null)
                {
                    LatLng latLng = new LatLng(currentLocation.latitude, currentLocation.longitude);
                    GeocodeUtils.getInstance().reverseGeocode(latLng, locationCallback);
                } else
                {
                    startLocation();
                }
            }
            // The tip is shown for every status; when updateStatusView returns true, the order is
            // closed.
            showStatusTip(status);
            if (holder.updateStatusView(status))
            {
                closeOrder();
            }
        }
    }

    /**
     * Keeps the previous pair when either address is missing, and logs the case instead.
     */
    private void saveAddresses(AddressBean.AddressData originData, AddressBean.AddressData destData)
    {
        if (originData == null || destData == null)
        {
            LogUtils2.e(TAG4, "DriverOngoingNaviFrg --- 出发地或目的地地址为空！");
        } else
        {
            this.originData = originData;
            this.destData = destData;
        }
    }

    @Override
    public void onOrderChanged(OrderInfo orderInfo)
    {
        super.onOrderChanged(orderInfo);
        // Replaces the local copy before rebinding, so markers and routes read the new data.
        this.orderInfo = orderInfo;
        bindOrder(orderInfo);
    }

    /**
     * 绑定数据
     */
    private void bindOrder(OrderInfo order)
    {
        // Each part is guarded because this also runs from initViews, before the map and markers
        // exist.
        if (holder != null)
        {
            holder.bindOrder(order);
        }
        if (order != null)
        {
            saveAddresses(order.getOrigin(), order.getDest());
        }
        if (passengerMarker != null)
        {
            passengerMarker.setPosition(convertCoordinate(order.getPassengerPosition()));
        }
        // The car animation runs only after status 4 without a destination has created carMarker.
        if (aMap != null && carMarker != null)
        {
            updateCarMarker();
        }
    }

    /**
     * 初始化导航 View
     */
    private void initNavi(Bundle savedInstanceState)
    {
        // 在 View 中, 使用地图绘制 view
        naviView = NaviViewUtil.addNaviView(activity, holder.mapContainer);
        // 创建地图
        naviView.onCreate(savedInstanceState);
        // The navigation view reports its events to this fragment.
        naviView.setAMapNaviViewListener(this);
        // 显示交通状况路线
        naviView.setTrafficLine(true);

        // A flat camera with the built-in panels, settings menu, traffic bar and traffic updates
        // turned off; the screen stays on during navigation.
        naviViewOptions.setTilt(0);
        naviViewOptions.setCameraInfoUpdateEnabled(false);
        naviViewOptions.setLeaderLineEnabled(-1);
        // The default point icons set here are reset by drawRoute before each calculation.
        naviViewOptions.setCarBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.map_car));
        naviViewOptions.setStartPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.public_icon_location_big_a));
        naviViewOptions.setEndPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.public_icon_location_big_b));
        naviViewOptions.setLayoutVisible(false);
        naviViewOptions.setScreenAlwaysBright(true);
        naviViewOptions.setSettingMenuEnabled(false);
        naviViewOptions.setTrafficBarEnabled(false);
        naviViewOptions.setTrafficInfoUpdateEnabled(false);

        naviView.setViewOptions(naviViewOptions);
        // aMap exists only from here on, which is why bindOrder checks it for null.
        aMap = naviView.getMap();
        // Initial camera target: a fixed coordinate passed through convertCoordinate.
        LatLng destLatLng = convertCoordinate(new LatLng(22.817810, 108.373451));
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(destLatLng));

    }

    /**
     * 计算起终点，绘制路线
     */
    private void drawRoute(LatLng start, LatLng end)
    {
        // startPoints and endPoints are shared lists, so clearing them leaves exactly one start
        // and one end.
        startPoints.clear();
        endPoints.clear();
        addNaviPoint(convertCoordinate(start), startPoints);
        addNaviPoint(convertCoordinate(end), endPoints);

        // Empty list of pass-by points.
        ArrayList<NaviLatLng> list = new ArrayList<>();
        naviViewOptions.setStartPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.public_icon_location_big_a));
        naviViewOptions.setEndPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.public_icon_location_big_b));
        // Pickup legs (statuses 2 and 3) hide the start icon and show the A icon at the passenger
        // origin; trip legs use A for the start and B for the end.
        if ((orderInfo.getStatus() == 2) || (orderInfo.getStatus() == 3))
        {
            naviViewOptions.setStartPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.blank));
            naviViewOptions.setEndPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.public_icon_location_big_a));
        }
        naviView.setViewOptions(naviViewOptions);
        // Strategy 0; success continues in onCalculateRouteSuccess, which starts navigation.
        aMapNavi.calculateDriveRoute(startPoints, endPoints, list, 0);
    }

    /**
     * 通知订单已取消
     */
    @Override
    public void notifyError(String orderInfo, String message)
    {
        // Reacts only when the first argument matches the current order id; it shows the canceled
        // dialog with this fragment handling its buttons.
        String orderId = this.orderListener.getOrderId();
        if (orderId.equals(orderInfo))
        {
            com.cynemex.driver.image.DialogUtils.showOrderCanceledDialog(activity, this, StringUtils.emptyIfNull(message));
            LoadingHelper.show(activity, R.string.report_order_canceled);
        }
    }

    /**
     * 更新订单状态
     */
    public void updateStatus(int status)
    {
        // Writes the status back into orderListener's order, then replays it through
        // onEventReceived as if a CHANGE_STATUS event had arrived.
        OrderInfo orderInfo = orderListener.getOrderInfo();
        orderInfo.setStatus(status);
        orderListener.setOrderInfo(orderInfo);
        onEventReceived("CHANGE_STATUS", status);
    }

    @Override
    public void onAction(String action, Object data)
    {
        // Handles the canceled and closed dialogs. Every action closes the dialog first; unknown
        // actions do nothing more.
        DialogUtils.dismissDialog();
        if ("COMPLAINT".equals(action))
        {
            OrderUtils.openParamsPage(activity, orderListener.getOrderId());
            // The 600 ms delay gives the opened page a moment to start before this page closes;
            // REPORT does the same after starting the call.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    closePage();
                }
            }, 600);
        } else if ("REPORT".equals(action))
        {
            PhoneUtils.callPhone(activity, (String) data);
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    closePage();
                }
            }, 600);
        } else if ("IGNORE".equals(action))
        {
            closePage();
        }
    }

    /**
     * 通知关闭订单
     */
    @Override
    public void notifyStatusWithDetail(String orderInfo, String message)
    {
        // Same id check as notifyError, shown with the close dialog instead.
        if (orderListener.getOrderId().equals(orderInfo))
        {
            com.cynemex.drivercommon.util.DialogUtils.showCloseDialog(activity, this, message);
            LoadingHelper.show(activity, R.string.report_order_closed);
        }
    }

    @Override
    public void notifyStatus(String status)
    {
        // Maps push codes to actions: 666 and 206 close the page, 103 and 104 set statuses 3 and
        // 4. For 105, source 2 goes to cash payment and other sources to status 5; unknown codes
        // are ignored.
        switch (status)
        {
            case "666":
                closePage();
                break;
            case "206":
                closePage();
                break;
            case "105":
                if (orderListener.getOrderInfo().getSource() == 2)
                {
                    orderListener.handleAction("cashPayOrder", null);
                } else
                {
                    updateStatus(5);
                }
                break;
            case "103":
                updateStatus(3);
                break;
            case "104":
                updateStatus(4);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestResult(ApiResponse response, HttpResponse result)
    {
        // The superclass handles every response first; only ENDTRIP continues, to online payment,
        // after the fare submission.
        super.onRequestResult(response, result);
        if ("ENDTRIP".equals(response.getRequestTag()))
        {
            orderListener.handleAction("onlinePayOrder", null);
        }
    }

    /**
     * Takes positions broadcast as location_in_background. A missing PARAMS bundle or LOCLATLNG
     * value leaves currentLocation unchanged.
     */
    private BroadcastReceiver naviLocationReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {

            if ("location_in_background".equals(intent.getAction()))
            {
                Bundle bundle = intent.getBundleExtra("PARAMS");
                if (bundle == null)
                {
                    return;
                }
                LatLng amapLocation = bundle.getParcelable("LOCLATLNG");
                if (amapLocation != null)
                {
                    currentLocation = amapLocation;
                }
            }
        }
    };
}
