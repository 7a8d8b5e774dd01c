/*
 * Creates AMap views and places a single marker at a given position after converting its
 * coordinates with convertCoordinate. createMapView records the marker icon in a static field, and
 * showMarker reuses it, so createMapView has to run before any showMarker call.
 */
package com.cynemex.drivercommon.util;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

public class MapUtils {

    /**
     * Shared by every map this class creates; before createMapView runs it holds 0.
     */
    private static int markerIconRes;
    public static double xPi = 52.35987755982988;
    public static double earthRadius = 6378245.0;


    /**
     * 创建地图控件
     *
     * @param center  地图布局
     * @param iconRes 定位的Marker图标
     */
    public static MapView createMapView(ViewGroup center, int iconRes) {
        markerIconRes = iconRes;
        AMapOptions options = new AMapOptions();
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.icon(BitmapDescriptorFactory.fromResource(iconRes));
        MapView mapView = new MapView(center.getContext(), options);
        mapView.getMap().addMarker(markerOption);
        center.addView(mapView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return mapView;
    }

    /**
     * 移动地图中心
     *
     * @param map map
     * @param ll  经度和纬度
     */
    public static void showMarker(AMap map, LatLng ll) {
        // Clearing first removes every earlier marker, the one added by createMapView included, so
        // only the new marker stays on the map.
        map.clear();
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                .fromResource(markerIconRes);

        MarkerOptions markerOption = new MarkerOptions()
                .position(convertCoordinate(ll.latitude, ll.longitude))
                .icon(bitmapDescriptor)
                .anchor(0.5f, 0.5f)
                .zIndex(0);
        // 将地图View移动到指定经纬度位置
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(convertCoordinate(ll.latitude, ll.longitude), 18));
        // 显示标记到地图
        map.addMarker(markerOption);
    }

    // 坐标系偏移转换：先平移再按 xPi 修正半径和角度
    public static LatLng convertCoordinate(double lat, double lng) {
        // Shifts the point by fixed offsets, then corrects its polar radius with a sine term and
        // its angle with a cosine term before converting back; for lat 0.006 and lng 0.0065 the
        // shifted point is (0, 0), so the radius is 0 and the result is (0, 0).
        double x = lng - 0.0065, y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        double gg_lng = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        double[] latlng = new double[]{gg_lat, gg_lng};
        return new LatLng(latlng[0], latlng[1]);
    }

}
