/*
 * Pairs a status string with a double amount in public fields, both given by the constructor.
 */
package com.cynemex.drivercommon.data.bean;

import java.io.Serializable;

public class PayBean implements Serializable {
    public String status;

    public double mouney;

    public PayBean(String status, double mouney) {
        this.status = status;
        this.mouney = mouney;
    }
}
