// Stand-in for the AMap navigation SDK: the navigation engine (one instance until destroy()).
// calculateDriveRoute makes a route straight through the given points; startNavi then drives it
// at AVERAGE_KMH, one second of driving per step, a step every stub.navi.stepMillis milliseconds
// (system property, default 1000), reporting onLocationChange and onNaviInfoUpdate (what is
// left, in metres and seconds), and at the end onArriveDestination (and onEndEmulatorNavi for
// the emulator type). A listener hears onInitNaviSuccess once it is added. Every callback runs on
// the main looper.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    private static final double AVERAGE_KMH = 30;
    private static final int EMULATOR = 2;
    private static AMapNavi instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private final List<LatLng> route = new ArrayList<>();
    private int routeId;
    private int naviType;
    private float travelled;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            float total = length(route.size() - 1);
            travelled = (float) Math.min(total, travelled + AVERAGE_KMH / 3.6);
            LatLng here = positionAt(travelled);
            NaviInfo info = new NaviInfo();
            info.setPathRetainDistance(Math.round(total - travelled));
            info.setPathRetainTime((int) Math.round((total - travelled) / (AVERAGE_KMH / 3.6)));
            boolean arrived = travelled >= total;
            for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                listener.onLocationChange(new AMapNaviLocation(new NaviLatLng(here.latitude, here.longitude)));
                listener.onNaviInfoUpdate(info);
            }
            if (!arrived) {
                handler.postDelayed(this, stepMillis());
                return;
            }
            for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                listener.onArriveDestination();
                if (naviType == EMULATOR) {
                    listener.onEndEmulatorNavi();
                }
            }
        }
    };

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.stopNavi();
            instance.listeners.clear();
            instance = null;
        }
    }

    public void addAMapNaviListener(final AMapNaviListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onInitNaviSuccess();
                }
            }
        });
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    /**
     * from, wayPoints and to in this order make the route; an empty from starts at the device's
     * position (the first point of the system property stub.location). The strategy picks among
     * real roads and changes nothing here. Returns false, and reports nothing, when to is empty.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        if (to == null || to.isEmpty()) {
            return false;
        }
        stopNavi();
        route.clear();
        if (from != null && !from.isEmpty()) {
            route.add(new LatLng(from.get(0).getLatitude(), from.get(0).getLongitude()));
        } else {
            String[] here = System.getProperty("stub.location", "22.5431,114.0579").split(";")[0].split(",");
            route.add(new LatLng(Double.parseDouble(here[0].trim()), Double.parseDouble(here[1].trim())));
        }
        if (wayPoints != null) {
            for (NaviLatLng point : wayPoints) {
                route.add(new LatLng(point.getLatitude(), point.getLongitude()));
            }
        }
        route.add(new LatLng(to.get(0).getLatitude(), to.get(0).getLongitude()));
        final int[] ids = {++routeId};
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                    listener.onCalculateRouteSuccess(ids);
                    listener.onCalculateRouteSuccess(new AMapCalcRouteResult(ids));
                }
            }
        });
        return true;
    }

    /**
     * Drives the last calculated route from its start; false when there is none.
     */
    public boolean startNavi(int naviType) {
        if (route.isEmpty()) {
            return false;
        }
        handler.removeCallbacks(step);
        this.naviType = naviType;
        travelled = 0;
        handler.postDelayed(step, stepMillis());
        return true;
    }

    public void stopNavi() {
        handler.removeCallbacks(step);
    }

    private static long stepMillis() {
        return Long.parseLong(System.getProperty("stub.navi.stepMillis", "1000"));
    }

    private float length(int upTo) {
        float length = 0;
        for (int i = 0; i < upTo; i++) {
            length += AMapUtils.calculateLineDistance(route.get(i), route.get(i + 1));
        }
        return length;
    }

    private LatLng positionAt(float distance) {
        for (int i = 0; i + 1 < route.size(); i++) {
            LatLng a = route.get(i);
            LatLng b = route.get(i + 1);
            float leg = AMapUtils.calculateLineDistance(a, b);
            if (distance <= leg && leg > 0) {
                float t = distance / leg;
                return new LatLng(a.latitude + t * (b.latitude - a.latitude), a.longitude + t * (b.longitude - a.longitude));
            }
            distance -= leg;
        }
        return route.get(route.size() - 1);
    }
}
