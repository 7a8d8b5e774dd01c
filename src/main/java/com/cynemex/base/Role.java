package com.cynemex.base;

/**
 * Who uses the app; SpUtil stores the value under "frg".
 */
public enum Role {
    Driver(1),
    Passenger(2);

    private final int value;

    Role(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
