/*
 * Holds one message with its text, owner, content, link, picture, title, type name, status, share
 * flag, cash-in id and pay code, plus a creation time. The getters for createdOn, isShare and the
 * formatted time map a missing value to 0 so callers never unbox null.
 */
package com.cynemex.drivercommon.data.entity;

import com.cynemex.base.utils.DateUtils;

public class MessageInfo {
    private int id;
    private String message;
    private String ownerId;
    private String content;
    private Long createdOn;
    private String url;
    /**
     * payCode and id are primitives, so unset values read as 0.
     */
    private int payCode;
    private String pic;
    private String title;
    private String typeName;
    private String status;
    private Integer isShare;
    private String cashInId;

    public String getCashInId() {
        return cashInId;
    }

    public String getContent() {
        return content;
    }

    /**
     * createdOn is boxed and may be null; this getter returns 0 in that case, so its result is
     * always a plain long.
     */
    public long getCreatedOn() {
        return createdOn == null ? 0L : createdOn;
    }

    public int getId() {
        return id;
    }

    /**
     * A null isShare reads as 0; otherwise the stored value is returned.
     */
    public Integer getIsShare() {
        return isShare == null ? 0 : isShare;
    }

    public String getMessage() {
        return message;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public int getPayCode() {
        return payCode;
    }

    public String getPic() {
        return pic;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Formats the creation time with DateUtils.formatTime, using 0 when createdOn is null, the
     * same fallback as getCreatedOn.
     */
    public String getTime() {
        return DateUtils.formatTime(createdOn == null ? 0L : createdOn);
    }

    public String getTitle() {
        return title;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getUrl() {
        return url;
    }

    public void setCashInId(String cashInId) {
        this.cashInId = cashInId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Takes a primitive long, so a null can never be stored through this setter.
     */
    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsShare(Integer isShare) {
        this.isShare = isShare;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setPayCode(int payCode) {
        this.payCode = payCode;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
