/*
 * Response wrapper whose data field holds a HomeFragMoneyBean payload on top of ApiResponse's
 * fields.
 */
package com.cynemex.taxicommon.data.bean;

import com.cynemex.base.http.ApiResponse;

public class CurTurnoutInfoBean extends ApiResponse {
    HomeFragMoneyBean data;

    public void setData(HomeFragMoneyBean data) {
        this.data = data;
    }

    public HomeFragMoneyBean getData() {
        return data;
    }

}
