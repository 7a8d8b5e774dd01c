/*
 * API response whose data field is a list of ContactBean entries, read and set as a whole list.
 */
package com.cynemex.drivercommon.data.bean;

import com.cynemex.base.http.ApiResponse;

import java.util.List;

/**
 * 紧急联系人列表
 */
public class ContactMode extends ApiResponse {

    private List<ContactBean> data;

    public List<ContactBean> getData() {
        return data;
    }

    public void setData(List<ContactBean> data) {
        this.data = data;
    }
}
