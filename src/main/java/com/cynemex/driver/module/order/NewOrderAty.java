/*
 * Shows an incoming order to the driver. The activity starts with the order and an extra bundle,
 * lights the screen over the lock screen, and asks the map route service for a driving route from
 * the driver's last known location to the order's origin. When the asynchronous answer arrives, it
 * builds an order detail fragment, with the route on success and without it otherwise. After
 * adding the fragment it fires the order notification with the extra bundle, plays a sound and may
 * toast text built from the order's report. The fields carry state from onCreate to the route
 * callback.
 */
package com.cynemex.driver.module.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.cynemex.base.BaseAty;
import com.cynemex.base.helper.LoadingHelper;
import com.cynemex.base.utils.ContextCleaner;
import com.cynemex.base.utils.LatLngConverter;
import com.cynemex.base.utils.LogUtils2;
import com.cynemex.driver.image.OrderManager;
import com.cynemex.driver.jpush.OrderNotifier;
import com.cynemex.drivercommon.data.entity.OrderInfo;
import com.cynemex.drivercommon.util.DriverLocationUtils;
import com.cynemex.drivercommon.util.SoundUtil;

import java.io.Serializable;
import java.text.DecimalFormat;

import szaz.taxi.driver.R;

/**
 * Listens for route search results so that onDriveRouteSearched receives the answer to the drive
 * query issued by searchRoute. Only the drive callback has a body.
 */
public class NewOrderAty extends BaseAty implements RouteSearch.OnRouteSearchListener {

    private static final String TAG = "NewOrderAty";

    OrderInfoFragment2 orderFragment;

    private OrderInfo orderInfo;
    private String report;
    /**
     * Stays empty until a route arrives, then holds the formatted distance that showOrder appends
     * to its report toasts.
     */
    private String distanceText;
    /**
     * Kept from the launch intent so cleanup can hand it to the order notifier once the order is
     * on screen.
     */
    private Bundle extraBundle;


