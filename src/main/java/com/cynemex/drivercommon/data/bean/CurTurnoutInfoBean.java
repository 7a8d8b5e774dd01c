/*
 * Response wrapper extending ApiResponse that carries one HomeFragMoneyBean summary in data, null
 * until set.
 */
package com.cynemex.drivercommon.data.bean;

import com.cynemex.base.http.ApiResponse;

public class CurTurnoutInfoBean extends ApiResponse{
    HomeFragMoneyBean data;
    public HomeFragMoneyBean getData() {
        return data;
    }

    public void setData(HomeFragMoneyBean data) {
        this.data = data;
    }
}
