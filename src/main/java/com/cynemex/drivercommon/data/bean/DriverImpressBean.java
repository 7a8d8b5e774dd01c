/*
 * Response wrapper extending ApiResponse that carries one DriverImpress payload in data, null
 * until setData runs.
 */
package com.cynemex.drivercommon.data.bean;

import com.cynemex.base.http.ApiResponse;
import com.cynemex.drivercommon.data.entity.DriverImpress;

public class DriverImpressBean extends ApiResponse {

	private DriverImpress data;

	public DriverImpress getData() {
		return data;
	}

	public void setData(DriverImpress data) {
		this.data = data;
	}

}
