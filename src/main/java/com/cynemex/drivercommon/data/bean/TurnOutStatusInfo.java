/*
 * Holds two int codes, status and payWayChoosed, with plain accessors; both read 0 until set, and
 * nothing here defines what each number means.
 */
package com.cynemex.drivercommon.data.bean;

public class TurnOutStatusInfo {

    private int status;
    private int payWayChoosed;

    public int getPayWayChoosed() {
        return payWayChoosed;
    }

    public int getStatus() {
        return status;
    }

    public void setPayWayChoosed(int payWayChoosed) {
        this.payWayChoosed = payWayChoosed;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
