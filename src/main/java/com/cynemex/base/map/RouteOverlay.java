/*
 * Draws one driving route on an AMap map: a single polyline through the points of every step, and
 * markers for the start, end, through points and the start of each step after the first. Each
 * marker and line it adds is kept in its own list, so redrawing or removeFromMap removes only what
 * this overlay drew. The visibility setters only change flags, which take effect on the next
 * refreshPoints or addToMap. zoomToSpan frames the same points that are drawn.
 */
package com.cynemex.base.map;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.cynemex.base.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import szaz.taxi.driver.R;

/**
 * 在地图上画一条驾车路线：起点、终点、途经点和每段路的节点标记，以及路线本身。
 * addToMap 画出标记和路线；drawPath 只重画路线，refreshPoints 只重画标记；removeFromMap 全部移除。
 */
public class RouteOverlay {
    /**
     * Parsed once and shared by every overlay; drawPath uses it for the single line.
     */
    private static final int LINE_COLOR = Color.parseColor("#537EDC");
    // 缩放到路线时四周留白，单位dp
    private static final int SPAN_PADDING_DP = 50;

    private final Context context;
    private final AMap aMap;
    /**
     * May be null; then no line and no step markers are drawn, and zoomToSpan frames only the
     * start, end and through points.
     */
    private final DrivePath drivePath;
    /**
     * Converted once in the constructor; null when the given point is null, in which case its
     * marker is skipped.
     */
    private final LatLng startPoint;
    private final LatLng endPoint;
    /**
     * Held as given; drawn as markers on each refreshPoints and included in zoomToSpan.
     */
    private final List<LatLonPoint> throughPoints;

    /**
     * Holds only the markers this overlay added, so removeMarkers never touches other overlays; it
     * is cleared after each removal, so a second removal does nothing.
     */
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> lines = new ArrayList<>();

    /**
     * All three flags start true and only refreshPoints reads them; changing one does not redraw
     * until refreshPoints or addToMap runs.
     */
    private boolean nodeIconVisible = true;
    private boolean startMarkerVisible = true;
    private boolean endMarkerVisible = true;

    public RouteOverlay(Context context, AMap aMap, DrivePath drivePath, LatLonPoint start, LatLonPoint end,
                        List<LatLonPoint> throughPoints) {
        this.context = context;
        this.aMap = aMap;
        this.drivePath = drivePath;
        this.startPoint = toLatLng(start);
        this.endPoint = toLatLng(end);
        this.throughPoints = throughPoints;
    }

    public void setNodeIconVisible(boolean visible) {
        this.nodeIconVisible = visible;
    }

    public void setStartMarkerVisible(boolean visible) {
        this.startMarkerVisible = visible;
    }

    public void setEndMarkerVisible(boolean visible) {
        this.endMarkerVisible = visible;
    }

    /**
     * 按路况给路线分段着色。路线搜索的结果不带各路段的路况，没有可据以着色的数据，路线总是一种颜色。
     */
    public void setColorfulLine(boolean colorful) {
    }

    /**
     * 显示路况，同 setColorfulLine：没有路况数据，路线总是一种颜色。
     */
    public void setTrafficVisible(boolean visible) {
    }

    public void addToMap() {
        // Markers first, then the line; each step first removes its own earlier drawing, so
        // calling addToMap twice leaves no duplicates.
        refreshPoints();
        drawPath();
    }

    /**
     * 重画路线（先移除本路线已画的线）
     */
    public void drawPath() {
        removeLines();
        List<LatLng> points = getPathPoints();
        // A polyline needs at least two points; with no path or a single point nothing is drawn
        // and lines stays empty.
        if (points.size() > 1) {
            lines.add(aMap.addPolyline(new PolylineOptions().addAll(points)
                    .width(DisplayUtils.dp2px(6, context)).color(LINE_COLOR)));
        }
    }

