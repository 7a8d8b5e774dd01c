/*
 * Carries an order id with a license, a phone number and a company phone as a serializable holder;
 * the fields are independent and only set and read through accessors, and toString quotes every
 * value for logging.
 */
package com.cynemex.drivercommon.data.entity;

import java.io.Serializable;

public class MsgArriveInfo implements Serializable {

    /**
     * The fixed serialVersionUID keeps serialized copies readable while this value stays
     * unchanged.
     */
    private static final long serialVersionUID = 117634425384312447L;

    private String orderId;
    private String license;
    private String phone;
    private String companyPhone;

    public String getCompanyPhone() {
        return companyPhone;
    }

    public String getLicense() {
        return license;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPhone() {
        return phone;
    }

    public void setCompanyPhone(String companyPhone) {
        this.companyPhone = companyPhone;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Null fields print as the text null inside the quotes.
     */
    @Override
    public String toString() {
        return "MsgArriveInfo{" +
                "orderId='" + orderId + '\'' +
                ", license='" + license + '\'' +
                ", phone='" + phone + '\'' +
                ", companyPhone='" + companyPhone + '\'' +
                '}';
    }
}
