/*
 * Serializable record of a vehicle's inspection details, with getters and setters that store and
 * return values unchanged and no validation.
 */
package com.cynemex.drivercommon.data.bean;

import java.io.Serializable;

public class CarCheckBean implements Serializable{
    /**
     * Both dates are primitive longs that read 0 when never set, so a 0 is better treated as
     * absent than as a real time.
     */
    long annualReviewTime;//：年检时间
    long certifyDateReg;//行驶登记日期
    /**
     * The company id and the record id are Strings, so compare them with equals, not ==.
     */
    String companyId;//:       公司ID
    String id;//:              司机id
    String plateNumber;//：   车牌信息

    public long getAnnualReviewTime() {
        return annualReviewTime;
    }

    public long getCertifyDateReg() {
        return certifyDateReg;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getId() {
        return id;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setAnnualReviewTime(long annualReviewTime) {
        this.annualReviewTime = annualReviewTime;
    }

    public void setCertifyDateReg(long certifyDateReg) {
        this.certifyDateReg = certifyDateReg;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }
}
