/*
 * Pairs a key with an order id in a serializable object; the constructor sets both public fields,
 * and they stay writable afterwards.
 */
package com.cynemex.drivercommon.data.entity;

import java.io.Serializable;

public class EvenBean implements Serializable {

    public static final String EDIT = "Edit";

    public static final String DOWN = "down";

    public static final String INDEX = "index";

    public String key;

    public String orderId;

    public EvenBean(String key, String orderId) {
        this.key = key;
        this.orderId = orderId;
    }
}
