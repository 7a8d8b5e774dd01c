/*
 * Serializable bean holding a data string, an error code, a message and a status, all read and
 * written only through plain accessors.
 */
package com.cynemex.drivercommon.data.entity;

import java.io.Serializable;

public class CarOffInfo implements Serializable {
    private static final long serialVersionUID = -8050400662146691444L;
    private String data;
    /**
     * errCode and status are boxed Integers and stay null until set, so unboxing them into int
     * throws NullPointerException.
     */
    private Integer errCode;
    private String message;
    private Integer status;

    public String getData() {
        return data;
    }

    public Integer getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public Integer getStatus() {
        return status;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setErrCode(Integer errCode) {
        this.errCode = errCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
