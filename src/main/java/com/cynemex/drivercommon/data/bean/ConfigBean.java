/*
 * Serializable holder of three upload settings as Strings, each with a getter and setter that
 * store and return the value unchanged.
 */
package com.cynemex.drivercommon.data.bean;

import java.io.Serializable;

public class ConfigBean implements Serializable {
    /// <summary>
    /// OSS的域名
    /// </summary>
    String callBackHost;
    /// <summary>
    /// OSS的回调地址
    /// </summary>
    String callBackUrl;
    /// <summary>
    /// OSS的根路径
    /// </summary>
    String ossPath;

    /**
     * Any getter returns null for a setting that was never set, so check the result before
     * building a path or address from it.
     */
    public String getCallBackHost() {
        return callBackHost;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public String getOssPath() {
        return ossPath;
    }

    public void setCallBackHost(String callBackHost) {
        this.callBackHost = callBackHost;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public void setOssPath(String ossPath) {
        this.ossPath = ossPath;
    }
}
