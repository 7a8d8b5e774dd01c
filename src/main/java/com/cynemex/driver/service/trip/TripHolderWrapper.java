/*
 * An ApiResponse whose data is a TripHolder. getData returns the holder stored by setTripHolder,
 * or null before that call.
 */
package com.cynemex.driver.service.trip;

import com.cynemex.base.http.ApiResponse;

public class TripHolderWrapper extends ApiResponse {
    private TripHolder tripHolder;

    public void setTripHolder(TripHolder tripHolder) {
        this.tripHolder = tripHolder;
    }

    public TripHolder getData() {
        return tripHolder;
    }
}
