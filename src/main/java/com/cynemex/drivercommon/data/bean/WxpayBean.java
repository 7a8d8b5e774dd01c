/*
 * Wraps an ApiResponse around one WxpayInfo payload in a private data field and declares a fixed
 * serialVersionUID.
 */
package com.cynemex.drivercommon.data.bean;

import com.cynemex.base.http.ApiResponse;
import com.cynemex.drivercommon.data.entity.WxpayInfo;

public class WxpayBean extends ApiResponse {

    private WxpayInfo data;
    private static final long serialVersionUID = 4423590300342330302L;

    public WxpayInfo getData() {
        return data;
    }

    public void setData(WxpayInfo data) {
        this.data = data;
    }
}
