package com.cynemex.base.http;

import com.alibaba.fastjson.annotation.JSONField;
import com.cynemex.base.bean.BaseBean;

/**
 * The envelope every answer comes in: {"status", "errCode", "message", "data"}. errCode 0 is
 * success; subclasses add their own data field. requestTag is set by HttpUtils from the tag the
 * request was sent with, and beanJson keeps the raw body.
 */
public class ApiResponse extends BaseBean {

    protected Integer status;

    protected Integer errCode;

    protected String message;

    @JSONField(serialize = false, deserialize = false)
    protected String requestTag;

    @JSONField(serialize = false, deserialize = false)
    public String beanJson;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getErrCode() {
        return errCode;
    }

    public void setErrCode(Integer errCode) {
        this.errCode = errCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @JSONField(serialize = false, deserialize = false)
    public String getRequestTag() {
        return requestTag;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setRequestTag(String requestTag) {
        this.requestTag = requestTag;
    }

    @Override
    public String toString() {
        return "ApiResponse{errCode=" + errCode + ", message=" + message + ", requestTag=" + requestTag + "}";
    }
}
