/*
 * Response wrapper extending ApiResponse that carries one PropertyInfo payload in data, null until
 * set.
 */
package com.cynemex.drivercommon.data.bean;

import com.cynemex.base.http.ApiResponse;

public class CanScanPayBean extends ApiResponse {
    PropertyInfo data;

    public PropertyInfo getData() {
        return data;
    }

    public void setData(PropertyInfo data) {
        this.data = data;
    }
}
