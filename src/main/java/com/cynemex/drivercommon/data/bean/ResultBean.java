/*
 * API response whose boolean data field is public and read directly.
 */
package com.cynemex.drivercommon.data.bean;

import com.cynemex.base.http.ApiResponse;

/**
 * data 为布尔值的返回（是否可以在线支付）
 */
public class ResultBean extends ApiResponse {

    public boolean data;
}
