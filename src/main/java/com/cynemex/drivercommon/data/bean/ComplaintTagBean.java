/*
 * Response wrapper extending ApiResponse that carries a list of ComplaintTag entries in data; the
 * fixed serialVersionUID keeps serialized forms readable while the fields stay compatible.
 */
package com.cynemex.drivercommon.data.bean;

import com.cynemex.base.http.ApiResponse;
import com.cynemex.drivercommon.data.entity.ComplaintTag;

import java.util.List;

/**
 * 投诉tag
 */
public class ComplaintTagBean extends ApiResponse {

    private static final long serialVersionUID = -6196552566994512752L;
    private List<ComplaintTag> data;

    public List<ComplaintTag> getData() {
        return data;
    }

    public void setData(List<ComplaintTag> data) {
        this.data = data;
    }
}
