/*
 * Wraps an ApiResponse around one VerCodeBean payload, held in a private data field with a plain
 * getter and setter.
 */
package com.cynemex.drivercommon.data.bean;

import com.cynemex.base.http.ApiResponse;

public class VerBean extends ApiResponse {

    private VerCodeBean data;

    public VerCodeBean getData() {
        return data;
    }

    public void setData(VerCodeBean data) {
        this.data = data;
    }
}
