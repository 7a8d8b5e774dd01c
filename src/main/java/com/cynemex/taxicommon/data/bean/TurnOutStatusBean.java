/*
 * Response wrapper that adds a TurnOutStatusInfo payload, held in data, to ApiResponse's fields.
 */
package com.cynemex.taxicommon.data.bean;

import com.cynemex.base.http.ApiResponse;

/**
 * 司机收车收款实体类
 */

public class TurnOutStatusBean extends ApiResponse {
    private TurnOutStatusInfo data;

    public TurnOutStatusInfo getData() {
        return data;
    }

    public void setData(TurnOutStatusInfo data) {
        this.data = data;
    }
}
