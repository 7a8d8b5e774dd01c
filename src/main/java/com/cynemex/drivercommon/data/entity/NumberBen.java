/*
 * Extends ApiResponse with one string data field and its getter and setter.
 */
package com.cynemex.drivercommon.data.entity;

import com.cynemex.base.http.ApiResponse;

public class NumberBen extends ApiResponse {

    String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
