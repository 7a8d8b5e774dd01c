/*
 * Response wrapper that adds one Passenger payload to ApiResponse; data stays null until it is
 * set.
 */
package com.cynemex.drivercommon.data.bean;

import com.cynemex.base.http.ApiResponse;
import com.cynemex.drivercommon.data.entity.Passenger;

public class PassengerBean extends ApiResponse {

    private Passenger data;

    public Passenger getData() {
        return data;
    }

    public void setData(Passenger data) {
        this.data = data;
    }
}
