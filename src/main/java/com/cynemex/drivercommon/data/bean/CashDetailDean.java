/*
 * Response wrapper extending ApiResponse that carries a single CashInfo record, unlike CashBean's
 * list.
 */
package com.cynemex.drivercommon.data.bean;

import com.cynemex.base.http.ApiResponse;

/**
 * 提现明细
 */

public class CashDetailDean extends ApiResponse{
    private CashInfo data;

    public CashInfo getData() {
        return data;
    }

    public void setData(CashInfo data) {
        this.data = data;
    }
}
