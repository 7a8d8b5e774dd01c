/*
 * Response wrapper extending ApiResponse that carries one IncomeInfo payload in data, null until
 * set.
 */
package com.cynemex.drivercommon.data.bean;

import com.cynemex.base.http.ApiResponse;

public class IncomeBean extends ApiResponse {
    IncomeInfo data;

    public IncomeInfo getData() {
        return data;
    }

    public void setData(IncomeInfo data) {
        this.data = data;
    }
}
