/*
 * Carries an order id and a cancelmsg text as a serializable holder with plain accessors; the
 * fixed serialVersionUID keeps serialized copies compatible while it stays the same, and toString
 * prints both values.
 */
package com.cynemex.drivercommon.data.entity;

import java.io.Serializable;

public class MsgCancelInfo implements Serializable {

    private static final long serialVersionUID = 6565712665241316195L;
    private String orderId;
    private String cancelmsg;


    public String getCancelmsg() {
        return cancelmsg;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setCancelmsg(String cancelmsg) {
        this.cancelmsg = cancelmsg;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        return "MsgCancelInfo{" +
                "orderId='" + orderId + '\'' +
                ", cancelmsg='" + cancelmsg + '\'' +
                '}';
    }
}
