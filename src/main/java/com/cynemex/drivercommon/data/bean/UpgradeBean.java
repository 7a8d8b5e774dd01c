/*
 * Wraps an ApiResponse around one UpgradeInfo payload; data is package-private, so same-package
 * code can skip the accessors.
 */
package com.cynemex.drivercommon.data.bean;

import com.cynemex.base.http.ApiResponse;
import com.cynemex.drivercommon.data.entity.UpgradeInfo;

public class UpgradeBean extends ApiResponse {

    UpgradeInfo data;

    public UpgradeInfo getData() {
        return data;
    }

    public void setData(UpgradeInfo data) {
        this.data = data;
    }
}
