/*
 * Response wrapper extending ApiResponse whose data field holds one CarOffInfo payload, null until
 * setData stores one.
 */
package com.cynemex.drivercommon.data.bean;

import com.cynemex.base.http.ApiResponse;
import com.cynemex.drivercommon.data.entity.CarOffInfo;

public class CarOffBean extends ApiResponse {
    private CarOffInfo data;

    public CarOffInfo getData() {
        return data;
    }

    public void setData(CarOffInfo data) {
        this.data = data;
    }
}
