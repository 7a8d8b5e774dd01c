/*
 * Reports whether an order action succeeded for an orderId, with an optional int source code.
 */
package com.cynemex.drivercommon.data.bean;

import java.io.Serializable;

public class SuccessBean implements Serializable {

    public static final int INSTANT_FROM_BACKGROUND = 1; //从后台抢的即时单


    public boolean isSuccess;

    public String orderId;

    /**
     * from stays 0 when the two-argument constructor is used; INSTANT_FROM_BACKGROUND is 1, so
     * that default never matches it.
     */
    public int from;

    public SuccessBean(boolean isSuccess, String orderId) {
        this.isSuccess = isSuccess;
        this.orderId = orderId;
    }

    public SuccessBean(boolean isSuccess, String orderId, int from) {
        this.isSuccess = isSuccess;
        this.orderId = orderId;
        this.from = from;
    }
}
