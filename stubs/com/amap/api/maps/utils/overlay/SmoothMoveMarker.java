// Stand-in for the AMap map SDK: a marker that moves along a list of points over a given time,
// at an even speed, on the main looper.
package com.amap.api.maps.utils.overlay;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the SDK's SmoothMoveMarker, this stub has no stopMove and no move listener; a move ends
 * only when it reaches the last point, or when setPoints or startSmoothMove cancels the pending
 * frame.
 */
public class SmoothMoveMarker {
    private static final long FRAME_MILLIS = 100;
    private final AMap map;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LatLng> points = new ArrayList<>();
    private BitmapDescriptor descriptor;
    private Marker marker;
    private long totalMillis = 10000;
    private long startUptime;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            float fraction = Math.min(1f, (float) (SystemClock.uptimeMillis() - startUptime) / totalMillis);
            marker.setPosition(positionAt(fraction));
            if (fraction < 1f) {
                handler.postDelayed(this, FRAME_MILLIS);
            }
        }
    };

    public SmoothMoveMarker(AMap map) {
        this.map = map;
    }

    public void setDescriptor(BitmapDescriptor descriptor) {
        this.descriptor = descriptor;
        if (marker != null) {
            marker.setIcon(descriptor);
        }
    }

    public void setPoints(List<LatLng> points) {
        handler.removeCallbacks(frame);
        this.points.clear();
        this.points.addAll(points);
        if (points.isEmpty()) {
            return;
        }
        if (marker == null) {
            marker = map.addMarker(new MarkerOptions().icon(descriptor).anchor(0.5f, 0.5f));
        }
        marker.setPosition(points.get(0));
    }

    /**
     * Seconds the whole move takes.
     */
    public void setTotalDuration(int seconds) {
        this.totalMillis = Math.max(1, seconds * 1000L);
    }

    public void startSmoothMove() {
        if (marker == null) {
            return;
        }
        handler.removeCallbacks(frame);
        startUptime = SystemClock.uptimeMillis();
        handler.post(frame);
    }

    public Marker getMarker() {
        return marker;
    }

    private LatLng positionAt(float fraction) {
        float total = 0;
        for (int i = 0; i + 1 < points.size(); i++) {
            total += AMapUtils.calculateLineDistance(points.get(i), points.get(i + 1));
        }
        float wanted = total * fraction;
        for (int i = 0; i + 1 < points.size(); i++) {
            LatLng a = points.get(i);
            LatLng b = points.get(i + 1);
            float segment = AMapUtils.calculateLineDistance(a, b);
            if (wanted <= segment && segment > 0) {
                float t = wanted / segment;
                return new LatLng(a.latitude + t * (b.latitude - a.latitude), a.longitude + t * (b.longitude - a.longitude));
            }
            wanted -= segment;
        }
        return points.get(points.size() - 1);
    }
}
