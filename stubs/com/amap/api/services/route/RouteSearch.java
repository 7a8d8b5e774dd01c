// Stand-in for the AMap search SDK: route search. A driving route goes straight from the start
// through the passed-by points to the target: its distance is the sum of the great-circle
// distances, its duration that distance at an average AVERAGE_KMH, one step per leg. The listener
// is answered on the main looper.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RouteSearch {
    public static final int DrivingDefault = 0;
    private static final double AVERAGE_KMH = 30;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final List<LatLonPoint> passedByPoints;

        /**
         * The mode (strategy), the areas and the road to avoid choose among real roads; a straight
         * route has no choice to make.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.passedByPoints = passedByPoints;
        }
    }

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        DriveRouteResult result = null;
        int code = AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER;
        FromAndTo fromAndTo = query == null ? null : query.fromAndTo;
        if (fromAndTo != null && fromAndTo.from != null && fromAndTo.to != null) {
            List<LatLonPoint> points = new ArrayList<>();
            points.add(fromAndTo.from);
            if (query.passedByPoints != null) {
                points.addAll(query.passedByPoints);
            }
            points.add(fromAndTo.to);
            List<DriveStep> steps = new ArrayList<>();
            float distance = 0;
            for (int i = 0; i + 1 < points.size(); i++) {
                LatLonPoint a = points.get(i);
                LatLonPoint b = points.get(i + 1);
                distance += AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude()),
                        new LatLng(b.getLatitude(), b.getLongitude()));
                steps.add(new DriveStep(Arrays.asList(a, b)));
            }
            long duration = Math.round(distance / (AVERAGE_KMH / 3.6));
            List<DrivePath> paths = new ArrayList<>();
            paths.add(new DrivePath(distance, duration, steps));
            result = new DriveRouteResult(fromAndTo.from, fromAndTo.to, paths);
            code = AMapException.CODE_AMAP_SUCCESS;
        }
        final DriveRouteResult answer = result;
        final int answerCode = code;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDriveRouteSearched(answer, answerCode);
                }
            }
        });
    }
}
