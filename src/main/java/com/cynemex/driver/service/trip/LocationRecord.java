/*
 * Holds one location sample as a LitePal DataSupport model: latitude, longitude, an address,
 * speed, accuracy and a long time value. Instances can be saved to and read from the local
 * database through the inherited LitePal methods. The class does no checking, so numbers start at
 * zero and the address at null until a setter stores a value.
 */
package com.cynemex.driver.service.trip;

import org.litepal.crud.DataSupport;

public class LocationRecord extends DataSupport {

    private double latitude;
    private double longitude;
    private String address;
    private float speed;
    private float accuracy;
    private long time;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }


    public float getSpeed() {
        return speed;
    }

    public long getTime() {
        return time;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }


    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
