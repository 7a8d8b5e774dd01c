/*
 * Records and uploads the route for one order. A bound client calls startTracking through
 * LocalBinder, and two self-rescheduling handler tasks then begin, either at once or after the
 * server returns the order's last location. Every 5 s, run turns the current fix into a saved
 * RoutePoint with running distance and sends it alone; every 60 s, uploadTask sends all saved
 * points of the order in one batch. Server replies name the client point ids they accepted, and
 * those rows are deleted, so only unconfirmed points are sent again. resetForOrder, called
 * directly or through a -100 event, stops both tasks and clears the trip state.
 */
package com.cynemex.driver.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.cynemex.base.http.ApiResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.HttpResponse;
import com.cynemex.base.http.HttpUtils;
import com.cynemex.base.http.RequestListener;
import com.cynemex.base.utils.DateUtils;
import com.cynemex.base.utils.LogUtils2;
import com.cynemex.base.utils.TextUtils2;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.driver.service.trip.RoutePoint;
import com.cynemex.driver.service.trip.StringArrayHolder;
import com.cynemex.driver.service.trip.TaggedValue;
import com.cynemex.driver.service.trip.TripHolderWrapper;
import com.cynemex.driver.service.trip.TripInfo;
import com.cynemex.drivercommon.data.bean.CommonReqBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

public class MyService extends Service implements Runnable, RequestListener {

    public RequestQueue requestQueue;

    private NaviLatLng startPoint;

    protected final List<NaviLatLng> routeStartPoints = new ArrayList<>();

    protected final List<NaviLatLng> routeEndPoints = new ArrayList<>();

    private final static String TAG = "MyService";

    private Context context;

    private LBSTraceClient traceClient;
    /**
     * Input for queryTrace, which runs only when this holds more than two locations; it is cleared
     * by startTracking, by a reset and by onDestroy.
     */
    private LinkedList<TraceLocation> traceLocations = new LinkedList<>();

    /**
     * Created when the service is constructed on the main thread, so both periodic tasks and the
     * distance fields they update run on that thread.
     */
    private Handler handler = new Handler();

    /**
     * The fix that run reads on each tick; while it is null, run only reschedules itself.
     */
    private RoutePoint currentPoint;

    private LatLng currentLatLng;

    private boolean uploading;

    /**
     * The position restored from the server's last location; updateDistance adds the gap from it
     * once and then clears it.
     */
    private LatLng lastLatLng;

    /**
     * Kilometres sent as mileage on each new point: baseDistance, or baseDistance plus a processed
     * trace length once queryTrace finishes.
     */
    private double driveDistance;

    /**
     * Kilometres accumulated outside trace processing: seeded from the server on a delayed start
     * and then grown by the gap to the restored position.
     */
    private double baseDistance;

    private String orderUuid;

    private String driverId;

    private LatLng previousLatLng;

    /**
     * Straight-line kilometres from the previously built point to the current one; buildPoint
     * stores this value in the point's bearing field.
     */
    private float segmentDistance;

    /**
     * The last point built by run, or the point restored from the server; the next segmentDistance
     * is measured from it.
     */
    private RoutePoint previousPoint;

    /**
     * Given to bound clients so they can call startTracking and resetForOrder on this instance;
     * onBind returns a new one on each call.
     */
    public class LocalBinder extends Binder {

        public void startTracking(Context context, boolean isDelay, NaviLatLng startPoint, String orderUuid, String driverId) {
            MyService.this.startTracking(context, isDelay, startPoint, orderUuid, driverId);
        }

        public void resetForOrder(String uuid) {
            MyService.this.resetForOrder(uuid);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        // Removing both callbacks ends the two loops, which would otherwise keep posting
        // themselves after the service is destroyed.
        if (handler != null) {
            handler.removeCallbacks(this);
            handler.removeCallbacks(uploadTask);
        }

        // Only in-memory trip state is cleared here; unlike resetForOrder, this leaves the saved
        // RoutePoint rows in the database.
        traceLocations.clear();
        baseDistance = 0d;
        driveDistance = 0;
        previousPoint = null;
        lastLatLng = null;
        previousLatLng=null;
        segmentDistance=0f;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TaggedValue taggedValue) {
        // A -100 event carries an order uuid, and the reset happens only when that uuid names the
        // order being tracked.
        if (taggedValue.getCode() == -100) {
            String orderUuid = (String) taggedValue.getPayload();
            if (orderUuid != null && orderUuid.equals(this.orderUuid)) {
                resetForOrder(this.orderUuid);
            }
        }
    }

    @Override
    public void run() {
        if (currentPoint != null) {
            if (traceLocations.size() > 2) {
                // queryTrace starts before this tick's distance update. Its result arrives through
                // the listener, possibly after this tick's point has been built.
                queryTrace();
            }
            currentLatLng = new LatLng(currentPoint.getLat(), currentPoint.getLng());
            updateDistance();

            RoutePoint point = buildPoint(currentPoint);
            // The point was already saved by buildPoint, so if this single upload fails the batch
            // task still sends it.
            uploadPoint(point);
            previousPoint = point;
        }
        // The task reschedules itself whether or not a point existed, so the loop runs until
        // removeCallbacks is called.
        handler.postDelayed(this, LOCATION_INTERVAL_MS);
    }


