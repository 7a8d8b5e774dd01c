/*
 * Serializable holder for one reward amount, which the constructor sets and callers read as a
 * public field.
 */
package com.cynemex.drivercommon.data.bean;

import java.io.Serializable;

public class AdRewordBean implements Serializable {
    public double mouney;

    /**
     * @param mouney     奖励钱数
     */
    public AdRewordBean(double mouney) {
        this.mouney = mouney;
    }
}
