/*
 * Response wrapper extending ApiResponse that carries a list of HelpInfo entries and includes them
 * in toString.
 */
package com.cynemex.drivercommon.data.bean;

import com.cynemex.base.http.ApiResponse;
import com.cynemex.drivercommon.data.entity.HelpInfo;

import java.util.List;

public class HelpListBean extends ApiResponse {
//帮助列表
    private List<HelpInfo> data;

    public List<HelpInfo> getData() {
        return data;
    }

    public void setData(List<HelpInfo> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Concatenation prints data as "null" when unset; otherwise it uses the list's own
        // toString, which calls toString on each HelpInfo.
        return "HelpListBean{" +
                "data=" + data +
                '}';
    }
}
