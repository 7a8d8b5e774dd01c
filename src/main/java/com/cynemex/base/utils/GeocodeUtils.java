/*
 * Turns an AMap coordinate into an address through an asynchronous GeocodeSearch query and passes
 * the formatted address, the province and the queried point to the listener. The singleton holds
 * no state: each call builds its own search object and listener. When the result code fails, or
 * the result or its address is missing, the code is logged and the listener still gets an empty
 * address and null province.
 */
package com.cynemex.base.utils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.cynemex.base.BaseApplication;

/**
 * 逆地理编码：把高德坐标解析成地址。结果在主线程回调；解析失败时地址为空串、省份为null，
 * 让等待地址的流程（如结束行程）继续走下去。
 */
public class GeocodeUtils {
    private static final String TAG = "GeocodeUtils";
    // 搜索半径，单位米
    private static final float RADIUS = 200;
    /**
     * Volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile GeocodeUtils instance;

    private GeocodeUtils() {
    }

    public static GeocodeUtils getInstance() {
        if (instance == null) {
            synchronized (GeocodeUtils.class) {
                if (instance == null) {
                    instance = new GeocodeUtils();
                }
            }
        }
        return instance;
    }

    public void reverseGeocode(LatLng latLng, final OnAddressResolvedListener listener) {
        // The point is built once so the same object that is queried goes back to the listener
        // with the result.
        final LatLonPoint point = new LatLonPoint(latLng.latitude, latLng.longitude);
        GeocodeSearch search = new GeocodeSearch(BaseApplication.getContext());
        search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int resultCode) {
                if (resultCode == AMapException.CODE_AMAP_SUCCESS && result != null
                        && result.getRegeocodeAddress() != null) {
                    RegeocodeAddress address = result.getRegeocodeAddress();
                    listener.onAddressResolved(address.getFormatAddress(), address.getProvince(), point);
                } else {
                    LogUtils2.error(TAG, "逆地理编码失败: " + resultCode);
                    listener.onAddressResolved("", null, point);
                }
            }
        });
        // RADIUS is in metres, and GeocodeSearch.AMAP gives the point's coordinate type as AMap.
        search.getFromLocationAsyn(new RegeocodeQuery(point, RADIUS, GeocodeSearch.AMAP));
    }

    public interface OnAddressResolvedListener {
        void onAddressResolved(String address, String province, LatLonPoint point);
    }
}
