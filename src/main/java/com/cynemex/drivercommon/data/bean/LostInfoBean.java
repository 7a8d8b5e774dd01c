/*
 * Response wrapper that adds a single LostInfo payload to ApiResponse; data stays null until it is
 * set or filled in by a deserializer.
 */
package com.cynemex.drivercommon.data.bean;

import com.cynemex.base.http.ApiResponse;
import com.cynemex.drivercommon.data.entity.LostInfo;

/**
 * 丢失物品 服务器返回接口json 封装
 */

public class LostInfoBean extends ApiResponse {

    private LostInfo data;

    public LostInfo getData() {
        return data;
    }

    public void setData(LostInfo data) {
        this.data = data;
    }
}