    /**
     * 重画起终点、途经点和节点标记（先移除本路线已画的标记）
     */
    public void refreshPoints() {
        removeMarkers();
        if (startMarkerVisible && startPoint != null) {
            markers.add(aMap.addMarker(new MarkerOptions().position(startPoint)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.public_icon_location_a))));
        }
        if (endMarkerVisible && endPoint != null) {
            markers.add(aMap.addMarker(new MarkerOptions().position(endPoint)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.public_icon_location_b))));
        }
        // Through points get markers whatever nodeIconVisible says; that flag controls only the
        // step nodes below.
        if (throughPoints != null) {
            for (LatLonPoint point : throughPoints) {
                markers.add(aMap.addMarker(new MarkerOptions().position(toLatLng(point))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.mapmedia_route_node))
                        .anchor(0.5f, 0.5f)));
            }
        }
        if (nodeIconVisible && drivePath != null && drivePath.getSteps() != null) {
            List<DriveStep> steps = drivePath.getSteps();
            // 每段路的起点；第一段的起点就是路线起点，不再重复标记
            for (int i = 1; i < steps.size(); i++) {
                List<LatLonPoint> polyline = steps.get(i).getPolyline();
                // A step with no polyline gets no node marker.
                if (polyline != null && !polyline.isEmpty()) {
                    markers.add(aMap.addMarker(new MarkerOptions().position(toLatLng(polyline.get(0)))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.mapmedia_route_node))
                            .anchor(0.5f, 0.5f)));
                }
            }
        }
    }

    public void removeFromMap() {
        removeMarkers();
        removeLines();
    }

    /**
     * 移动并缩放地图，使起点、终点和整条路线都显示出来
     */
    public void zoomToSpan() {
        // getPathPoints builds a fresh list, so adding the start, end and through points here
        // changes nothing the overlay keeps.
        List<LatLng> points = getPathPoints();
        points.add(startPoint);
        points.add(endPoint);
        if (throughPoints != null) {
            points.addAll(toLatLngs(throughPoints));
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        boolean empty = true;
        for (LatLng point : points) {
            // A missing start or end is null and is left out of the bounds.
            if (point != null) {
                builder.include(point);
                empty = false;
            }
        }
        // With no point at all there is nothing to frame, so the camera stays where it is.
        if (empty) {
            return;
        }
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(),
                DisplayUtils.dp2px(SPAN_PADDING_DP, context)));
    }

    /**
     * 同 zoomToSpan
     */
    public void zoomToFit() {
        zoomToSpan();
    }

    /**
     * Joins the polylines of all steps into one list in step order; a missing path or step list
     * gives an empty list. Example: steps [A,B] and [B,C] give [A,B,C], because B repeats where
     * the steps meet. Only a repeat of the last added point is dropped, so a point met earlier on
     * the route is kept.
     */
    private List<LatLng> getPathPoints() {
        List<LatLng> points = new ArrayList<>();
        if (drivePath == null || drivePath.getSteps() == null) {
            return points;
        }
        for (DriveStep step : drivePath.getSteps()) {
            // toLatLngs turns a null step polyline into an empty list, so such a step adds
            // nothing.
            for (LatLng point : toLatLngs(step.getPolyline())) {
                // 相邻两段首尾相接，去掉重复的点
                if (points.isEmpty() || !points.get(points.size() - 1).equals(point)) {
                    points.add(point);
                }
            }
        }
        return points;
    }

    private void removeMarkers() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    private void removeLines() {
        for (Polyline line : lines) {
            line.remove();
        }
        lines.clear();
    }

    /**
     * Keeps order and length; a null list gives an empty list.
     */
    private static List<LatLng> toLatLngs(List<LatLonPoint> points) {
        List<LatLng> latLngs = new ArrayList<>();
        if (points != null) {
            for (LatLonPoint point : points) {
                latLngs.add(toLatLng(point));
            }
        }
        return latLngs;
    }

    /**
     * Null in, null out; each caller decides what a missing point means.
     */
    private static LatLng toLatLng(LatLonPoint point) {
        return point == null ? null : new LatLng(point.getLatitude(), point.getLongitude());
    }
}
