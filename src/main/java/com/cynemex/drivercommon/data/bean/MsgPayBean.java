/*
 * Serializable wrapper holding one MsgPayInfo payload with a fixed serialVersionUID; data is null
 * until it is set.
 */
package com.cynemex.drivercommon.data.bean;

import com.cynemex.drivercommon.data.entity.MsgPayInfo;

import java.io.Serializable;

/**
 * 消息体 --- 支付已完成
 */
public class MsgPayBean implements Serializable {

    private static final long serialVersionUID = 2378327040615681173L;

    private MsgPayInfo data;

    public MsgPayInfo getData() {
        return data;
    }

    public void setData(MsgPayInfo data) {
        this.data = data;
    }
}
