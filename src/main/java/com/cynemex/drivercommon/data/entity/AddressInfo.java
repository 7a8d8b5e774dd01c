/*
 * A saved address row for LitePal. Extending DataSupport lets instances be stored and queried, and
 * Serializable lets them travel in Intent or Bundle extras. The fields have plain getters and
 * setters with no checks, and toString prints them for logs.
 */
package com.cynemex.drivercommon.data.entity;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * 地址（LitePal 存储：type "0" 最近搜索，"2" 家，"3" 常用地点；stamp 为毫秒时间戳字符串）
 */
public class AddressInfo extends DataSupport implements Serializable {

    private String uid;
    private String address;
    private String detail;
    private String province;
    private String city;
    private String district;
    private String type;
    /**
     * lat and lng are boxed Double, so an address without coordinates keeps null rather than 0.0;
     * assigning a null one to a primitive double throws NullPointerException.
     */
    private Double lat;
    private Double lng;
    /**
     * Because stamp is stored as text, sorting it as text matches numeric order only while all
     * stamps have the same number of digits.
     */
    private String stamp;

    public String getUid() {
        return uid;
    }

    public String getAddress() {
        return address;
    }

    public String getDetail() {
        return detail;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    public String getStamp() {
        return stamp;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public void setStamp(String stamp) {
        this.stamp = stamp;
    }

    /**
     * Leaves province and district out of the printed form.
     */
    @Override
    public String toString() {
        return "AddressInfo{" +
                "uid='" + uid + '\'' +
                ", address='" + address + '\'' +
                ", detail='" + detail + '\'' +
                ", city='" + city + '\'' +
                ", type='" + type + '\'' +
                ", lat=" + lat +
                ", lng=" + lng +
                ", stamp='" + stamp + '\'' +
                '}';
    }
}
