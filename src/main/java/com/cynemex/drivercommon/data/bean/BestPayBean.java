/*
 * Response wrapper extending ApiResponse whose data field holds one BestPayInfo payload, null
 * until setData stores one.
 */
package com.cynemex.drivercommon.data.bean;

import com.cynemex.base.http.ApiResponse;
import com.cynemex.drivercommon.data.entity.BestPayInfo;

public class BestPayBean extends ApiResponse {
    private BestPayInfo data;

    public BestPayInfo getData() {
        return data;
    }

    public void setData(BestPayInfo data) {
        this.data = data;
    }
}
