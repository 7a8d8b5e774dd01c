/*
 * API response carrying one OrderInfo as data, so that endpoints returning a single order can
 * share one type.
 */
package com.cynemex.drivercommon.data.bean;

import com.cynemex.base.http.ApiResponse;
import com.cynemex.drivercommon.data.entity.OrderInfo;

/**
 * 单个订单（详情、抢单、指派、结束订单等接口的返回）
 */
public class OrderBean extends ApiResponse {

    private OrderInfo data;

    public OrderInfo getData() {
        return data;
    }

    public void setData(OrderInfo data) {
        this.data = data;
    }
}
