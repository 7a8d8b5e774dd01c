/*
 * Response wrapper that adds a CarOffInfo payload, held in data, to the ApiResponse fields.
 */
package com.cynemex.taxicommon.data.bean;

import com.cynemex.base.http.ApiResponse;
import com.cynemex.drivercommon.data.entity.CarOffInfo;

/**
 * 司机收车数据
 */

public class CarOffBean extends ApiResponse {
    private CarOffInfo data;

    public CarOffInfo getData() {
        return data;
    }

    public void setData(CarOffInfo data) {
        this.data = data;
    }
}
