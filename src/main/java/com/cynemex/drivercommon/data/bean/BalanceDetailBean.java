/*
 * Response wrapper extending ApiResponse that carries one BalanceDetailInfo record in data, which
 * stays null until setData runs.
 */
package com.cynemex.drivercommon.data.bean;

import com.cynemex.base.http.ApiResponse;

public class BalanceDetailBean extends ApiResponse{
    BalanceDetailInfo data;

    public BalanceDetailInfo getData() {
        return data;
    }

    public void setData(BalanceDetailInfo data) {
        this.data = data;
    }

}
