package com.cynemex.taxicommon.data.bean;

import com.cynemex.base.bean.BaseResponse;

public class CurTurnoutInfoBean extends BaseResponse {
    /**
     * Package-private field; JSON binding goes through the data getter and setter.
     */
    HomeFragMoneyBean data;

    public void setData(HomeFragMoneyBean data) {
        this.data = data;
    }

    public HomeFragMoneyBean getData() {
        return data;
    }

}
