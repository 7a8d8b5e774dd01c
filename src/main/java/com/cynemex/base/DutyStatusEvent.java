package com.cynemex.base;

/**
 * Posted on the EventBus when the duty state is known; valid is false when it could not be told.
 */
public class DutyStatusEvent {

    public boolean valid;

    public boolean onDuty;

    public DutyStatusEvent(boolean valid, boolean onDuty) {
        this.valid = valid;
        this.onDuty = onDuty;
    }
}
