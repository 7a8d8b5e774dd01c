// Stand-in for the AMap trace SDK: trip correction. With no road network to snap to, the corrected
// trace is the given points themselves; its distance is the sum of the great-circle distances in
// metres and the waiting time the seconds spent at speed 0. The listener is answered on the main
// looper.
package com.amap.api.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LBSTraceClient {
    public LBSTraceClient(Context context) {
    }

    /**
     * coordinateType names the system of the points; they are used as they are.
     */
    public void queryProcessedTrace(final int lineID, List<TraceLocation> locations, int coordinateType,
                                    final TraceListener listener) {
        final List<LatLng> points = new ArrayList<>();
        float distance = 0;
        long waiting = 0;
        TraceLocation previous = null;
        for (TraceLocation location : new ArrayList<>(locations)) {
            LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
            if (previous != null) {
                distance += AMapUtils.calculateLineDistance(points.get(points.size() - 1), point);
                if (location.getSpeed() == 0 && previous.getSpeed() == 0) {
                    waiting += Math.max(0, location.getTime() - previous.getTime());
                }
            }
            points.add(point);
            previous = location;
        }
        final int metres = Math.round(distance);
        final int seconds = (int) (waiting / 1000);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onTraceProcessing(lineID, 0, points);
                listener.onFinished(lineID, points, metres, seconds);
            }
        });
    }
}
