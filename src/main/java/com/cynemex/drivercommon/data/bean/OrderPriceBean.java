/*
 * Response wrapper adding one OrderPrice payload to ApiResponse, with a fixed serialVersionUID;
 * data may be null.
 */
package com.cynemex.drivercommon.data.bean;

import com.cynemex.base.http.ApiResponse;
import com.cynemex.drivercommon.data.entity.OrderPrice;

public class OrderPriceBean extends ApiResponse {

    private static final long serialVersionUID = 8158102861879404583L;

    private OrderPrice data;

    public OrderPrice getData() {
        return data;
    }

    public void setData(OrderPrice data) {
        this.data = data;
    }
}
