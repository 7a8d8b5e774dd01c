/*
 * Response wrapper extending ApiResponse whose data is a list of DriverLocationInfo entries;
 * getData returns the stored list itself, or null before setData.
 */
package com.cynemex.drivercommon.data.bean;

import com.cynemex.base.http.ApiResponse;
import com.cynemex.drivercommon.data.entity.DriverLocationInfo;

import java.util.List;

/**
 * 附近司机location
 *
 */

public class DriverLocationBean extends ApiResponse {

    private List<DriverLocationInfo> data;

    public List<DriverLocationInfo> getData() {
        return data;
    }

    public void setData(List<DriverLocationInfo> data) {
        this.data = data;
    }

}