    private void updateDistance() {
        // lastLatLng is set only by a successful last-location reply. For example, a base of 12.0
        // km and a 1500 m gap to the first fix give a baseDistance of 13.5; clearing lastLatLng
        // stops the gap from being added again on later ticks.
        if (lastLatLng != null) {
            Log.e("lastDistance:", baseDistance + "");
            baseDistance += AMapUtils.calculateLineDistance(currentLatLng, this.lastLatLng) / 1000F;
            driveDistance = baseDistance;
            Log.e("lastDistance:", AMapUtils.calculateLineDistance(currentLatLng, this.lastLatLng) / 1000F + "");
            lastLatLng = null;
        }

        if(previousPoint!=null){
            previousLatLng=new LatLng(previousPoint.getLat(),previousPoint.getLng());
            // This is measured against the point built on the previous tick, so it covers one 5 s
            // segment; for example, 80 m gives 0.08.
            segmentDistance=AMapUtils.calculateLineDistance(currentLatLng,previousLatLng)/1000;
        }


    }

    private final static int LOCATION_INTERVAL_MS = 5000;

    private final static int UPLOAD_INTERVAL_MS = 60000;

    /**
     * The trace client processes the collected locations, and the returned distance divided by
     * 1000 is added to baseDistance; for example, 2.0 plus 3500 gives 5.5. The failure and
     * progress callbacks do nothing, so driveDistance keeps its previous value.
     */
    private void queryTrace() {
        traceClient.queryProcessedTrace(0, traceLocations,
                1, new TraceListener() {
                    @Override
                    public void onRequestFailed(int i, String s) {
                    }

                    @Override
                    public void onTraceProcessing(int i, int i1, List<LatLng> list) {

                    }

                    @Override
                    public void onFinished(int i, List<LatLng> list, int distance, int i2) {
                        Log.e("onFinished", "" + distance);
                        driveDistance = baseDistance + distance / 1000d;
                        Log.e("driveDistance", "" + driveDistance);
                    }
                });
    }

    /**
     * Sends every saved point of the order in one batch every 60 s; its first run is scheduled by
     * startTracking or by the last-location reply.
     */
    Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            uploadPendingPoints();

