/*
 * Serializable wrapper holding one MsgCancelInfo payload with a fixed serialVersionUID; data is
 * null until it is set.
 */
package com.cynemex.drivercommon.data.bean;

import com.cynemex.drivercommon.data.entity.MsgCancelInfo;

import java.io.Serializable;

/**
 * 消息体 --- 乘客取消订单
 */
public class MsgCancelBean implements Serializable {

    private static final long serialVersionUID = -8778966285097276499L;

    private MsgCancelInfo data;

    public MsgCancelInfo getData() {
        return data;
    }

    public void setData(MsgCancelInfo data) {
        this.data = data;
    }
}
