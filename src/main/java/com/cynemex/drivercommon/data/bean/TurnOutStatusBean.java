/*
 * Wraps an ApiResponse around one TurnOutStatusInfo payload, held in a private data field with a
 * plain getter and setter.
 */
package com.cynemex.drivercommon.data.bean;

import com.cynemex.base.http.ApiResponse;

public class TurnOutStatusBean extends ApiResponse {

    private TurnOutStatusInfo data;

    public TurnOutStatusInfo getData() {
        return data;
    }

    public void setData(TurnOutStatusInfo data) {
        this.data = data;
    }
}
