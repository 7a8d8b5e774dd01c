// Stand-in for the AMap location SDK: the location client. The device's positions come from the
// system property stub.location ("lat,lng;lat,lng;...", default 22.5431,114.0579): one fix per
// interval, in turn, staying on the last point once the list is used up. Speed (m/s) and bearing
// (degrees) are computed from the previous fix. Fixes reach the listener on the main looper.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private int next;
    private AMapLocation last;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            List<LatLng> points = positions();
            LatLng point = points.get(Math.min(next, points.size() - 1));
            next++;
            AMapLocation location = new AMapLocation("gps");
            location.setLatitude(point.latitude);
            location.setLongitude(point.longitude);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            if (last != null) {
                LatLng from = new LatLng(last.getLatitude(), last.getLongitude());
                long nanos = location.getElapsedRealtimeNanos() - last.getElapsedRealtimeNanos();
                float seconds = nanos > 0 ? nanos / 1e9f : Math.max(option.getInterval(), 1) / 1000f;
                location.setSpeed(AMapUtils.calculateLineDistance(from, point) / seconds);
                location.setBearing(from.equals(point) ? last.getBearing() : bearing(from, point));
            }
            last = location;
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, option.getInterval());
            }
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };

    /**
     * The context is ignored in this stub, unlike the SDK's client, which uses it to run its
     * location service.
     */
    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(tick);
        started = true;
        handler.post(tick);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(tick);
    }

    public boolean isStarted() {
        return started;
    }

    private static List<LatLng> positions() {
        List<LatLng> points = new ArrayList<>();
        for (String pair : System.getProperty("stub.location", "22.5431,114.0579").split(";")) {
            String[] parts = pair.trim().split(",");
            if (parts.length == 2) {
                points.add(new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())));
            }
        }
        if (points.isEmpty()) {
            points.add(new LatLng(22.5431, 114.0579));
        }
        return points;
    }

    private static float bearing(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double dLng = Math.toRadians(to.longitude - from.longitude);
        double y = Math.sin(dLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
        return (float) ((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
    }
}
