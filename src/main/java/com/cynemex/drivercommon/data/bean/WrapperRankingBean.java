/*
 * Holds one ranking entry behind plain getters and setters: a long curdate, a double income, and
 * three strings, month, num and plateNumber.
 */
package com.cynemex.drivercommon.data.bean;

import java.io.Serializable;

public class WrapperRankingBean implements Serializable {
    /**
     * curdate is a long and month is a separate string; nothing here derives one from the other,
     * and num is kept as text rather than a number.
     */
    long curdate;
    double income;
    String month;
    String num;
    String plateNumber;

    public long getCurdate() {
        return curdate;
    }

    public double getIncome() {
        return income;
    }

    public String getMonth() {
        return month;
    }

    public String getNum() {
        return num;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setCurdate(long curdate) {
        this.curdate = curdate;
    }

    public void setIncome(double income) {
        this.income = income;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }
}
