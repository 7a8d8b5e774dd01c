/*
 * Enumerates four address kinds, each with a fixed integer code from 0 to 3.
 */
package com.cynemex.drivercommon.data.entity;

public enum AddressType {

    StartAddr(0), EndAddr(1),Home(2), Workplace(3);

    AddressType(int type) {
        this.type = type;
    }

    int type;

    public int getType() {
        return type;
    }
}
