/*
 * Response wrapper extending ApiResponse that carries one DriverInfo record in data, null until
 * setData runs.
 */
package com.cynemex.drivercommon.data.bean;

import com.cynemex.base.http.ApiResponse;
import com.cynemex.drivercommon.data.entity.DriverInfo;

public class DriverBean extends ApiResponse {

	private DriverInfo data;

	public DriverInfo getData() {
		return data;
	}

	public void setData(DriverInfo data) {
		this.data = data;
	}

}
