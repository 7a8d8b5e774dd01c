/*
 * Response wrapper adding one MyPointsInfo payload to ApiResponse; it applies no default, so data
 * may be null.
 */
package com.cynemex.drivercommon.data.bean;

import com.cynemex.base.http.ApiResponse;
import com.cynemex.drivercommon.data.entity.MyPointsInfo;

public class MyPointsBean extends ApiResponse {

    private MyPointsInfo data;

    public MyPointsInfo getData() {
        return data;
    }

    public void setData(MyPointsInfo data) {
        this.data = data;
    }
}
