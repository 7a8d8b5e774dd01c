/*
 * Response wrapper extending ApiResponse that carries a list of CashInfo records; getData returns
 * null until setData runs.
 */
package com.cynemex.drivercommon.data.bean;

import com.cynemex.base.http.ApiResponse;

import java.util.List;

/**
 * 提现记录
 */

public class CashBean extends ApiResponse{
    private List<CashInfo> data;

    public List<CashInfo> getData() {
        return data;
    }

    public void setData(List<CashInfo> data) {
        this.data = data;
    }
}
