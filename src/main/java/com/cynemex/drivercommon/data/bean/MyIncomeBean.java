/*
 * Response wrapper adding one MyIncomeInfo payload to ApiResponse; it applies no default, so data
 * may be null.
 */
package com.cynemex.drivercommon.data.bean;

import com.cynemex.base.http.ApiResponse;
import com.cynemex.drivercommon.data.entity.MyIncomeInfo;

public class MyIncomeBean extends ApiResponse {

    private MyIncomeInfo data;
    public MyIncomeInfo getData() {
        return data;
    }
    public void setData(MyIncomeInfo data) {
        this.data = data;
    }
}
