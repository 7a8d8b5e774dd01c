/*
 * Wraps GeocodeUtils.reverseGeocode for callers that want only two strings. The province is passed
 * on as the detail argument, and the resolved point is dropped. The singleton keeps no state of
 * its own.
 */
package com.cynemex.base.utils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 逆地理编码的另一种回调形式：地址和省份（作为详细信息），由 GeocodeUtils 解析。
 */
public class LocationHelper {
    private static volatile LocationHelper instance;

    private LocationHelper() {
    }

    public static LocationHelper getInstance() {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper();
                }
            }
        }
        return instance;
    }

    public void reverseGeocode(LatLng latLng, final GeocodeCallback callback) {
        GeocodeUtils.getInstance().reverseGeocode(latLng, new GeocodeUtils.OnAddressResolvedListener() {
            @Override
            public void onAddressResolved(String address, String province, LatLonPoint point) {
                // On failure this passes on an empty address and a null detail, as GeocodeUtils
                // reports them.
                callback.onGeocodeResult(address, province);
            }
        });
    }

    public interface GeocodeCallback {
        void onGeocodeResult(String address, String detail);
    }
}
