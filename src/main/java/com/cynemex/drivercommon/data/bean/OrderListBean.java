/*
 * API response whose data is a list of OrderInfo, one element per order, replaced as a whole
 * through setData.
 */
package com.cynemex.drivercommon.data.bean;

import com.cynemex.base.http.ApiResponse;
import com.cynemex.drivercommon.data.entity.OrderInfo;

import java.util.List;

/**
 * 司机订单列表
 */
public class OrderListBean extends ApiResponse {

    private List<OrderInfo> data;

    public List<OrderInfo> getData() {
        return data;
    }

    public void setData(List<OrderInfo> data) {
        this.data = data;
    }
}
