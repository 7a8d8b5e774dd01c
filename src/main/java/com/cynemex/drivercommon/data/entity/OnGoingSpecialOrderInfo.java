/*
 * Holds the state of one in-progress special-offer order: an order id, a coordinate pair, a
 * distance, a remaining amount and a start timestamp. The fields are public and also have getters
 * and setters, so callers can use either. getLatlng combines latitude and longitude into a map
 * point.
 */
package com.cynemex.drivercommon.data.entity;

import com.amap.api.maps.model.LatLng;

import java.io.Serializable;

/**
 * 正在执行的特惠单详情
 */
public class OnGoingSpecialOrderInfo implements Serializable {

    public double distance;
    public double latitude;
    public double longitude;
    public int orderId;
    public double remain;
    public long startTimeStamp;

    public double getDistance() {
        return distance;
    }

    public double getLatitude() {
        return latitude;
    }

    public LatLng getLatlng() {
        // A new LatLng is built on every call from the current field values, so later setLatitude
        // or setLongitude calls show up in the next result.
        return new LatLng(latitude, longitude);
    }

    public double getLongitude() {
        return longitude;
    }

    public int getOrderId() {
        return orderId;
    }

    public double getRemain() {
        return remain;
    }

    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setRemain(double remain) {
        this.remain = remain;
    }

    public void setStartTimeStamp(long startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }
}
