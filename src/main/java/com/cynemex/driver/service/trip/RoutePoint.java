/*
 * Describes one point of a route: coordinates, address, name, a time kept as text, a remark, and
 * bearing, distance and speed values. As a LitePal DataSupport model it can be stored in the local
 * database. Because it is Serializable, whole instances can also pass through Java serialization.
 */
package com.cynemex.driver.service.trip;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class RoutePoint extends DataSupport implements Serializable {

    /**
     * Both coordinates are plain doubles with no range check, so any value given is kept as it is.
     */
    private double lat, lng;
    private String address;
    private String name;
    /**
     * The time is held as a String, not a number, so its format and any parsing rest with the code
     * that sets and reads it.
     */
    private String time;
    private String remark;
    private double bearing;
    private double distance;
    private double speed;

    public double getSpeed() {
        return speed;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getBearing() {
        return bearing;
    }

    public double getDistance() {
        return distance;
    }

    public double getLat()
    {
        return lat;
    }

    public double getLng()
    {
        return lng;
    }

    public String getName()
    {
        return name;
    }

    public String getAddress()
    {
        return address;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setBearing(double bearing) {
        this.bearing = bearing;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
