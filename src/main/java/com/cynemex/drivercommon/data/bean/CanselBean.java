/*
 * Serializable pair of a cancelled flag and an order id, set by the constructor and read through
 * public, non-final fields that callers may overwrite.
 */
package com.cynemex.drivercommon.data.bean;

import java.io.Serializable;

public class CanselBean implements Serializable{
    public boolean isCansel;
    public String orderId;

    /**
     * @param isCansel true:已取消
     * @param orderId    订单号
     */
    public CanselBean(boolean isCansel, String orderId) {
        this.isCansel = isCansel;
        this.orderId = orderId;
    }
}
