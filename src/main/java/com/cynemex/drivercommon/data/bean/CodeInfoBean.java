/*
 * Response wrapper extending ApiResponse that carries one CodeInfo payload in data, null until
 * set.
 */
package com.cynemex.drivercommon.data.bean;

import com.cynemex.base.http.ApiResponse;

public class CodeInfoBean extends ApiResponse{
    CodeInfo data;

    public CodeInfo getData() {
        return data;
    }

    public void setData(CodeInfo data) {
        this.data = data;
    }

}
