/*
 * Holds a pay-way choice and a status as ints, both 0 until set. OrderStatusBean.HomeOrderStatus
 * holds the same pair but keeps status as a String.
 */
package com.cynemex.taxicommon.data.bean;

public class TurnOutStatusInfo{
    private int payWayChoosed;
    private int status;

    public int getPayWayChoosed() {
        return payWayChoosed;
    }

    public void setPayWayChoosed(int payWayChoosed) {
        this.payWayChoosed = payWayChoosed;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
