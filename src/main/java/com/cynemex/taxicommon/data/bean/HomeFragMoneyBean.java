/*
 * Plain holder of a driver id, that driver's order income and order count, carried as
 * CurTurnoutInfoBean's payload. Each field stays 0 until its setter runs.
 */
package com.cynemex.taxicommon.data.bean;

public class HomeFragMoneyBean {
    private double orderIncome;
    private int driverId;
    private int orderCount;

    public double getOrderIncome() {
        return orderIncome;
    }

    public void setOrderIncome(double orderIncome) {
        this.orderIncome = orderIncome;
    }
    public int getDriverId() {
        return driverId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

}
