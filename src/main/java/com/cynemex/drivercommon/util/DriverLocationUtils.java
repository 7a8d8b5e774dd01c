/*
 * Holds one process-wide AMap location client and turns each good fix into an app-local broadcast
 * with the "location_in_background" action. init must run first: it creates the client, attaches
 * BroadcastLocationListener and sets continuous high-accuracy options, and it also keeps the
 * Context that broadcasts are sent with. Each fix is filtered in
 * BroadcastLocationListener.onLocationChanged before its coordinates, speed, time and address are
 * packed into a Bundle. The class also keeps a list of LocationCallback objects and a
 * last-location value for callers.
 */
package com.cynemex.drivercommon.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.cynemex.base.utils.LogUtils2;

import java.util.ArrayList;
import java.util.List;

public class DriverLocationUtils {
    private static final String TAG = "DriLocationUtils";
    /**
     * volatile makes the reference written inside the synchronized block visible to threads that
     * pass the unsynchronized first null check.
     */
    private static volatile DriverLocationUtils instance = null;
    private AMapLocationClient locationClient;
    public String address;

    private DriverLocationUtils() {
    }

    public static DriverLocationUtils getInstance() {
        // Double-checked locking: the lock is taken only while the instance is still null, and the
        // second check stops two racing threads from creating two instances.
        if (instance == null) {

            synchronized (DriverLocationUtils.class) {
                if (instance == null) {
                    instance = new DriverLocationUtils();
                }
            }
        }
        return instance;
    }

    private LatLng lastLocation;

    public void startIfNotStarted() {
        // Before init there is no client, so the call is logged and ignored.
        if (locationClient == null) {
            LogUtils2.error(TAG, "DriLocationUtils --- 未初始化");
            return;
        }
        // Skips starting a client that is already running, whereas startLocation below calls
        // startLocation unconditionally.
        if (!locationClient.isStarted()) {
            locationClient.startLocation();
        }
    }


    public void startLocation() {
        if (locationClient != null) {
            locationClient.startLocation();
        }
    }


    public void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
            LogUtils2.error(TAG, "DriLocationUtils --- 停止定位");
        }
    }

    /**
     * The client is created once and reused on later calls, but each call replaces the stored
     * context and resets the listener and options.
     */
    public void init(Context context) {
        this.context = context;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(context);
        }

        // The listener is attached before any start call, so the first fix already goes through
        // the broadcast path.
        locationClient.setLocationListener(locationListener);
        //接下来就可以初始化定位配置:
        AMapLocationClientOption option = new AMapLocationClientOption();
        // The options are high-accuracy mode with GPS preferred, a fix every 4000 ms, a 20000 ms
        // network timeout and continuous rather than one-off fixes.
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setGpsFirst(true);
        option.setInterval(4000);
        //设置定位超时时间、 单位：毫秒。
        option.setHttpTimeOut(20000);

        option.setOnceLocation(false);


        locationClient.setLocationOption(option);
    }

    /**
     * The field is typed as the empty base listener but holds the broadcasting subclass, so every
     * fix goes through BroadcastLocationListener.
     */
    private DefaultLocationListener locationListener = new BroadcastLocationListener();

    class DefaultLocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {

        }
    }

    private List<LocationCallback> listeners = new ArrayList<>();

    private void notifyListeners(LatLng latLng) {
        // A null point is dropped. Otherwise callbacks run in the order they were added.
        if (latLng == null) {
            return;
        }
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onLocation(latLng);
        }
    }

    public void removeListener(LocationCallback locationListener) {
        listeners.remove(locationListener);
    }

    public LatLng getLastLocation() {
        return lastLocation;
    }

    public void setLastLocation(LatLng lastLocation) {
        this.lastLocation = lastLocation;
    }

    public void addListener(LocationCallback locationListener) {
        // A duplicate registration is ignored, so each callback is called at most once per point.
        if (!listeners.contains(locationListener)) {
            listeners.add(locationListener);
        }
    }

    public interface LocationCallback {
        void onLocation(LatLng latLng);
    }

    Context context;

    class BroadcastLocationListener extends DefaultLocationListener {
        private void broadcastLocation(String address, LatLng latLng, int speed, long gpsTime, int direction) {
            Intent intent = new Intent("location_in_background");
            Bundle bundle = new Bundle();
            bundle.putParcelable("LOCLATLNG", latLng);
            bundle.putInt("speed", speed);
            bundle.putLong("gpsTime", gpsTime);
            bundle.putInt("direction", direction);
            bundle.putString("address", address);
            intent.putExtra("PARAMS", bundle);
            // The broadcast is limited to this app's own package. It uses the context stored by
            // init, which is always set before the listener is attached.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }

        @Override
        public void onLocationChanged(AMapLocation location) {
            super.onLocationChanged(location);
            if (location == null) {
                LogUtils2.error(TAG, "DriLocationUtils --- 定位出现异常");
                return;
            }
            // A fix with a zero latitude or longitude is logged and discarded.
            if (location.getLatitude() == 0 || location.getLongitude() == 0) {
                LogUtils2.error(TAG, "DriLocationUtils --- 经纬度坐标为0");
                return;
            }
            // Only fixes with error code 0 are broadcast; any other code is dropped without
            // logging.
            if (location.getErrorCode() == 0) {
                // The address is the city name directly followed by the full address text.
                String address = location.getCity() + location.getAddress();
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                LogUtils2.error(TAG, "DriLocationUtils --- 当前坐标: lat="
                        + latLng.latitude + " | lng=" + latLng.longitude
                        + "---速度为---getSpeed="
                        + Math.round(location.getSpeed())
                        + "----定位时间---="
                        + TimeUtil.formatDate(location.getTime(), "yyyy-MM-dd HH:mm")
                        + "\n当前位置：" + address);
                // The speed is rounded, so 12.6 becomes 13 and 12.4 becomes 12. The fix time is
                // passed as gpsTime, and the direction is always 0.
                broadcastLocation(address, latLng, Math.round(location.getSpeed()), location.getTime(), 0);
            }
        }
    }

}
