/*
 * Holds three daily driver figures, an order count and two money amounts, as a Serializable bean
 * whose accessors only read and write the fields.
 */
package com.cynemex.drivercommon.data.entity;

import java.io.Serializable;

public class TodayDriveRecord implements Serializable {
    private int orders;           //今日接单量
    /**
     * The amounts are doubles, so sums can show binary rounding: 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
    private double income;              //今日收入
    private double turnout;             //今日营业额

    public double getIncome() {
        return income;
    }

    public int getOrders() {
        return orders;
    }

    public double getTurnout() {
        return turnout;
    }

    public void setIncome(double income) {
        this.income = income;
    }

    public void setOrders(int orders) {
        this.orders = orders;
    }

    public void setTurnout(double turnout) {
        this.turnout = turnout;
    }
}