            handler.postDelayed(this, UPLOAD_INTERVAL_MS);
        }
    };

    public void resetForOrder(String uuid) {
        // The reset acts only when uuid equals the tracked order, and any other value, including
        // null, changes nothing. orderUuid itself is kept.
        if (orderUuid != null && orderUuid.equals(uuid)) {
            if (handler != null) {
                handler.removeCallbacks(this);
                handler.removeCallbacks(uploadTask);
            }
            traceLocations.clear();
            // Every saved RoutePoint is deleted here, not only this order's rows.
            DataSupport.deleteAll(RoutePoint.class);
            baseDistance = 0d;
            driveDistance = 0;
            previousPoint = null;
            lastLatLng = null;
            previousLatLng=null;
            segmentDistance=0f;
        }
    }

    @NonNull
    private RoutePoint buildPoint(RoutePoint currentPoint) {
        RoutePoint point = new RoutePoint();
        point.setLat(currentPoint.getLat());
        point.setLng(currentPoint.getLng());
        point.setSpeed(currentPoint.getSpeed());
        point.setDistance(driveDistance);//mileage
        point.setBearing(segmentDistance);
        point.setName(orderUuid);
        point.setRemark(UUID.randomUUID() + "");//clientPointUuid
        point.setAddress(DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));//uploadTimeStr
        point.save();
        return point;
    }


    /**
     * With isDelay, both loops wait for the server's last location for this order, so the distance
     * continues from the saved total; if that request fails, a -200 event is posted and neither
     * loop starts. Without isDelay, the first tick runs after 5 s and the first batch after 60 s.
     */
    public void startTracking(Context context, boolean isDelay, NaviLatLng startPoint, String orderUuid, String driverId) {
        this.context = context;
        traceClient = new LBSTraceClient(context);
        traceLocations.clear();
        this.startPoint = startPoint;
        this.orderUuid = orderUuid;
        this.driverId = driverId;
        if (isDelay) {
            HashMap<String, String> params = new HashMap<>();
            params.put("driverId", driverId);
            params.put("orderUuid", orderUuid);
            HttpUtils.request(requestQueue, "getLastLocationByOrder", ApiUrls.getLastLocationByOrderUrl(), HttpMethod.GET,
                    TripHolderWrapper.class, params, this);
        } else {
            handler.postDelayed(MyService.this, 5000);
            handler.postDelayed(uploadTask, UPLOAD_INTERVAL_MS);
        }

    }

    @Override
    public void onTokenInvalid(String requestTag, HttpResponse response) {

    }

    @Override
    public void onSuccess(ApiResponse apiResponse, HttpResponse httpResponse) {
        if ("upload".equals(apiResponse.getRequestTag())) {
            CommonReqBean response = (CommonReqBean) apiResponse;
            // The single-point reply returns the accepted client point uuid, and that row is
            // deleted so the batch does not send it again.
            String id = response.getData();
            if (id != null) {
                DataSupport.deleteAll(RoutePoint.class, "clientPointUuid=?", id);
                LogUtils2.info(TAG, "上传成功移除：" + id);
            }
        } else if ("batchUpdLocation".equals(apiResponse.getRequestTag())) {
            StringArrayHolder response = (StringArrayHolder) apiResponse;

            String[] ids = response.getData();
            // Each id named in the batch reply is deleted; points the server did not list stay and
            // go out in the next batch.
            if (ids != null && ids.length > 0) {
                for (String id : ids) {
                    DataSupport.deleteAll(RoutePoint.class, "clientPointUuid=?", id);
                    LogUtils2.info(TAG, "batchUpdLocationSuccess成功删除：" + id);
                }
            }
        } else if ("getLastLocationByOrder".equals(apiResponse.getRequestTag())) {
            TripHolderWrapper response = (TripHolderWrapper) apiResponse;
            TripInfo info = response.getData().getTrip();
            // If the reply has no trip, the distances and points keep their current values, and
            // both loops still start.
            if (info != null) {
                baseDistance = info.getFee();
                driveDistance = info.getFee();
                // The restored point is used only when both of these values are nonzero.
                if (info.getAmount() != 0 && info.getDistance() != 0) {
                    previousPoint = new RoutePoint();
                    previousPoint.setLat(info.getAmount());
                    previousPoint.setLng(info.getDistance());
                    lastLatLng = new LatLng(info.getAmount(), info.getDistance());
                }
            }
            handler.postDelayed(MyService.this, 5000);
            handler.postDelayed(uploadTask, UPLOAD_INTERVAL_MS);
        }

    }

    @Override
    public void onFailure(ApiResponse apiResponse, HttpResponse httpResponse) {
        if ("upload".equals(apiResponse.getRequestTag())) {
            Log.e("upload", apiResponse.toString());
        } else if ("batchUpdLocation".equals(apiResponse.getRequestTag())) {
            Log.e("batchUpdLocation", apiResponse.toString());

        } else if ("getLastLocationByOrder".equals(apiResponse.getRequestTag())) {
            // Only the last-location request reports failure to others, through a -200 event;
            // failed uploads are just logged, and their saved rows wait for the next batch.
            EventBus.getDefault().post(new TaggedValue(-200, ""));
        }
    }

    public void setRoutePoints(NaviLatLng startPoint, NaviLatLng endPoint) {
        // The lists are replaced only when both points are non-null; otherwise the previous
        // entries stay.
        if (startPoint != null && endPoint != null) {
            routeStartPoints.clear();
            routeEndPoints.clear();
            routeStartPoints.add(startPoint);
            routeEndPoints.add(endPoint);
            Log.e("setRoutePoint", startPoint.toString() + "\n," + endPoint.toString());
        }
    }

    /**
     * Sends one point using the fields that buildPoint filled: speed goes as angle, distance as
     * mileage, bearing as distance, remark as clientPointUuid and address as uploadTimeStr.
     */
    public void uploadPoint(RoutePoint point) {
        HashMap<String, String> params = new HashMap<>();
        params.put("driverId", driverId);
        params.put("orderUuid", point.getName());
        params.put("lat", point.getLat() + "");
        params.put("lng", point.getLng() + "");
        params.put("angle", point.getSpeed() + "");
        params.put("mileage", point.getDistance() + "");
        params.put("distance", point.getBearing() + "");
        params.put("clientPointUuid", point.getRemark());
        params.put("uploadTimeStr", point.getAddress());

        HttpUtils.request(requestQueue, "upload", ApiUrls.getUpdLocationInTripUrl(), HttpMethod.POST,
                CommonReqBean.class, params, this);
    }

    public void uploadPendingPoints() {
        if (uploading) {
            return;
        }
        uploading = true;
        // Nothing is sent before startTracking has set an order, or when no saved rows match that
        // order.
        if (orderUuid != null) {
            List<RoutePoint> list = DataSupport.where("orderUuid=?", orderUuid).find(RoutePoint.class);
            if (list.size() > 0) {
                String clientPoints = new Gson().toJson(list);
                LogUtils2.debug("MyService", TextUtils2.format(clientPoints));

                HashMap<String, String> params = new HashMap<>();
                params.put("clientPointsJson", clientPoints);
                params.put("driverId", driverId);
                HttpUtils.request(requestQueue, "batchUpdLocation", ApiUrls.getBatchUpdLocationUrl(), HttpMethod.POST,
                        StringArrayHolder.class, params, this);
            }
        }
        uploading = false;
    }


}
