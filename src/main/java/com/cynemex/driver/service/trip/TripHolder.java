/*
 * A mutable holder for one TripInfo, which is null until setTrip is called.
 */
package com.cynemex.driver.service.trip;

public class TripHolder {
    private TripInfo trip;

    public TripInfo getTrip() {
        return trip;
    }

    public void setTrip(TripInfo trip) {
        this.trip = trip;
    }
}
