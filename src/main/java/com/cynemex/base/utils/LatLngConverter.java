/*
 * Offers two kinds of conversion. convert(LatLng, Context) runs CoordinateConverter from Baidu to
 * AMap coordinates. convert(LatLng) and toLatLonPoint only copy latitude and longitude into a
 * LatLonPoint. The remaining method forwards to one of these.
 */
package com.cynemex.base.utils;

import android.content.Context;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 坐标转换：订单里的百度坐标转高德地图坐标，地图坐标转路线搜索用的LatLonPoint。传入null时返回null。
 */
public class LatLngConverter {

    private LatLngConverter() {
    }

    /**
     * 百度坐标（订单的起终点）转高德坐标
     */
    public static LatLng convert(LatLng baiduLatLng, Context context) {
        if (baiduLatLng == null) {
            return null;
        }
        CoordinateConverter converter = new CoordinateConverter(context);
        // The source type and the point are set on a new converter before convert() returns the
        // AMap position, so calls don't share converter state.
        converter.from(CoordinateConverter.CoordType.BAIDU);
        converter.coord(baiduLatLng);
        return converter.convert();
    }

    /**
     * 同 convert(LatLng, Context)
     */
    public static LatLng toLatLng(LatLng baiduLatLng, Context context) {
        return convert(baiduLatLng, context);
    }

    /**
     * 高德坐标转搜索用的点，坐标不变
     */
    public static LatLonPoint convert(LatLng latLng) {
        return toLatLonPoint(latLng);
    }

    public static LatLonPoint toLatLonPoint(LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        return new LatLonPoint(latLng.latitude, latLng.longitude);
    }
}
