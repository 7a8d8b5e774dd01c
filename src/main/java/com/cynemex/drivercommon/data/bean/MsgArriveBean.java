/*
 * Serializable wrapper holding one MsgArriveInfo payload. The fixed serialVersionUID keeps earlier
 * serialized instances readable after compatible changes.
 */
package com.cynemex.drivercommon.data.bean;

import com.cynemex.drivercommon.data.entity.MsgArriveInfo;

import java.io.Serializable;

/**
 * 消息体 --- 某乘客到达目的地
 */
public class MsgArriveBean implements Serializable {

    private static final long serialVersionUID = -3834757566579314520L;

    private MsgArriveInfo data;

    public MsgArriveInfo getData() {
        return data;
    }

    public void setData(MsgArriveInfo data) {
        this.data = data;
    }
}
