/*
 * Keeps the current city in one field of a singleton, fed by a one-shot, high-accuracy AMap
 * location client. getCity starts the client when no city is known and the client isn't running,
 * then returns at once. onLocationChanged fills the field later, so the city is seen only on a
 * later call.
 */
package com.cynemex.base.utils;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.cynemex.base.BaseApplication;

/**
 * 当前所在城市：第一次取用时单次定位一次，之后每次取用时若没有城市再定位一次。
 * 定位结果到来之前（或定位没有城市时）返回空串。
 */
public class LocationUtils implements AMapLocationListener {
    private static volatile LocationUtils instance;
    private final AMapLocationClient client;
    /**
     * Only onLocationChanged writes this field and nothing clears it, so once it is set getCity no
     * longer starts the client.
     */
    private String city = "";

    private LocationUtils() {
        client = new AMapLocationClient(BaseApplication.getContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        client.setLocationOption(option);
        client.setLocationListener(this);
    }

    public static LocationUtils getInstance() {
        if (instance == null) {
            synchronized (LocationUtils.class) {
                if (instance == null) {
                    instance = new LocationUtils();
                }
            }
        }
        return instance;
    }

    public String getCity() {
        if (TextUtils.isEmpty(city) && !client.isStarted()) {
            client.startLocation();
        }
        return city;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A result with an error code or without a city leaves the last city in place.
        if (location != null && location.getErrorCode() == 0 && !TextUtils.isEmpty(location.getCity())) {
            city = location.getCity();
        }
    }
}
