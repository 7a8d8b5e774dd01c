/*
 * Carries an order id and a company phone as a serializable holder with plain accessors; its fixed
 * serialVersionUID keeps serialized copies compatible while it stays the same, and toString prints
 * both fields.
 */
package com.cynemex.drivercommon.data.entity;

import java.io.Serializable;

public class MsgClosedInfo implements Serializable {

    private static final long serialVersionUID = -2451013910906650452L;
    private String orderId;
    private String companyPhone;


    public String getCompanyPhone() {
        return companyPhone;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setCompanyPhone(String companyPhone) {
        this.companyPhone = companyPhone;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        return "MsgClosedInfo{" +
                "orderId='" + orderId + '\'' +
                ", companyPhone='" + companyPhone + '\'' +
                '}';
    }
}
