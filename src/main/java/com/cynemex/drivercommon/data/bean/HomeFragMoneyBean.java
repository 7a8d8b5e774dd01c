/*
 * Plain summary of one driver's order count and income; unlike most beans here, it is not
 * Serializable.
 */
package com.cynemex.drivercommon.data.bean;

public class HomeFragMoneyBean {
    /**
     * driverId : //司机id
     * orderCount: //订单数量
     * orderIncome  //订单收入
     */
    private int driverId;
    /**
     * Both counters are primitives that read 0 when never set, so a 0 count or 0 income cannot be
     * told apart from missing data.
     */
    private int orderCount;
    private double orderIncome;

    public int getDriverId() {
        return driverId;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public double getOrderIncome() {
        return orderIncome;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public void setOrderIncome(double orderIncome) {
        this.orderIncome = orderIncome;
    }
}
