/*
 * An ApiResponse that carries a string array as its data. The setter keeps that array itself, not
 * a copy.
 */
package com.cynemex.driver.service.trip;

import com.cynemex.base.http.ApiResponse;

public class StringArrayHolder extends ApiResponse {

    private String[] data;

    public void setData(String[] data) {
        this.data = data;
    }

    public String[] getData() {
        return data;
    }
}
