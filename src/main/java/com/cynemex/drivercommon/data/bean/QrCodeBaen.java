/*
 * API response holding a single string payload in data, read through getData and set through
 * setData.
 */
package com.cynemex.drivercommon.data.bean;

import com.cynemex.base.http.ApiResponse;

/**
 * data 为字符串的返回（银行卡识别、提现、余额支付）
 */
public class QrCodeBaen extends ApiResponse {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
