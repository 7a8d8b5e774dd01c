/*
 * API response whose data field carries the public key as one string.
 */
package com.cynemex.drivercommon.data.bean;

import com.cynemex.base.http.ApiResponse;

/**
 * 登录用的公钥
 */
public class PublicKeyBean extends ApiResponse {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
