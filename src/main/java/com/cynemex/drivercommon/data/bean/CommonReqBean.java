/*
 * Response type for calls whose data field is one plain string, read through getData.
 */
package com.cynemex.drivercommon.data.bean;

import com.cynemex.base.http.ApiResponse;

/**
 * data 为字符串的通用返回
 */
public class CommonReqBean extends ApiResponse {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
