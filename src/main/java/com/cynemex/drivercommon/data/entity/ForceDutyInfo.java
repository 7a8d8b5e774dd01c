/*
 * Carries a message with a name and plate number as a serializable holder, filled and read only
 * through its setters and getters.
 */
package com.cynemex.drivercommon.data.entity;

import java.io.Serializable;

public class ForceDutyInfo implements Serializable {

    /**
     * The fixed serialVersionUID keeps serialized copies readable across builds as long as this
     * value is left unchanged, even if methods change.
     */
    private static final long serialVersionUID = 8087832516570264035L;


    private String message;
    private String name;
    private String plateNum;

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    @Override
    public String toString() {
        return "ForceDutyInfo{" +
                "message='" + message + '\'' +
                ", name='" + name + '\'' +
                ", plateNum='" + plateNum + '\'' +
                '}';
    }
}
