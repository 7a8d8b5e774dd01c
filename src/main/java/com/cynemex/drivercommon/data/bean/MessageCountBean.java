/*
 * Response wrapper for a bare unread-message count; getData turns a missing value into 0 so
 * unboxing never meets null.
 */
package com.cynemex.drivercommon.data.bean;

import com.cynemex.base.http.ApiResponse;

public class MessageCountBean extends ApiResponse {

    private Integer data; // 未读消息数量

    public Integer getData() {
        return data == null ? 0 : data;
    }

    public void setData(Integer data) {
        this.data = data;
    }
}
