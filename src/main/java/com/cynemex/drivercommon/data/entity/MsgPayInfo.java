/*
 * Carries an order id, a message and a money amount as a serializable holder with plain accessors
 * and no checks.
 */
package com.cynemex.drivercommon.data.entity;

import java.io.Serializable;

/**
 * 实体：支付
 */
public class MsgPayInfo implements Serializable {

    private static final long serialVersionUID = 5519167533730858594L;

    private String orderId;
    private String message;
    /**
     * money is boxed and may be null; toString prints it inside quotes like the string fields,
     * with null shown as the text null.
     */
    private Double money;

    public String getMessage() {
        return message;
    }

    public Double getMoney() {
        return money;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        return "MsgPayInfo{" +
                "orderId='" + orderId + '\'' +
                ", message='" + message + '\'' +
                ", money='" + money + '\'' +
                '}';
    }
}
