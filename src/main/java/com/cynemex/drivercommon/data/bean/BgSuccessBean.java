/*
 * Serializable pair of a success flag and an order id, both set by the constructor and then read
 * through public fields.
 */
package com.cynemex.drivercommon.data.bean;

import java.io.Serializable;

public class BgSuccessBean implements Serializable{
    public boolean isSuccess;
    public String orderId;

    /**
     * @param isSuccess true:支付成功
     * @param orderId    订单号
     */
    public BgSuccessBean(boolean isSuccess, String orderId) {
        this.isSuccess = isSuccess;
        this.orderId = orderId;
    }
}
