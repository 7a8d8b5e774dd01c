/*
 * Wraps an ApiResponse around one QrCodeInfo payload, kept in a public data field that also has a
 * getter and setter.
 */
package com.cynemex.drivercommon.data.bean;

import com.cynemex.base.http.ApiResponse;

public class RemianBean extends ApiResponse {

    public QrCodeInfo data;

    public QrCodeInfo getData() {
        return data;
    }

    public void setData(QrCodeInfo data) {
        this.data = data;
    }
}