    /**
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start this page. onCreate
     * reads the extras back under the same "PARAMS" and "PARAMS2" keys.
     */
    public static void start(Context activity, Bundle extra, OrderInfo orderInfo) {
        Intent starter = new Intent(activity, NewOrderAty.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.putExtra("PARAMS", orderInfo);
        starter.putExtra("PARAMS2", extra);
        activity.startActivity(starter);
    }

    /**
     * Nothing is shown here. The route result is delivered later to onDriveRouteSearched, which
     * then calls showOrder.
     */
    private void searchRoute(OrderInfo order) {
        RouteSearch search = new RouteSearch(this);
        search.setRouteSearchListener(this);

        LatLng currentLocation = DriverLocationUtils.getInstance().getLastLocation();
        // The order origin goes through the context-taking converter first, and then both points
        // are converted to the route library's point type for FromAndTo.
        LatLng orderStartLoction = LatLngConverter.convert(order.getOriginLL(), this);

        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                LatLngConverter.convert(currentLocation),
                LatLngConverter.convert(orderStartLoction)
        );
        // Drive mode 0, with no waypoints, no avoid polygons and an empty avoid-road string.
        RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(
                fromAndTo, 0, null, null, "");
        search.calculateDriveRouteAsyn(driveRouteQuery);
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed with a toast while the fragment's orderFinished flag is set. Before
        // the route returns, orderFragment is null and back works normally.
        if (orderFragment != null && orderFragment.orderFinished) {
            showToastText("正在抢单，请稍候");
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_new_order);
        // 保持屏幕亮着
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Serializable orderInfo = getIntent().getSerializableExtra("PARAMS");
        Bundle extra = getIntent().getBundleExtra("PARAMS2");

        LogUtils2.info(TAG, "创建新订单页面");

        // The page closes at once without an order, without the extra bundle, or without a last
        // known location, because searchRoute needs that location as its start point.
        if (orderInfo == null || extra == null || DriverLocationUtils.getInstance().getLastLocation() == null) {
            finish();
        } else {
            OrderInfo info = (OrderInfo) orderInfo;
            this.orderInfo = info;
            report = info.getLocalReport();
            distanceText = "";
            extraBundle = extra;
            // The route search starts only after every field is set, because the callback reads
            // orderInfo, report and distanceText.
            searchRoute(info);
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }


    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int resultCode) {
        // Only result code 1000 with at least one path counts as success. Any other code, a null
        // result or no paths still shows the order, with a null route.
        if (resultCode == 1000 && driveRouteResult != null && driveRouteResult.getPaths() != null
                && driveRouteResult.getPaths().size() > 0) {
            DrivePath drivePath = driveRouteResult.getPaths().get(0);
            float distance = (float) drivePath.getDistance();
            long duration = drivePath.getDuration();
            String dur = "";
            String dis = "";
            // Distances above 1000 are divided by 1000 and shown with one decimal, so 2345 becomes
            // "2.3". Distances of 1000 or less are shown whole, so 850 becomes "850".
            if (distance > 1000) {
                distance = distance / 1000;
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                dis = dis + decimalFormat.format(distance) + "";
                distanceText = decimalFormat.format(distance) + "";
            } else {
                DecimalFormat decimalFormat = new DecimalFormat("0");
                dis = dis + decimalFormat.format(distance) + "";
                distanceText = decimalFormat.format(distance) + "";
            }
            // Integer division by 60 truncates seconds to whole minutes, so 150 seconds gives 2.
            int dur2 = (int) (duration / 60);
            dur = dur + dur2 + "";
            String notice = dis + "" + dur;
            // The combined distance and minutes are stored on the order, which then travels to the
            // fragment in its arguments.
            orderInfo.setDistanceInfo(notice);
            showOrder(orderInfo, report, driveRouteResult);
        } else {
            showOrder(orderInfo, report, null);
        }

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static flag is true only while this page is in the foreground, and onStop clears it.
        OrderManager.enabled = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        OrderManager.enabled = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Builds and attaches the detail fragment, then runs notification and sound, then picks a
     * toast. A null order returns before any of this.
     */
    public void showOrder(OrderInfo orderInfo, String report, DriveRouteResult driveRouteResult) {

        LogUtils2.debug(TAG, "report = " + report);

        if(orderInfo == null) {
            return;
        }

        LogUtils2.info(TAG, "");
        orderFragment = new OrderInfoFragment2();
        Bundle bd = new Bundle();
        bd.putBoolean("CONFIG", true);
        bd.putSerializable("PARAMS", orderInfo);
        // The route may be null when the search failed, so the fragment gets the order either way.
        bd.putParcelable("PARAMS2", driveRouteResult);
        orderFragment.setArguments(bd);

        addFragmentImmediately(R.id.frgContainer, orderFragment, "OrderInfoFrg");
        LogUtils2.info(TAG, "完成显示订单详情1");

        // Runs each time an order is shown, after the fragment is added, so the notification and
        // sound follow the visible page.
        cleanup(extraBundle, this);

        // A non-empty report is split into pieces, and those pieces plus distanceText form the
        // toast. With no report, the order's local report is toasted only while the order is still
        // waiting.
        if (!TextUtils.isEmpty(report)) {
            String[] result = report.split("");
            if (result[0].equals("")) {
                String ciContent = "";
                if (result.length > 2) {
                    int aIndex = result[2].indexOf("");
                    ciContent = result[2].substring(0, aIndex);
                    LoadingHelper.showToast(this, result[0] + "" + ciContent + "" + distanceText);
                } else {
                    int aIndex = result[1].indexOf("");
                    if (aIndex > -1) {
                        ciContent = result[1].substring(0, aIndex);
                        report = result[0] + "" + ciContent + "" + distanceText;
                        LoadingHelper.showToast(this, report);
                    } else {
                        LoadingHelper.showToast(this, result[0] + "" + result[1] + distanceText);
                    }
                }
            } else if (result[0].equals("")) {
                LoadingHelper.showToast(this, report);
            }
        } else {
            if (orderInfo.isWaiting()) {
                LoadingHelper.showToast(this, orderInfo.getLocalReport());
            }
        }
    }

    /**
     * Sends the order notification with the launch bundle and a null third argument, plays the
     * default sound, then passes this activity to ContextCleaner.
     */
    private void cleanup(Bundle extra, Context context) {
        OrderNotifier.notifyOrder(context, extra, null);
        SoundUtil.getInstance().playDefaultSound();
        ContextCleaner.clean(context);
    }
}
