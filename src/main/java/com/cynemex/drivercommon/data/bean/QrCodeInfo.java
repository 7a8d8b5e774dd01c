/*
 * Carries one order's money figures, each behind a plain getter and setter: order_id, order_money
 * and reward_money as strings, and receive_money and remain_money as doubles.
 */
package com.cynemex.drivercommon.data.bean;

import java.io.Serializable;

public class QrCodeInfo implements Serializable {
    String order_id;

    /**
     * order_money and reward_money are strings while the received and remaining amounts are
     * doubles, so the strings have to be parsed before any arithmetic across these fields.
     */
    String order_money;
    double receive_money;
    double remain_money;
    String reward_money;

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_money() {
        return order_money;
    }

    public double getReceive_money() {
        return receive_money;
    }

    public double getRemain_money() {
        return remain_money;
    }

    public String getReward_money() {
        return reward_money;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setOrder_money(String order_money) {
        this.order_money = order_money;
    }

    public void setReceive_money(double receive_money) {
        this.receive_money = receive_money;
    }

    public void setRemain_money(double remain_money) {
        this.remain_money = remain_money;
    }

    public void setReward_money(String reward_money) {
        this.reward_money = reward_money;
    }
}
