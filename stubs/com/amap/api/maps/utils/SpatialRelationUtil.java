// Stand-in for the AMap map SDK: nearest point of a polyline to a given point.
package com.amap.api.maps.utils;

import android.util.Pair;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.List;

public class SpatialRelationUtil {
    /**
     * Returns the index of the polyline segment nearest to point (its first vertex) and the point
     * on that segment nearest to it. Segments are treated as straight in a local plane.
     */
    public static Pair<Integer, LatLng> calShortestDistancePoint(List<LatLng> points, LatLng point) {
        if (points == null || points.isEmpty() || point == null) {
            return null;
        }
        int bestIndex = 0;
        LatLng best = points.get(0);
        float bestDistance = AMapUtils.calculateLineDistance(best, point);
        for (int i = 0; i + 1 < points.size(); i++) {
            LatLng a = points.get(i);
            LatLng b = points.get(i + 1);
            double scale = Math.cos(Math.toRadians(point.latitude));
            double ax = a.longitude * scale, ay = a.latitude;
            double bx = b.longitude * scale, by = b.latitude;
            double px = point.longitude * scale, py = point.latitude;
            double dx = bx - ax, dy = by - ay;
            double length = dx * dx + dy * dy;
            double t = length == 0 ? 0 : Math.max(0, Math.min(1, ((px - ax) * dx + (py - ay) * dy) / length));
            LatLng onSegment = new LatLng(a.latitude + t * (b.latitude - a.latitude),
                    a.longitude + t * (b.longitude - a.longitude));
            float distance = AMapUtils.calculateLineDistance(onSegment, point);
            if (distance < bestDistance) {
                bestDistance = distance;
                bestIndex = i;
                best = onSegment;
            }
        }
        return new Pair<>(bestIndex, best);
    }
}
