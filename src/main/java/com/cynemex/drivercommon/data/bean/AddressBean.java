/*
 * Wraps the AddressData type for an order's start or end point; the outer class itself holds no
 * state.
 */
package com.cynemex.drivercommon.data.bean;

import java.io.Serializable;

/**
 * 订单的起点/终点地址
 */
public class AddressBean {

    /**
     * Being Serializable, an address with its coordinates can travel in an Intent or Bundle extra;
     * toString gives a readable form for logs.
     */
    public static class AddressData implements Serializable {

        private String address;
        private double lat;
        private double lng;

        public String getAddress() {
            return address;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        @Override
        public String toString() {
            return "AddressData{" +
                    "address='" + address + '\'' +
                    ", lat=" + lat +
                    ", lng=" + lng +
                    '}';
        }
    }
}
