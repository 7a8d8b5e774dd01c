/*
 * Response wrapper carrying a list of LostInfo. getData returns the stored list itself, so it may
 * be null, and changes made to it show up in this bean.
 */
package com.cynemex.drivercommon.data.bean;

import com.cynemex.base.http.ApiResponse;
import com.cynemex.drivercommon.data.entity.LostInfo;

import java.util.List;

public class LostListBean extends ApiResponse {
    private List<LostInfo> data;

    public List<LostInfo> getData() {
        return data;
    }

    public void setData(List<LostInfo> data) {
        this.data = data;
    }
}
