// Stand-in for the AMap map SDK: the map controller. Markers, lines and the camera (centre, zoom)
// are kept in memory; touches on the view that shows the map go to the touch listener. Zoom levels
// run from MIN_ZOOM to MAX_ZOOM on 256-pixel tiles, as the SDK's do.
package com.amap.api.maps;

import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 20f;
    private final View view;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(null, 10f);

    public AMap(View view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    /**
     * The stand-in draws no my-location layer, so keeping it changes nothing.
     */
    public void clear(boolean isKeepMyLocationOverlay) {
        clear();
    }

    public void animateCamera(CameraUpdate update) {
        if (update.bounds != null) {
            camera = fit(update.bounds, update.padding);
            return;
        }
        camera = new CameraPosition(update.target != null ? update.target : camera.target,
                Float.isNaN(update.zoom) ? camera.zoom : update.zoom);
    }

    /**
     * The centre of the box and the largest zoom at which it fits the view (the screen while the
     * view is not laid out) less the padding, on the Web Mercator projection.
     */
    private CameraPosition fit(LatLngBounds bounds, int padding) {
        int width = view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
        int height = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
        double north = mercatorY(bounds.northeast.latitude);
        double south = mercatorY(bounds.southwest.latitude);
        LatLng centre = new LatLng(Math.toDegrees(Math.atan(Math.sinh((north + south) / 2))),
                (bounds.northeast.longitude + bounds.southwest.longitude) / 2);
        double xSpan = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
        double ySpan = (north - south) / (2 * Math.PI);
        double scale = Double.MAX_VALUE;
        if (xSpan > 0) {
            scale = Math.min(scale, Math.max(1, width - 2 * padding) / (256 * xSpan));
        }
        if (ySpan > 0) {
            scale = Math.min(scale, Math.max(1, height - 2 * padding) / (256 * ySpan));
        }
        float zoom = scale == Double.MAX_VALUE ? MAX_ZOOM : (float) (Math.log(scale) / Math.log(2));
        return new CameraPosition(centre, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 * Math.log((1 + sin) / (1 - sin));
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setOnMapTouchListener(final OnMapTouchListener listener) {
        view.setOnTouchListener(listener == null ? null : new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                listener.onTouch(event);
                return true;
            }
        });
    }
}
